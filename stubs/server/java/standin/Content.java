/*
 * Serves sample-question, budgeting and Sana sheets, Zhivar exams and video or tutorial lists as
 * JSON routes, and serves the Zhivar exam as HTML pages; the constructor registers every route and
 * page with the Server. The list handlers filter a Server list by type, by lesson (through
 * teachers.under) and by title text, then drop CourseId, prefix file paths with the caller's base
 * and page the results. A Zhivar exam runs through pages: examPage writes a radio-button form that
 * submits by GET to submitPage, which finds the user by mobile number and records each answer, or
 * 0 for a blank. It then marks the attempt, stores the overall and per-lesson percents so rank can
 * compare later attempts, keeps it in memory as "za" plus a count, and shows resultPage. Marking
 * scores a right answer 3, a wrong one -1 and a blank 0, over 3 per question: 4 right, 2 wrong and
 * 2 blank out of 8 gives (12-2)*100/24 = 41, which is level 2.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: sample question files, budgeting sheets and Sana sheets (the
 * sample questions behind package type 1), Zhivar exams (package type 5) taken on the stand-in's
 * own exam page and marked there, with their result page, and video lessons (package type 2)
 * and the app's tutorials.
 */
final class Content {
    static final int QUESTIONS = 1, VIDEOS = 2, ZHIVAR = 5;
    private final Server s;
    private final List<JsonObject> zhivarAttempts = new ArrayList<>();

    Content(Server s) {
        this.s = s;
        s.route("QuestionSample/GetQuestionSample", this::samples);
        s.route("QuestionSample/AddUserDownload", this::countDownload);
        s.route("Givar/GetExams", this::zhivarExams);
        s.route("Givar/GetMyExams", this::zhivarMine);
        s.route("Givar/GetExamResult", this::zhivarResult);
        s.route("Givar/GetAllCurseMedia", c -> videos(c, "videos"));
        s.route("Media/GetAppToturialMedia", c -> videos(c, "tutorials"));
        s.page("pages/zhivar/exam", this::examPage);
        s.page("pages/zhivar/submit", this::submitPage);
        s.page("pages/zhivar/result", this::resultPage);
    }

    // ---- sample questions, budgeting and Sana sheets ----

    /**
     * Sheets of a type ("0" or "": every sample-question kind 1-6 of the lesson), by lesson id
     * and title text, 16 a page from 1. Sample questions (types up to 9) need package 1.
     */
    private Object samples(Call c) {
        User u = c.user();
        String type = c.str("type", "");
        int t = J.integer(c.body, "type", 0);
        if (t < 10) s.requirePackage(u, QUESTIONS);
        String course = c.str("id", "");
        String text = c.str("searchText", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : J.objects(s.list("questionSamples"))) {
            int qt = J.integer(q, "Type", 0);
            if (J.empty(type) || type.equals("0") ? qt >= 10 : qt != t) continue;
            if (!J.empty(course) && !s.teachers.under(J.str(q, "CourseId", ""), course)) continue;
            if (!text.isEmpty() && !J.str(q, "Title").contains(text)) continue;
            JsonObject o = J.without(q, "CourseId");
            o.addProperty("Type", String.valueOf(qt));
            o.addProperty("FilePath", c.base + J.str(q, "FilePath"));
            o.addProperty("ShareString", J.str(q, "Title") + "\n" + c.base + J.str(q, "FilePath"));
            found.add(o);
        }
        List<JsonObject> page = J.page(found, Math.max(1, c.integer("pageNumber", 1)), c.integer("pageSize", 16), true);
        return Server.reply(0, found.isEmpty() ? "فایلی یافت نشد" : "", J.obj("Count", found.size(), "QuestionSampleList", page));
    }

    private Object countDownload(Call c) {
        c.user();
        JsonObject q = s.find("questionSamples", "Id", c.str("uploadedFileId", ""));
        if (q == null) return Server.reply(1, "فایل یافت نشد", null);
        q.addProperty("DownloadNember", J.integer(q, "DownloadNember", 0) + 1);
        return Server.ok(null);
    }

