package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Part of the server stand-in: reads a multipart/form-data body. Text fields join the call's
 * body (as the query parameters do); file parts go to the call's files.
 */
final class Multipart {
    private Multipart() {
    }

    static void parse(String contentType, byte[] in, Call c) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < in.length && in[start] == '-' && in[start + 1] == '-') break;
            start = skipLine(in, start);
            int headersEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            String headers = new String(in, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int next = indexOf(in, delim, dataStart);
            if (next < 0) break;
            int dataEnd = next - 2 >= dataStart ? next - 2 : next;
            byte[] data = Arrays.copyOfRange(in, dataStart, dataEnd);
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            if (fileName != null) {
                String type = "application/octet-stream";
                for (String h : headers.split("\r\n")) {
                    if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = h.substring(13).trim();
                }
                c.files.put(name == null ? "file" : name, new Call.Upload(name, fileName, type, data));
            } else if (name != null && J.get(c.body, name) == null) {
                c.body.addProperty(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String headers, String key) {
        for (String h : headers.split("\r\n")) {
            if (!h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
            for (String p : h.split(";")) {
                String t = p.trim();
                if (t.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                    String v = t.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int skipLine(byte[] in, int i) {
        while (i < in.length && in[i] != '\n') i++;
        return i + 1;
    }

    private static int indexOf(byte[] in, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= in.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (in[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
