package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server stand-in: the forum (package type 3): questions by lesson, asked, edited,
 * visited, liked, reported and removed; answers, liked and removed; image uploads. And the
 * survey: its questions and the answers users send.
 */
final class Forum {
    static final int PACKAGE = 3;
    private final Server s;
    private final List<JsonObject> topics = new ArrayList<>();
    /** Who did what, so a like or a visit counts once per user: "like|userId|id". */
    private final Set<String> marks = new HashSet<>();
    private final Map<String, User> authors = new HashMap<>();
    /** Each user's vote on an answer, +1 or -1: "userId|answerId". */
    private final Map<String, Integer> votes = new HashMap<>();
    private final Map<String, Map<String, Integer>> surveyAnswers = new LinkedHashMap<>();
    private int next = 1;

    Forum(Server s) {
        this.s = s;
        for (JsonObject t : J.objects(s.list("forumTopics"))) topics.add(t.deepCopy());
        s.route("Forum/GetTopices", this::list);
        s.route("Forum/ManipulateTopic", this::topic);
        s.route("Forum/GetAllComment", this::comments);
        s.route("Forum/ManipulateComment", this::comment);
        s.route("Forum/UploadFile", this::upload);
        s.route("Operation/GetQuestions", this::surveyQuestions);
        s.route("Operation/SaveOperation", this::saveSurvey);
    }

    private User member(Call c) {
        User u = c.user();
        s.requirePackage(u, PACKAGE);
        return u;
    }

    private JsonObject topic(String id) {
        for (JsonObject t : topics) if (J.str(t, "Id").equals(id)) return t;
        throw new Call.Fail(1, "پرسش یافت نشد");
    }

    private JsonObject out(JsonObject t, User u) {
        JsonObject o = J.without(t, "Comments", "AuthorId", "Reports");
        o.addProperty("CommentNumber", J.arr(t, "Comments").size());
        o.addProperty("CurrentUser", u.id.equals(J.str(t, "AuthorId")));
        return o;
    }

