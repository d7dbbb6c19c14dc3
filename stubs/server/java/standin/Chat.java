package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Part of the server stand-in: chat between a student and their consultants or Rasa masters.
 * Messages come and go over the socket.io channel (SendMessage, CreateMessage, IsSeen,
 * IsReceived, IsOnline; replies on the event named by the user id); the history over REST;
 * attachments are uploaded first. The stand-in answers as the other side by rule: the reply
 * rules of the data (by keyword, or by the kind of attachment), naming what the student wrote,
 * a moment later; it marks the student's messages seen when it reads them.
 */
final class Chat {
    private final Server s;
    final SocketIo socket;
    private final Map<String, Conv> conversations = new LinkedHashMap<>();
    private final Set<String> online = new LinkedHashSet<>();
    /** The other side answers a moment after a message, as a person does, not within the same instant. */
    private static final long REPLY_DELAY_MS = 500;
    private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in chat");
        t.setDaemon(true);
        return t;
    });

    static final class Conv {
        String id, userId, otherId, otherName, otherPicture;
        final List<JsonObject> messages = new ArrayList<>();
    }

    Chat(Server s) {
        this.s = s;
        socket = new SocketIo(this::event);
        s.route("Conversation/GetAllConversationInfo", this::conversations);
        s.route("Conversation/GetAllConversation", this::messages);
        s.route("Conversation/UploadFile", this::upload);
    }

    /** The people this user may chat with: their consultants (any kind) and, with Rasa, the masters. */
    private JsonObject partner(User u, String id) {
        for (Consultants.Reg r : s.consultants.registrations) {
            if (r.userId.equals(u.id) && r.consultantId.equals(id)) return Teachers.person(s, id);
        }
        if (u.packages.contains(WorkFolders.PACKAGE)) {
            JsonObject m = s.find("masters", "MasterId", id);
            if (m != null) return m;
        }
        return null;
    }

    private static String name(JsonObject p) {
        return p.has("Name") ? J.str(p, "Name") : J.str(p, "FirstName") + " " + J.str(p, "LastName");
    }

    private Object conversations(Call c) {
        User u = c.user();
        String text = c.str("searchText", "").trim();
        List<JsonObject> all = new ArrayList<>();
        for (Conv v : conversations.values()) {
            if (!v.userId.equals(u.id) || !v.otherName.contains(text)) continue;
            JsonObject last = v.messages.isEmpty() ? new JsonObject() : v.messages.get(v.messages.size() - 1);
            int unread = 0;
            for (JsonObject m : v.messages) if (!J.str(m, "SenderId").equals(u.id) && !J.flag(m, "IsSeen")) unread++;
            all.add(J.obj("Id", v.id, "UserId", v.otherId, "FullName", v.otherName, "PicturePath", v.otherPicture,
                    "Message", J.str(last, "Message", ""), "Time", J.str(last, "Time", ""), "TempId", J.str(last, "TempId", ""),
                    "UnReadMessageCount", unread, "IsOnline", true));
        }
        java.util.Collections.reverse(all);
        return Server.ok(J.obj("Total", all.size(), "ConversationInfoList", J.page(all, Math.max(1, c.integer("pageIndex", 1)), c.integer("pageSize", 30), true)));
    }

    /** A conversation's messages, newest first, a page at a time (from 1). */
    private Object messages(Call c) {
        User u = c.user();
        Conv v = conversations.get(c.str("conversationInfoIdId", ""));
        if (v == null || !v.userId.equals(u.id)) return Server.reply(1, "گفتگو یافت نشد", null);
        List<JsonObject> newest = new ArrayList<>();
        for (int i = v.messages.size() - 1; i >= 0; i--) {
            JsonObject m = v.messages.get(i);
            newest.add(J.obj("Id", J.str(m, "Id"), "IsMainUser", J.str(m, "SenderId").equals(u.id), "IsSeen", J.flag(m, "IsSeen"),
                    "Message", J.str(m, "Message"), "MessageType", J.integer(m, "MessageType", 0), "Time", J.str(m, "Time"),
                    "TempId", J.str(m, "TempId", ""), "FilePath", J.str(m, "FilePath", "")));
        }
        List<JsonObject> page = J.page(newest, Math.max(1, c.integer("pageIndex", 1)), c.integer("pageSize", 30), true);
        for (JsonObject m : v.messages) { // the page the app shows is read by the student
            for (JsonObject shown : page) if (J.str(shown, "Id").equals(J.str(m, "Id")) && !J.flag(shown, "IsMainUser")) m.addProperty("IsSeen", true);
        }
        return Server.ok(J.obj("Total", newest.size(), "ConversationList", page));
    }

    private Object upload(Call c) {
        c.user();
        Call.Upload f = c.firstFile();
        if (f == null || f.bytes.length == 0) return Server.reply(1, "فایلی ارسال نشد", null);
        return Server.ok(J.obj("FileAddress", s.files.save(f)));
    }

    // ---- socket events ----

    private void event(String name, JsonArray args) {
        synchronized (s) {
            JsonObject a = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
            User u = s.users.byToken(J.str(a, "Token"));
            switch (name) {
                case "IsOnline":
                    if (u != null && J.flag(a, "IsOnline")) online.add(u.id);
                    else if (u != null) online.remove(u.id);
                    break;
                case "CreateMessage":
                case "SendMessage":
                    if (u != null && !u.guest) send(u, a, name.equals("CreateMessage"));
                    break;
                case "IsSeen":
                    if (u != null) seen(u, a);
                    break;
                default:
                    break;
            }
        }
    }

    private String base() {
        return "http://127.0.0.1:" + s.port();
    }

    private JsonObject result(Conv v, JsonObject m, String senderId, String receiverId) {
        String path = J.str(m, "FilePath", "");
        return J.obj("Id", v.id, "ConversationId", v.id, "ChatCode", "", "Message", J.str(m, "Message", ""),
                "MessageType", J.integer(m, "MessageType", 0), "FullName", v.otherName,
                "PicturePath", base() + v.otherPicture, "SenderId", senderId, "ReceiverId", receiverId,
                "Time", J.str(m, "Time", ""), "TempId", J.str(m, "TempId", ""),
                "FilePath", path.startsWith("/files/") ? base() + path : path);
    }

    private void tell(User u, int code, JsonObject result) {
        socket.emit(u.id, J.obj("Code", code, "Message", "", "Result", result));
    }

    private void send(User u, JsonObject a, boolean create) {
        Conv v = conversations.get(J.str(a, "ConversationId", ""));
        if (v == null || !v.userId.equals(u.id)) {
            String other = J.str(a, "ReceiverId", "");
            JsonObject p = partner(u, other);
            if (p == null) return;
            for (Conv x : conversations.values()) if (x.userId.equals(u.id) && x.otherId.equals(other)) v = x;
            if (v == null) {
                v = new Conv();
                v.id = "cv" + (conversations.size() + 1);
                v.userId = u.id;
                v.otherId = other;
                v.otherName = name(p);
                v.otherPicture = Teachers.picture(p);
                conversations.put(v.id, v);
                tell(u, 0, result(v, J.obj("Message", J.str(a, "Message", "")), u.id, other));
            }
        }
        String file = J.str(a, "FilePath", "").replaceFirst("^https?://[^/]+", "");
        JsonObject mine = J.obj("Id", "msg" + (v.messages.size() + 1) + v.id, "SenderId", u.id, "Message", J.str(a, "Message", ""),
                "MessageType", J.integer(a, "MessageType", 0), "FilePath", file, "Time", time(), "TempId", J.str(a, "TempId", ""),
                "IsSeen", false);
        v.messages.add(mine);
        tell(u, 3, result(v, mine, u.id, v.otherId));
        for (JsonObject m : v.messages) if (J.str(m, "SenderId").equals(u.id)) m.addProperty("IsSeen", true);
        tell(u, 2, result(v, mine, u.id, v.otherId));
        Conv conv = v;
        replies.schedule(() -> {
            synchronized (s) {
                JsonObject reply = J.obj("Id", "msg" + (conv.messages.size() + 1) + conv.id, "SenderId", conv.otherId, "Message", answer(conv, mine),
                        "MessageType", 0, "FilePath", "", "Time", time(), "TempId", "", "IsSeen", false);
                conv.messages.add(reply);
                tell(u, 1, result(conv, reply, conv.otherId, u.id));
            }
        }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** The other side's answer: a rule of the data matching the text, or one for the attachment's kind. */
    private String answer(Conv v, JsonObject m) {
        String text = J.str(m, "Message", "");
        int type = J.integer(m, "MessageType", 0);
        for (JsonObject r : J.objects(s.list("chatReplies"))) {
            if (r.has("MessageType") && J.integer(r, "MessageType", -1) == type) return v.otherName + ": " + J.str(r, "Text");
            for (JsonElement k : J.arr(r, "Keywords")) {
                if (!text.isEmpty() && text.contains(k.getAsString())) return v.otherName + ": " + J.str(r, "Text");
            }
        }
        String quoted = text.length() > 40 ? text.substring(0, 40) + "…" : text;
        return v.otherName + ": پیام شما درباره «" + quoted + "» را خواندم؛ در جلسه بعد مفصل درباره آن صحبت می کنیم.";
    }

    private void seen(User u, JsonObject a) {
        Conv v = conversations.get(J.str(a, "ConversationId", J.str(a, "Id", "")));
        if (v == null || !v.userId.equals(u.id)) return;
        String temp = J.str(a, "TempId", "-1");
        for (JsonObject m : v.messages) {
            if (J.str(m, "SenderId").equals(u.id)) continue;
            if (temp.equals("-1") || temp.equals(J.str(m, "TempId")) || J.str(a, "Message", "\u0000").equals(J.str(m, "Message"))) {
                m.addProperty("IsSeen", true);
            }
        }
    }

    private static String time() {
        java.time.ZonedDateTime n = Dates.now();
        return String.format("%02d:%02d", n.getHour(), n.getMinute());
    }
}