    // ---- Zhivar exams ----

    private Object zhivarExams(Call c) {
        s.requirePackage(c.user(), ZHIVAR);
        String name = c.str("examName", "").trim(), course = c.str("courseId", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : J.objects(s.list("zhivarExams"))) {
            if (!name.isEmpty() && !J.str(e, "ExamName").contains(name)) continue;
            if (!J.empty(course) && !s.teachers.under(J.str(e, "CourseId", ""), course)) continue;
            JsonObject o = J.without(e, "Questions", "CourseId", "DaysFromToday");
            o.addProperty("QuestionNumbers", J.arr(e, "Questions").size());
            o.addProperty("ExamDateString", examDate(e));
            found.add(o);
        }
        return Server.reply(0, found.isEmpty() ? "آزمونی یافت نشد" : "",
                J.obj("Count", found.size(), "ExamList", J.page(found, c.integer("index", 1), 20, true)));
    }

    /**
     * The exam's day, given in the data as a date or as days from today, written as the app's
     * Utils.today() writes it ("1405/9/26"), which the exam row compares it with. The app reads
     * the stand-in's wall clock (Setting/GetBaseData) on a UTC calendar, so "today" is the stand-in's day.
     */
    private static String examDate(JsonObject e) {
        String d = J.get(e, "DaysFromToday") != null
                ? Dates.persian(Dates.now().toLocalDate().plusDays(J.integer(e, "DaysFromToday", 0)))
                : Dates.normal(J.str(e, "ExamDateString", ""));
        if (d == null) return "";
        String[] p = d.split("/");
        return Integer.parseInt(p[0]) + "/" + Integer.parseInt(p[1]) + "/" + Integer.parseInt(p[2]);
    }

    private Object zhivarMine(Call c) {
        User u = c.user();
        s.requirePackage(u, ZHIVAR);
        JsonArray out = new JsonArray();
        for (int i = zhivarAttempts.size() - 1; i >= 0; i--) {
            JsonObject a = zhivarAttempts.get(i);
            if (!J.str(a, "UserId").equals(u.id)) continue;
            out.add(J.obj("Id", J.str(a, "Id"), "ExamName", J.str(a, "ExamName"), "ExamDate", J.str(a, "ExamDate")));
        }
        return Server.reply(0, out.size() == 0 ? "هنوز در آزمونی شرکت نکرده اید" : "", out);
    }

    private JsonObject attempt(String id) {
        for (JsonObject a : zhivarAttempts) if (J.str(a, "Id").equals(id)) return a;
        return null;
    }