    /** The questions of a lesson (every lesson when none is given), newest first, 10 a page from 1. */
    private Object list(Call c) {
        User u = member(c);
        String category = c.str("categoryId", "");
        List<JsonObject> found = new ArrayList<>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            JsonObject t = topics.get(i);
            if (!J.empty(category) && !s.teachers.under(J.str(t, "CategoryId", ""), category)) continue;
            if (J.integer(t, "Status", 1) == 2 && !u.id.equals(J.str(t, "AuthorId"))) continue;
            found.add(out(t, u));
        }
        return Server.reply(0, found.isEmpty() ? "پرسشی برای این درس ثبت نشده است" : "",
                J.obj("Count", found.size(), "QuestionList", J.page(found, c.integer("index", 1), 10, true)));
    }

    /** A new question (no id), or on a question: visit, like, report, delete (the author's own) or edit (the author's own). */
    private Object topic(Call c) {
        User u = member(c);
        String id = c.str("id", "");
        if (id.isEmpty()) {
            String title = c.str("title", "").trim(), text = c.str("topic", "").trim();
            if (title.isEmpty() || text.isEmpty()) return Server.reply(1, "عنوان و متن پرسش را وارد کنید", null);
            if (J.empty(c.str("categoryId"))) return Server.reply(1, "درس پرسش را انتخاب کنید", null);
            JsonObject t = J.obj("Id", "ft" + (next++), "Title", title, "Topic", text, "FilePath", c.str("filePath", ""),
                    "CategoryId", c.str("categoryId"), "CategoryName", s.teachers.courseName(c.str("categoryId")),
                    "Time", Dates.today(), "NickName", u.fullName(), "AuthorId", u.id, "VisitedNumber", 0,
                    "UsefullNumber", 0, "Status", 1, "Comments", new JsonArray());
            topics.add(t);
            return Server.reply(0, "پرسش شما ثبت شد", out(t, u));
        }
        JsonObject t = topic(id);
        boolean own = u.id.equals(J.str(t, "AuthorId"));
        String msg;
        if (c.flag("isDeleted")) {
            if (!own) return Server.reply(1, "فقط پرسش خودتان را می توانید حذف کنید", null);
            topics.remove(t);
            return Server.reply(0, "پرسش حذف شد", out(t, u));
        } else if (c.flag("isReport")) {
            if (marks.add("report|" + u.id + "|" + id)) t.addProperty("Reports", J.integer(t, "Reports", 0) + 1);
            if (J.integer(t, "Reports", 0) >= 3) t.addProperty("Status", 2);
            msg = "گزارش شما ثبت شد";
        } else if (c.integer("visitedNumber", 0) > 0) {
            if (marks.add("visit|" + u.id + "|" + id)) t.addProperty("VisitedNumber", J.integer(t, "VisitedNumber", 0) + 1);
            msg = "";
        } else if (c.integer("usefullNumber", 0) > 0) {
            if (!marks.add("like|" + u.id + "|" + id)) return Server.reply(1, "قبلا این پرسش را مفید دانسته اید", null);
            t.addProperty("UsefullNumber", J.integer(t, "UsefullNumber", 0) + 1);
            msg = "ثبت شد";
        } else {
            if (!own) return Server.reply(1, "فقط پرسش خودتان را می توانید ویرایش کنید", null);
            if (!J.empty(c.str("title"))) t.addProperty("Title", c.str("title"));
            if (!J.empty(c.str("topic"))) t.addProperty("Topic", c.str("topic"));
            if (!J.empty(c.str("filePath"))) t.addProperty("FilePath", c.str("filePath"));
            if (!J.empty(c.str("categoryId"))) {
                t.addProperty("CategoryId", c.str("categoryId"));
                t.addProperty("CategoryName", s.teachers.courseName(c.str("categoryId")));
            }
            msg = "پرسش ویرایش شد";
        }
        return Server.reply(0, msg, out(t, u));
    }

    /** The answers to a question, newest first, 10 a page from 1. */
    private Object comments(Call c) {
        member(c);
        JsonObject t = topic(c.str("topicId", ""));
        List<JsonObject> all = J.objects(J.arr(t, "Comments"));
        List<JsonObject> newest = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) newest.add(J.without(all.get(i), "AuthorId"));
        return Server.ok(J.obj("Total", newest.size(), "CommentObjectList", J.page(newest, c.integer("index", 1), c.integer("pageSize", 10), true)));
    }

    /**
     * A new answer (no id), or on an answer: vote on it, or delete it (the author's own). The app
     * sends a vote as the change to the count from this user's last vote (+1/-1 first, +2/-2 to switch)
     * and names only the answer, so the answer is looked for in every question.
     */
    private Object comment(Call c) {
        User u = member(c);
        String id = c.str("id", "");
        if (id.isEmpty()) {
            JsonObject t = topic(c.str("topicId", ""));
            if (c.str("comment", "").trim().isEmpty() && J.empty(c.str("filePath"))) return Server.reply(1, "متن پاسخ را وارد کنید", null);
            JsonObject k = J.obj("Id", "fc" + (next++), "FullName", u.fullName(), "PicturePath", J.str(u.profile, "Picture", "/files/img/" + u.id + ".png"),
                    "CreateDate", Dates.today(), "Comment", c.str("comment", "").trim(), "FilePath", c.str("filePath", ""),
                    "UsefullNumber", 0, "CorrectComment", false, "AuthorId", u.id);
            t.getAsJsonArray("Comments").add(k);
            return Server.reply(0, "پاسخ شما ثبت شد", J.without(k, "AuthorId"));
        }
        JsonArray list = null;
        JsonObject k = null;
        for (JsonObject t : topics) {
            for (JsonObject x : J.objects(J.arr(t, "Comments"))) {
                if (J.str(x, "Id").equals(id)) {
                    k = x;
                    list = t.getAsJsonArray("Comments");
                }
            }
        }
        if (k == null) return Server.reply(1, "پاسخ یافت نشد", null);
        if (c.flag("isDeleted")) {
            if (!u.id.equals(J.str(k, "AuthorId"))) return Server.reply(1, "فقط پاسخ خودتان را می توانید حذف کنید", null);
            list.remove(k);
            return Server.reply(0, "پاسخ حذف شد", J.without(k, "AuthorId"));
        }
        int change = c.integer("usefullNumber", 0);
        if (change != 0) {
            int vote = change > 0 ? 1 : -1;
            Integer before = votes.get(u.id + "|" + id);
            if (before != null && before == vote) return Server.reply(1, "قبلا نظر خود را درباره این پاسخ ثبت کرده اید", null);
            votes.put(u.id + "|" + id, vote);
            k.addProperty("UsefullNumber", J.integer(k, "UsefullNumber", 0) + vote - (before == null ? 0 : before));
        }
        return Server.reply(0, "ثبت شد", J.without(k, "AuthorId"));
    }

    private Object upload(Call c) {
        member(c);
        Call.Upload f = c.firstFile();
        if (f == null || f.bytes.length == 0) return Server.reply(1, "فایلی ارسال نشد", null);
        return Server.ok(J.obj("FilePath", s.files.save(f)));
    }

    // ---- the survey ----

    private Object surveyQuestions(Call c) {
        c.user();
        return Server.ok(s.list("surveyQuestions"));
    }

    /** Takes the user's answers when every question is answered with one of its choices (numbered from 1). */
    private Object saveSurvey(Call c) {
        User u = c.user();
        Map<String, Integer> given = new LinkedHashMap<>();
        for (JsonObject a : J.objects(c.arr("questions"))) given.put(J.str(a, "questionId", ""), J.integer(a, "selectedNumber", 0));
        for (JsonObject q : J.objects(s.list("surveyQuestions"))) {
            Integer n = given.get(J.str(q, "Id"));
            if (n == null || n < 1 || n > J.arr(q, "AnswerList").size()) return Server.reply(1, "به سوال «" + J.str(q, "Question") + "» پاسخ دهید", null);
        }
        surveyAnswers.put(u.id, given);
        return Server.reply(0, "از شرکت شما در نظرسنجی سپاسگزاریم", null);
    }
}
