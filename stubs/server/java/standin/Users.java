package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the server stand-in: the users and guests it knows, and their tokens. A token is
 * JWT-shaped (header.payload.signature, base64url): the payload holds the claims the app reads
 * (User.claims), the signature is an HMAC-SHA256 with a key made at start, so a token the
 * stand-in did not issue is refused.
 */
final class Users {
    private final byte[] key = new byte[32];
    private final Map<String, User> byId = new LinkedHashMap<>();
    private final Map<String, User> guests = new LinkedHashMap<>();
    private final Map<String, User> byMobile = new LinkedHashMap<>();
    private int next = 1;

    Users() {
        new SecureRandom().nextBytes(key);
    }

    User guest(String deviceId) {
        String d = J.empty(deviceId) ? "device-" + next : deviceId;
        User u = guests.get(d);
        if (u == null) {
            u = new User("guest-" + (next++), true, d);
            guests.put(d, u);
            byId.put(u.id, u);
        }
        return u;
    }

    User byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    /** The user with this mobile number, made on first sign-in. */
    User signUp(String mobile, String deviceId) {
        User u = byMobile.get(mobile);
        if (u == null) {
            int n = next++;
            u = new User(String.format("u-%05d", n), false, deviceId);
            u.mobile = mobile;
            u.userCode = String.valueOf(100000 + n * 7919 % 900000);
            byMobile.put(mobile, u);
            byId.put(u.id, u);
        }
        return u;
    }

    User byId(String id) {
        return byId.get(id);
    }

    Iterable<User> all() {
        return byId.values();
    }

    String token(User u) {
        return sign(u.claims());
    }

    String sign(JsonObject claims) {
        String header = b64(J.obj("alg", "HS256", "typ", "JWT").toString().getBytes(StandardCharsets.UTF_8));
        String payload = b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + b64(mac(header + "." + payload));
    }

    /** The claims of a token this server signed, or null. */
    JsonObject verify(String token) {
        if (J.empty(token)) return null;
        String t = token.trim();
        if (t.startsWith("Bearer ")) t = t.substring(7);
        String[] p = t.split("\\.");
        if (p.length != 3 || !p[2].equals(b64(mac(p[0] + "." + p[1])))) return null;
        try {
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    User byToken(String token) {
        JsonObject c = verify(token);
        return c == null ? null : byId.get(J.str(c, "UserId"));
    }

    private byte[] mac(String s) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(key, "HmacSHA256"));
            return m.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
