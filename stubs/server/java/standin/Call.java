package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the server stand-in: one request as an endpoint sees it: the JSON body (or the form
 * fields and query parameters of a multipart upload), the uploaded files, and the address the
 * app used to reach this server.
 */
final class Call {
    final Server server;
    final JsonObject body;
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** "http://host:port" as the app addressed this server. */
    final String base;

    Call(Server server, JsonObject body, String base) {
        this.server = server;
        this.body = body;
        this.base = base;
    }

    String str(String key) {
        return J.str(body, key);
    }

    String str(String key, String def) {
        return J.str(body, key, def);
    }

    int integer(String key, int def) {
        return J.integer(body, key, def);
    }

    long num(String key, long def) {
        return J.num(body, key, def);
    }

    Boolean bool(String key) {
        return J.bool(body, key);
    }

    boolean flag(String key) {
        return J.flag(body, key);
    }

    JsonArray arr(String key) {
        return J.arr(body, key);
    }

    /** The user or guest the body's token names; a missing or forged token is refused. */
    User caller() {
        User u = server.users.byToken(str("token"));
        if (u == null) throw new Fail(401, "نشست شما معتبر نیست؛ دوباره وارد شوید");
        return u;
    }

    /** A signed-in user; a guest is told to sign in first. */
    User user() {
        User u = caller();
        if (u.guest) throw new Fail(401, "برای این کار ابتدا وارد حساب کاربری خود شوید");
        return u;
    }

    /** The signed-in user when the token names one, otherwise null (guests may look). */
    User userOrNull() {
        User u = server.users.byToken(str("token"));
        return u == null || u.guest ? null : u;
    }

    /** An uploaded file part, whatever the name of its field. */
    Upload firstFile() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    static final class Upload {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A refusal: the reply carries this code and message instead of a result. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
