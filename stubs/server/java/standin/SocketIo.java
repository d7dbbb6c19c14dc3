package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Part of the server stand-in: a small socket.io server (protocol of socket.io 2 over engine.io 3,
 * which the app's io.socket client 1.0.0 speaks) on the HTTP long-polling transport only: the
 * handshake offers no upgrade, so the client stays on polling. Events go to every connected
 * client; the app's events are named per user ("userId", "userId" + "bon").
 */
final class SocketIo {
    interface Listener {
        void on(String event, JsonArray args);
    }

    private static final long POLL_WAIT_MS = 20000;
    /**
     * Sessions leave this map only on a close packet or a "41" disconnect; unlike the engine.io
     * server, which drops a session whose pings stop, this stub keeps an idle session forever.
     */
    private final Map<String, LinkedBlockingQueue<String>> sessions = new ConcurrentHashMap<>();
    private final Listener listener;

    SocketIo(Listener listener) {
        this.listener = listener;
    }

    /** Sends event(arg) to every connected client. */
    void emit(String event, Object arg) {
        JsonArray a = new JsonArray();
        a.add(event);
        a.add(J.el(arg));
        String packet = "42" + a;
        for (LinkedBlockingQueue<String> q : sessions.values()) q.add(packet);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = Server.query(ex.getRequestURI().getRawQuery());
            String sid = q.get("sid");
            if (sid == null) {
                sid = UUID.randomUUID().toString().replace("-", "");
                LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
                out.add("40");
                sessions.put(sid, out);
                String open = "0" + J.obj("sid", sid, "upgrades", new JsonArray(), "pingInterval", 25000, "pingTimeout", 60000);
                reply(ex, 200, encode(open));
                return;
            }
            LinkedBlockingQueue<String> out = sessions.get(sid);
            if (out == null) {
                reply(ex, 400, J.obj("code", 1, "message", "Session ID unknown").toString());
                return;
            }
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                for (String p : decode(read(ex.getRequestBody()))) packet(sid, out, p);
                reply(ex, 200, "ok");
                return;
            }
            List<String> batch = new ArrayList<>();
            String first = out.poll(POLL_WAIT_MS, TimeUnit.MILLISECONDS);
            if (first != null) {
                batch.add(first);
                out.drainTo(batch);
            } else {
                batch.add("6");
            }
            StringBuilder b = new StringBuilder();
            for (String p : batch) b.append(encode(p));
            reply(ex, 200, b.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private void packet(String sid, LinkedBlockingQueue<String> out, String p) {
        if (p.isEmpty()) return;
        switch (p.charAt(0)) {
            case '1':
                sessions.remove(sid);
                out.add("6");
                break;
            case '2':
                out.add("3" + p.substring(1));
                break;
            case '4':
                // An event carrying an ack id is parsed past the id, but unlike socket.io no "43"
                // ack goes back, so client callbacks never fire; a namespace prefix is skipped the
                // same way, so every namespace reaches the one listener.
                if (p.startsWith("42")) {
                    JsonElement e = JsonParser.parseString(p.substring(p.indexOf('[')));
                    JsonArray a = e.getAsJsonArray();
                    String name = a.get(0).getAsString();
                    JsonArray args = new JsonArray();
                    for (int i = 1; i < a.size(); i++) args.add(a.get(i));
                    listener.on(name, args);
                } else if (p.startsWith("41")) {
                    sessions.remove(sid);
                }
                break;
            default:
                break;
        }
    }

    /** engine.io 3 text payload: each packet as its length in characters, ":", the packet. */
    private static String encode(String packet) {
        return packet.length() + ":" + packet;
    }

    private static List<String> decode(String payload) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < payload.length()) {
            int colon = payload.indexOf(':', i);
            if (colon < 0) break;
            int n = Integer.parseInt(payload.substring(i, colon));
            out.add(payload.substring(colon + 1, Math.min(payload.length(), colon + 1 + n)));
            i = colon + 1 + n;
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