    /** The marked attempt: per lesson right, wrong, blank and percent; the questions with the answer given. */
    private JsonObject marked(JsonObject a) {
        JsonObject e = s.find("zhivarExams", "Id", J.str(a, "ExamId"));
        JsonObject sel = J.child(a, "Selected");
        Map<String, int[]> per = new LinkedHashMap<>();
        JsonArray questions = new JsonArray();
        for (JsonObject q : J.objects(J.arr(e, "Questions"))) {
            String lesson = J.str(q, "CourseId", "");
            int chosen = J.integer(sel, J.str(q, "Id"), 0), right = J.integer(q, "Correct", 0);
            int[] n = per.computeIfAbsent(lesson, k -> new int[3]);
            n[chosen == 0 ? 2 : chosen == right ? 0 : 1]++;
            JsonArray answers = new JsonArray();
            int p = 1;
            for (JsonElement text : J.arr(q, "Answers")) {
                answers.add(J.obj("Id", J.str(q, "Id") + "-" + p, "QuestionId", J.str(q, "Id"), "Answer", text.getAsString(),
                        "Priority", p, "IsAnswer", p == right, "Precentage", 0));
                p++;
            }
            questions.add(J.obj("Id", J.str(q, "Id"), "Question", J.str(q, "Question"), "Answers", answers,
                    "AnatomicalAnswer", J.str(q, "AnatomicalAnswer"), "SelectedNumber", chosen, "CourseId", lesson,
                    "CourseName", s.teachers.courseName(lesson), "LessonId", lesson, "LessonName", s.teachers.courseName(lesson),
                    "UserId", J.str(a, "UserId"), "CanEdit", false, "HardshipLevel", 1, "Priority", questions.size() + 1));
        }
        JsonArray courses = new JsonArray();
        int total = 0, score = 0;
        for (Map.Entry<String, int[]> m : per.entrySet()) {
            int[] n = m.getValue();
            int all = n[0] + n[1] + n[2];
            int percent = all == 0 ? 0 : (3 * n[0] - n[1]) * 100 / (3 * all);
            total += all;
            score += 3 * n[0] - n[1];
            courses.add(J.obj("CourseName", s.teachers.courseName(m.getKey()), "CorrectNumber", n[0], "InCorrectNumber", n[1],
                    "DontAnswerNumber", n[2], "Percent", percent, "Rank", rank(J.str(a, "ExamId"), m.getKey(), percent)));
        }
        int percent = total == 0 ? 0 : score * 100 / (3 * total);
        return J.obj("CourseList", courses, "QuestionList", questions, "Level", percent >= 70 ? 1 : percent >= 40 ? 2 : 3,
                "Rank", rank(J.str(a, "ExamId"), null, percent), "Percent", percent);
    }

    /** 1 + the number of other attempts at the exam that did better (in the lesson, or overall). */
    private int rank(String examId, String lesson, int percent) {
        int better = 0;
        for (JsonObject o : zhivarAttempts) {
            if (!J.str(o, "ExamId").equals(examId)) continue;
            JsonObject p = J.child(o, "Percents");
            if (J.integer(p, lesson == null ? "all" : lesson, 0) > percent) better++;
        }
        return better + 1;
    }

    private Object zhivarResult(Call c) {
        User u = c.user();
        JsonObject a = attempt(c.str("id", ""));
        if (a == null || !J.str(a, "UserId").equals(u.id)) return Server.reply(1, "نتیجه آزمون یافت نشد", null);
        return Server.ok(J.without(marked(a), "Percent"));
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** The exam page the app opens in the browser: the questions as a form. */
    private Server.Reply examPage(String rest, Map<String, String> q, String base) {
        JsonObject e = s.find("zhivarExams", "Id", q.get("ExamId"));
        if (e == null) return Server.Reply.html("<html><body dir=\"rtl\">آزمون یافت نشد</body></html>");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\"><h3>")
                .append(esc(J.str(e, "ExamName"))).append("</h3><form action=\"").append(base).append("/pages/zhivar/submit\" method=\"get\">")
                .append("<input type=\"hidden\" name=\"ExamId\" value=\"").append(esc(J.str(e, "Id"))).append("\">")
                .append("<input type=\"hidden\" name=\"MobileNumber\" value=\"").append(esc(q.get("MobileNumber"))).append("\">");
        int n = 1;
        for (JsonObject qq : J.objects(J.arr(e, "Questions"))) {
            b.append("<div><p>").append(n++).append(". ").append(J.str(qq, "Question")).append("</p>");
            int p = 1;
            for (JsonElement a : J.arr(qq, "Answers")) {
                b.append("<label><input type=\"radio\" name=\"").append(J.str(qq, "Id")).append("\" value=\"").append(p++)
                        .append("\">").append(esc(a.getAsString())).append("</label><br>");
            }
            b.append("</div>");
        }
        return Server.Reply.html(b.append("<button type=\"submit\">پایان آزمون</button></form></body></html>").toString());
    }

