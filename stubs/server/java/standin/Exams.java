/*
 * Handles teachers' online exams from the Server's "exams" list, with two pieces of in-memory
 * state: owned, a map from user id to exam ids, and attempts. The constructor registers every
 * route. selected grants ownership at once for a free exam or after a wallet payment, or returns a
 * gateway URL whose callback adds it later. save needs ownership, rejects a question id that is
 * not in the exam's key, counts right and wrong answers with 0 as blank, and stores the attempt as
 * "x" plus a count. rate takes an attempt id or an exam id and accepts only values above 0 up to
 * 5, and the lists average these to one decimal, so rates of 4 and 5 show 4.5. history marks an
 * attempt as (3·right − wrong)·100/(3·questions). sendToTeachers opens an exchange for each newly
 * chosen teacher, seeded with teacherReply, and answer appends the user's item and then another
 * teacherReply to that exchange.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server stand-in: teachers' online exams: the lists, buying (free, wallet, or the
 * gateway stand-in, unpaid, with the return link's index 1), the questions, marking the answers
 * against the data's keys, rates and comments, the history of a user's attempts, sending an
 * attempt to teachers, and the exchange with each teacher (the stand-in answers as the teacher
 * with the explanation file of the data).
 */
final class Exams {
    private final Server s;
    private final Map<String, Set<String>> owned = new HashMap<>();
    private final List<Attempt> attempts = new ArrayList<>();

    /** One attempt at an exam. */
    static final class Attempt {
        String id, userId, examId, date;
        final Map<String, Integer> selected = new LinkedHashMap<>();
        int correct, incorrect;
        double rate;
        String description = "";
        /** Exchanges by teacher id; items as ExamResult.Info.Items. */
        final Map<String, List<JsonObject>> exchanges = new LinkedHashMap<>();
    }

    Exams(Server s) {
        this.s = s;
        s.route("Exam/GetExamCreated", this::created);
        s.route("Exam/GetAllTeacherHaveExam", this::teachers);
        s.route("Exam/GetMyExams", this::mine);
        s.route("Exam/GetSelectedExam", this::selected);
        s.route("Exam/SaveResultExam", this::save);
        s.route("Exam/SetExamRate", this::rate);
        s.route("Exam/GetExamSurvey", this::survey);
        s.route("Exam/GetExecutedExams", this::history);
        s.route("Exam/GetSelectedExamResult", this::details);
        s.route("Exam/SendToOthers", this::sendToTeachers);
        s.route("Exam/AnswerToExam", this::answer);
    }

    private JsonObject exam(String id) {
        JsonObject e = id == null ? null : s.find("exams", "Id", id);
        if (e == null) throw new Call.Fail(1, "آزمون یافت نشد");
        return e;
    }

