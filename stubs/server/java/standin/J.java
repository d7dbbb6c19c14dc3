package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: small JSON helpers. Keys are read without regard to case, since
 * the app's bodies mix camelCase and PascalCase names.
 */
final class J {
    private J() {
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String key, Object value) {
        if (value != null) o.add(key, el(value));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(o, String.valueOf(e.getKey()), e.getValue());
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** The member named key in any letter case, or null. */
    static JsonElement get(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e != null) return e.isJsonNull() ? null : e;
        for (Map.Entry<String, JsonElement> m : o.entrySet()) {
            if (m.getKey().equalsIgnoreCase(key)) return m.getValue().isJsonNull() ? null : m.getValue();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e == null) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    /** A number from a number or a numeric string (Persian digits allowed); def when absent or not a number. */
    static long num(JsonObject o, String key, long def) {
        String s = str(o, key);
        if (s == null) return def;
        s = latinDigits(s).replace(",", "").trim();
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int integer(JsonObject o, String key, int def) {
        return (int) num(o, key, def);
    }

    static double dbl(JsonObject o, String key, double def) {
        String s = str(o, key);
        if (s == null) return def;
        try {
            return Double.parseDouble(latinDigits(s).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** true/false from a boolean, "true"/"false", or 1/0; null when absent or empty. */
    static Boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) return null;
        if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
        if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        return null;
    }

    static boolean flag(JsonObject o, String key) {
        return Boolean.TRUE.equals(bool(o, key));
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject child(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    /** A copy of o without the given keys. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    static String latinDigits(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') b.append((char) ('0' + c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') b.append((char) ('0' + c - '\u0660'));
            else b.append(c);
        }
        return b.toString();
    }

    /** The page of items at a 1-based or 0-based index, as the caller says. */
    static <T> List<T> page(List<T> all, int index, int size, boolean oneBased) {
        if (size <= 0) return all;
        int start = (oneBased ? Math.max(index, 1) - 1 : Math.max(index, 0)) * size;
        if (start >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
    }
}