    /** Marks a submitted exam page for the user with that mobile number, then shows the result. */
    private Server.Reply submitPage(String rest, Map<String, String> q, String base) {
        JsonObject e = s.find("zhivarExams", "Id", q.get("ExamId"));
        User u = s.users.byMobile(q.getOrDefault("MobileNumber", ""));
        if (e == null || u == null) return Server.Reply.html("<html><body dir=\"rtl\">آزمون یا کاربر یافت نشد</body></html>");
        JsonObject sel = new JsonObject();
        for (JsonObject qq : J.objects(J.arr(e, "Questions"))) {
            String v = q.get(J.str(qq, "Id"));
            sel.addProperty(J.str(qq, "Id"), v == null || v.isEmpty() ? 0 : Integer.parseInt(v));
        }
        String id = "za" + (zhivarAttempts.size() + 1);
        JsonObject a = J.obj("Id", id, "UserId", u.id, "ExamId", J.str(e, "Id"), "ExamName", J.str(e, "ExamName"),
                "ExamDate", Dates.today(), "Selected", sel);
        JsonObject m = marked(a);
        JsonObject percents = J.obj("all", J.integer(m, "Percent", 0));
        for (JsonObject cl : J.objects(J.arr(m, "CourseList"))) {
            for (JsonObject qq : J.objects(J.arr(e, "Questions"))) {
                if (s.teachers.courseName(J.str(qq, "CourseId", "")).equals(J.str(cl, "CourseName"))) {
                    percents.addProperty(J.str(qq, "CourseId"), J.integer(cl, "Percent", 0));
                }
            }
        }
        a.add("Percents", percents);
        zhivarAttempts.add(a);
        return resultPage("", java.util.Collections.singletonMap("id", id), base);
    }

    private Server.Reply resultPage(String rest, Map<String, String> q, String base) {
        JsonObject a = attempt(q.get("id"));
        if (a == null) return Server.Reply.html("<html><body dir=\"rtl\">نتیجه آزمون یافت نشد</body></html>");
        JsonObject m = marked(a);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\"><h3>کارنامه ")
                .append(esc(J.str(a, "ExamName"))).append("</h3><p>درصد کل: ").append(J.integer(m, "Percent", 0))
                .append(" - رتبه: ").append(J.integer(m, "Rank", 0)).append("</p><table border=\"1\"><tr><th>درس</th><th>درست</th><th>غلط</th><th>نزده</th><th>درصد</th></tr>");
        for (JsonObject cl : J.objects(J.arr(m, "CourseList"))) {
            b.append("<tr><td>").append(J.str(cl, "CourseName")).append("</td><td>").append(J.integer(cl, "CorrectNumber", 0))
                    .append("</td><td>").append(J.integer(cl, "InCorrectNumber", 0)).append("</td><td>")
                    .append(J.integer(cl, "DontAnswerNumber", 0)).append("</td><td>").append(J.integer(cl, "Percent", 0)).append("</td></tr>");
        }
        return Server.Reply.html(b.append("</table></body></html>").toString());
    }

    // ---- videos ----

    /** Video lessons of a lesson (package 2), or the app's tutorials; by title text, 20 a page from 1. */
    private Object videos(Call c, String list) {
        User u = c.caller();
        if (list.equals("videos")) {
            if (u.guest) throw new Call.Fail(401, "برای این کار ابتدا وارد حساب کاربری خود شوید");
            s.requirePackage(u, VIDEOS);
        }
        String course = c.str("courseId", ""), text = c.str("sercheText", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : J.objects(s.list(list))) {
            if (!J.empty(course) && !s.teachers.under(J.str(v, "CourseId", ""), course)) continue;
            if (!text.isEmpty() && !J.str(v, "Title").contains(text)) continue;
            JsonObject o = J.without(v, "CourseId");
            o.addProperty("FileSize", String.valueOf(Math.max(0, s.files.size(J.str(v, "FilePath")))));
            o.addProperty("FilePath", c.base + J.str(v, "FilePath"));
            o.addProperty("PicturePath", c.base + J.str(v, "PicturePath"));
            found.add(o);
        }
        return Server.reply(0, found.isEmpty() ? "ویدیویی یافت نشد" : "",
                J.obj("Count", found.size(), "DataList", J.page(found, c.integer("index", 1), 20, true)));
    }
}