    private double rate(JsonObject e) {
        double sum = 0;
        int n = 0;
        for (JsonObject v : J.objects(J.arr(e, "Surveys"))) {
            sum += J.dbl(v, "Rate", 0);
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private boolean owns(User u, JsonObject e) {
        return owned.getOrDefault(u.id, new HashSet<>()).contains(J.str(e, "Id"));
    }

    /** An exam as the lists read it (ExamCreatedResult.AllExam and GetMyExamsResult.ExamList). */
    private JsonObject item(JsonObject e) {
        JsonObject o = J.without(e, "Questions", "Surveys", "TeacherId", "CourseId", "AnswerFile");
        JsonObject t = s.teachers.teacher(J.str(e, "TeacherId"));
        o.addProperty("FullName", t == null ? "" : J.str(t, "FirstName") + " " + J.str(t, "LastName"));
        o.addProperty("PicturePath", t == null ? "/files/img/exam.png" : Teachers.picture(t));
        o.addProperty("Rate", rate(e));
        o.addProperty("QuestinesNumber", J.arr(e, "Questions").size());
        int students = 0;
        for (Set<String> set : owned.values()) if (set.contains(J.str(e, "Id"))) students++;
        o.addProperty("StudentCount", J.integer(e, "StudentCount", 0) + students);
        return o;
    }

    /** Type 1: all exams (name, free/paid, price range, newest or most popular); type 0: one teacher's. 20 a page from 1. */
    private Object created(Call c) {
        String name = c.str("examName", "").trim();
        int free = c.integer("freeType", 0);
        long min = c.num("minPrice", 0), max = c.num("maxPrice", 0);
        String teacher = c.integer("type", 1) == 0 ? c.str("teacherId", "") : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : J.objects(s.list("exams"))) {
            if (!teacher.isEmpty() && !teacher.equals(J.str(e, "TeacherId"))) continue;
            if (!name.isEmpty() && !J.str(e, "ExamName").contains(name)) continue;
            boolean isFree = J.flag(e, "IsFree");
            if (free == 1 && !isFree || free == 2 && isFree) continue;
            long price = J.num(e, "Price", 0) - J.num(e, "Discount", 0);
            if (min > 0 && price < min || max > 0 && price > max) continue;
            found.add(item(e));
        }
        if (c.integer("sortType", 0) == 1) found.sort(Comparator.comparingDouble((JsonObject o) -> J.dbl(o, "Rate", 0)).reversed());
        else found.sort(Comparator.comparingInt((JsonObject o) -> J.integer(o, "ExamCode", 0)).reversed());
        List<JsonObject> page = J.page(found, c.integer("index", 1), 20, true);
        return Server.reply(0, found.isEmpty() ? "آزمونی با این مشخصات پیدا نشد" : "", J.obj("Count", found.size(), "ExamList", page));
    }

    private Object teachers(Call c) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject e : J.objects(s.list("exams"))) count.merge(J.str(e, "TeacherId"), 1, Integer::sum);
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, Integer> m : count.entrySet()) {
            JsonObject t = s.teachers.teacher(m.getKey());
            if (t == null) continue;
            all.add(J.obj("Id", m.getKey(), "FullName", J.str(t, "FirstName") + " " + J.str(t, "LastName"),
                    "PicturePath", Teachers.picture(t), "Rate", s.teachers.rate(t, null), "ExamCount", m.getValue()));
        }
        return Server.ok(J.obj("Count", all.size(), "ObjectList", J.page(all, c.integer("index", 1), 20, true)));
    }

    /** The exams the user owns (free ones taken, paid ones bought), with how often each was taken. */
    private Object mine(Call c) {
        User u = c.user();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject e : J.objects(s.list("exams"))) {
            if (!owns(u, e)) continue;
            JsonObject o = item(e);
            o.addProperty("ExamId", J.str(e, "Id"));
            int n = 0;
            for (Attempt a : attempts) if (a.userId.equals(u.id) && a.examId.equals(J.str(e, "Id"))) n++;
            o.addProperty("ExecuteNumber", n);
            o.addProperty("File", J.str(e, "FilePath", ""));
            all.add(o);
        }
        List<JsonObject> page = J.page(all, c.integer("pageNumber", 1), c.integer("pageSize", 20), true);
        return Server.reply(0, all.isEmpty() ? "هنوز آزمونی نداشته اید" : "", J.obj("Count", all.size(), "ExamList", page));
    }

    private JsonArray questions(JsonObject e, Attempt a) {
        JsonArray out = new JsonArray();
        int n = 1;
        for (JsonObject q : J.objects(J.arr(e, "Questions"))) {
            JsonArray answers = new JsonArray();
            int p = 1;
            for (JsonElement text : J.arr(q, "Answers")) {
                answers.add(J.obj("Id", J.str(q, "Id") + "-" + p, "QuestionId", J.str(q, "Id"), "Answer", text.getAsString(),
                        "Priority", p, "IsAnswer", p == J.integer(q, "Correct", 0), "Precentage", 0));
                p++;
            }
            JsonObject o = J.obj("Id", J.str(q, "Id"), "QuestionId", J.str(q, "Id"), "QuestionNumber", n++,
                    "Question", J.str(q, "Question"), "AnatomicalAnswer", J.str(q, "AnatomicalAnswer"), "Answers", answers);
            if (a != null) o.addProperty("SelectedNumber", a.selected.getOrDefault(J.str(q, "Id"), 0));
            out.add(o);
        }
        return out;
    }

    /**
     * The questions of an exam the user may take: free, owned, or bought now from the wallet (no
     * payment type) or at the gateway (a payment type: its URL, coming back to the exam screen).
     */
    private Object selected(Call c) {
        User u = c.user();
        JsonObject e = exam(c.str("id"));
        String id = J.str(e, "Id");
        if (!J.flag(e, "IsFree") && !owns(u, e)) {
            long price = J.num(e, "Price", 0) - J.num(e, "Discount", 0);
            String paymentId = c.str("paymentId", "");
            if (!J.empty(paymentId)) {
                String url = s.payments.gatewayUrl(u, paymentId, price, "خرید " + J.str(e, "ExamName"), 1,
                        () -> owned.computeIfAbsent(u.id, k -> new HashSet<>()).add(id));
                return Server.reply(0, "به درگاه پرداخت منتقل می شوید", J.obj("ExamId", id, "Url", url));
            }
            if (!s.payments.payFromWallet(u, price, "خرید " + J.str(e, "ExamName"))) {
                return Server.reply(1, "موجودی کیف پول برای خرید این آزمون کافی نیست", null);
            }
        }
        owned.computeIfAbsent(u.id, k -> new HashSet<>()).add(id);
        return Server.ok(J.obj("ExamId", id, "Url", "", "QuestionList", questions(e, null)));
    }

    /** Marks the answers against the exam's key: right, wrong and blank (selected 0). */
    private Object save(Call c) {
        User u = c.user();
        JsonObject e = exam(c.str("examId"));
        if (!owns(u, e)) return Server.reply(1, "این آزمون را ندارید", null);
        Map<String, Integer> key = new HashMap<>();
        for (JsonObject q : J.objects(J.arr(e, "Questions"))) key.put(J.str(q, "Id"), J.integer(q, "Correct", 0));
        Attempt a = new Attempt();
        a.id = "x" + (attempts.size() + 1);
        a.userId = u.id;
        a.examId = J.str(e, "Id");
        a.date = Dates.today();
        for (JsonObject r : J.objects(c.arr("examResultObjectList"))) {
            String q = J.str(r, "questionId", "");
            if (!key.containsKey(q)) return Server.reply(1, "سوال " + q + " در این آزمون نیست", null);
            int sel = J.integer(r, "selectedNumber", 0);
            a.selected.put(q, sel);
            if (sel == 0) continue;
            if (sel == key.get(q)) a.correct++;
            else a.incorrect++;
        }
        attempts.add(a);
        return Server.reply(0, "پاسخ های شما ثبت شد", J.obj("ExamResultId", a.id, "CorrectNumber", a.correct,
                "IncorrectNumber", a.incorrect, "QuestionNumber", key.size()));
    }

    private Attempt attempt(User u, String id) {
        for (Attempt a : attempts) if (a.id.equals(id) && a.userId.equals(u.id)) return a;
        return null;
    }

    /** Rates an exam (by the attempt id or the exam id); the rate and text join the exam's comments. */
    private Object rate(Call c) {
        User u = c.user();
        Attempt a = attempt(u, c.str("examId", ""));
        JsonObject e = exam(a != null ? a.examId : c.str("examId"));
        double rate = J.dbl(c.body, "rate", 0);
        if (rate <= 0 || rate > 5) return Server.reply(1, "امتیاز آزمون را انتخاب کنید", null);
        if (a != null) a.rate = rate;
        if (!e.has("Surveys")) e.add("Surveys", new JsonArray());
        e.getAsJsonArray("Surveys").add(J.obj("Rate", rate, "Description", c.str("description", ""), "Date", Dates.today(),
                "ExamName", J.str(e, "ExamName"), "ExamTimeLevel", c.integer("examTimeLevel", 0),
                "QuestionQuality", c.integer("questionQuality", 0), "TrainingFileQuality", c.integer("trainingFileQuality", 0),
                "AnatomicalAnswerQuality", c.integer("anatomicalAnswerQuality", 0), "ExamPriceLevel", c.integer("examPriceLevel", 0)));
        return Server.reply(0, "نظر شما ثبت شد", null);
    }

    private Object survey(Call c) {
        JsonObject e = exam(c.str("examId"));
        List<JsonObject> all = J.objects(J.arr(e, "Surveys"));
        List<JsonObject> newest = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) newest.add(all.get(i));
        return Server.ok(J.obj("Count", newest.size(), "ExamSurveyList", J.page(newest, c.integer("index", 1), 20, true)));
    }

    /** The user's attempts at one exam. */
    private Object history(Call c) {
        User u = c.user();
        JsonObject e = exam(c.str("id"));
        JsonArray out = new JsonArray();
        int total = J.arr(e, "Questions").size();
        for (int i = attempts.size() - 1; i >= 0; i--) {
            Attempt a = attempts.get(i);
            if (!a.userId.equals(u.id) || !a.examId.equals(J.str(e, "Id"))) continue;
            int sent = 0, received = 0;
            for (List<JsonObject> items : a.exchanges.values()) {
                for (JsonObject it : items) {
                    if (J.flag(it, "IsSend")) sent++;
                    else received++;
                }
            }
            out.add(J.obj("Id", a.id, "ExamCode", J.integer(e, "ExamCode", 0), "ExamName", J.str(e, "ExamName"),
                    "ExamDate", a.date, "ExamLevel", J.integer(e, "ExamLevel", 0), "FullName", J.str(item(e), "FullName"),
                    "CorrectNumber", a.correct, "InCorrectNumber", a.incorrect, "QuestinesNumber", total,
                    "ExamsMark", total == 0 ? 0 : (3 * a.correct - a.incorrect) * 100 / (3 * total),
                    "Price", J.num(e, "Price", 0), "Discount", J.num(e, "Discount", 0), "Rate", a.rate,
                    "File", J.str(e, "FilePath", ""), "Description", a.description, "SendCount", sent,
                    "ReceiveCount", received, "Status", a.exchanges.isEmpty() ? 0 : 1));
        }
        return Server.reply(0, out.size() == 0 ? "این آزمون را هنوز نداده اید" : "", out);
    }

    private JsonArray users(Attempt a) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> m : a.exchanges.entrySet()) {
            JsonObject t = s.teachers.teacher(m.getKey());
            int sent = 0;
            for (JsonObject it : m.getValue()) if (J.flag(it, "IsSend")) sent++;
            List<JsonObject> newest = new ArrayList<>(m.getValue());
            java.util.Collections.reverse(newest);
            out.add(J.obj("UserId", m.getKey(), "FullName", J.str(t, "FirstName") + " " + J.str(t, "LastName"),
                    "PicturePath", Teachers.picture(t), "Rate", s.teachers.rate(t, null),
                    "ItemSendCount", sent, "ItemReceiveCount", m.getValue().size() - sent, "Items", newest));
        }
        return out;
    }

    /** An attempt: the questions with the user's and the right answers, and the teachers it went to. */
    private Object details(Call c) {
        User u = c.user();
        Attempt a = attempt(u, c.str("id", ""));
        if (a == null) return Server.reply(1, "آزمون یافت نشد", null);
        JsonObject e = exam(a.examId);
        return Server.ok(J.obj("ExamCode", String.valueOf(J.integer(e, "ExamCode", 0)), "QuestionList", questions(e, a),
                "Users", users(a)));
    }

    /** Sends an attempt to the chosen teachers, who then answer questions about it. */
    private Object sendToTeachers(Call c) {
        User u = c.user();
        Attempt a = attempt(u, c.str("id", ""));
        if (a == null) return Server.reply(1, "آزمون یافت نشد", null);
        List<String> ids = new ArrayList<>();
        for (JsonElement t : c.arr("teacherIds")) {
            String id = t.isJsonObject() ? J.str(t.getAsJsonObject(), "teacherId") : t.getAsString();
            if (s.teachers.teacher(id) == null) return Server.reply(1, "معلم انتخاب شده یافت نشد", null);
            ids.add(id);
        }
        if (ids.isEmpty()) return Server.reply(1, "حداقل یک معلم را انتخاب کنید", null);
        for (String id : ids) {
            if (!a.exchanges.containsKey(id)) a.exchanges.put(id, new ArrayList<>(java.util.Collections.singletonList(teacherReply(a, id))));
        }
        if (!J.empty(c.str("description"))) a.description = c.str("description");
        return Server.reply(0, "آزمون برای " + ids.size() + " معلم ارسال شد", null);
    }

    /**
     * A question to a teacher about an attempt, with a file (multipart) or a file path. The
     * stand-in answers as the teacher: the explanation file of the exam in the data, naming the
     * questions the student got wrong.
     */
    private Object answer(Call c) {
        User u = c.user();
        Attempt a = attempt(u, c.str("examId", ""));
        if (a == null) return Server.reply(1, "آزمون یافت نشد", null);
        String teacherId = c.str("userId", "");
        List<JsonObject> items = a.exchanges.get(teacherId);
        if (items == null) return Server.reply(1, "این آزمون برای این معلم ارسال نشده است", null);
        Call.Upload f = c.firstFile();
        String path = f != null ? s.files.save(f) : c.str("file", "");
        if (J.empty(path) && J.empty(c.str("description"))) return Server.reply(1, "متن یا فایل سوال را وارد کنید", null);
        JsonObject mineItem = J.obj("Id", "ai" + (items.size() + 1) + a.id + teacherId, "FilePath", path == null ? "" : path,
                "FileSize", String.valueOf(f == null ? 0 : f.bytes.length), "FileType", c.str("fileType", ""),
                "Description", c.str("description", ""), "DateString", Dates.today(), "IsSend", true);
        items.add(mineItem);
        items.add(teacherReply(a, teacherId));
        return Server.reply(0, "سوال شما ارسال شد", mineItem);
    }

    /** The teacher's answer to an attempt: the exam's explanation file, naming the questions answered wrong. */
    private JsonObject teacherReply(Attempt a, String teacherId) {
        JsonObject e = exam(a.examId);
        StringBuilder wrong = new StringBuilder();
        int n = 1;
        for (JsonObject q : J.objects(J.arr(e, "Questions"))) {
            Integer sel = a.selected.get(J.str(q, "Id"));
            if (sel != null && sel != 0 && sel != J.integer(q, "Correct", 0)) wrong.append(wrong.length() == 0 ? "" : "، ").append(n);
            n++;
        }
        String answerFile = J.str(e, "AnswerFile", "/files/doc/answers.pdf");
        int count = a.exchanges.containsKey(teacherId) ? a.exchanges.get(teacherId).size() : 0;
        return J.obj("Id", "ai" + (count + 1) + a.id + teacherId, "FilePath", answerFile,
                "FileSize", String.valueOf(Math.max(0, s.files.size(answerFile))), "FileType", "3",
                "Description", wrong.length() == 0 ? "همه پاسخ های شما درست بود؛ پاسخ تشریحی پیوست است."
                        : "پاسخ تشریحی سوال های " + wrong + " پیوست است.",
                "DateString", Dates.today(), "IsSend", false);
    }
}
