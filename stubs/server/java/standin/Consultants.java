package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: study consultants and course-selection consultants (search,
 * services, comments, registration: the first one free for three days, else paid from the wallet
 * or through the gateway stand-in), "my consultants", and the study program the consultant sets
 * (its items come from the consultant's weekly plan in the data; the student adds, reports on
 * and removes items).
 */
final class Consultants {
    private final Server s;
    final List<Reg> registrations = new ArrayList<>();
    /** Program days by "userId|consultantId|yyyy/MM/dd". */
    private final Map<String, JsonObject> days = new LinkedHashMap<>();
    private int nextItem = 1;

    /** A student's registration with a consultant for a period. */
    static final class Reg {
        String id, userId, consultantId, list, serviceId, serviceName, start, finish;
        boolean free;
    }

    Consultants(Server s) {
        this.s = s;
        area("Consultant", "consultants");
        area("CourseSelection", "selectionConsultants");
        s.route("Schedule/GetSchedules", this::schedules);
        s.route("Schedule/ScheduleManipulateNew", this::manipulateItem);
        s.route("Schedule/ScheduleManipulate", this::report);
        s.page("pages/report", this::reportPage);
    }

    private void area(String prefix, String list) {
        s.route(prefix + "/FilterForConsultant", c -> s.teachers.search(c, list));
        s.route(prefix + "/GetCourses", c -> courses(list));
        s.route(prefix + "/GetConsultantCourse", c -> services(c, list));
        s.route(prefix + "/GetSurvey", c -> comments(c, list));
        s.route(prefix + "/RegisterConsultant", c -> register(c, list));
        s.route(prefix + "/GetConsultant", c -> mine(c, list));
        if (prefix.equals("Consultant")) s.route("Consultant/CheckHasConsultant", this::hasFree);
    }

    private JsonObject consultant(String list, String id) {
        return id == null ? null : s.find(list, "TeacherId", id);
    }

    /** The grades (or, for course selection, the majors) the consultants advise on. */
    private Object courses(String list) {
        JsonArray out = new JsonArray();
        if (list.equals("selectionConsultants")) {
            for (JsonObject m : J.objects(s.list("majors"))) {
                out.add(J.obj("Id", J.str(m, "Id"), "Name", J.str(m, "Name"), "PrentId", "", "Priority", J.integer(m, "Priority", 0), "HasChild", false));
            }
        } else {
            for (JsonObject g : J.objects(s.list("courses"))) {
                if (!J.flag(g, "Grade")) continue;
                out.add(J.obj("Id", J.str(g, "Id"), "Name", J.str(g, "Name"), "PrentId", J.str(g, "ParentId", ""),
                        "Priority", J.integer(g, "Priority", 0), "HasChild", false));
            }
        }
        return Server.ok(out);
    }

    /** A consultant's services with monthly prices and their rates. */
    private Object services(Call c, String list) {
        JsonObject t = consultant(list, c.str("teacherId"));
        if (t == null) return Server.reply(1, "مشاور یافت نشد", null);
        JsonArray out = new JsonArray();
        for (JsonObject v : J.objects(J.arr(t, "Services"))) {
            out.add(J.obj("CourseId", J.str(v, "Id"), "CourseName", J.str(v, "Name"), "FirstPrice", J.num(v, "FirstPrice", 0),
                    "SecondPrice", J.num(v, "SecondPrice", 0), "Rate", s.teachers.rate(t, null)));
        }
        return Server.ok(out);
    }

    private Object comments(Call c, String list) {
        JsonObject t = consultant(list, c.str("teacherId"));
        if (t == null) return Server.reply(1, "مشاور یافت نشد", null);
        return Server.ok(s.teachers.commentPage(J.arr(t, "Comments"), c));
    }

    private boolean everRegistered(User u) {
        for (Reg r : registrations) if (r.userId.equals(u.id)) return true;
        return false;
    }

    private Object hasFree(Call c) {
        User u = c.user();
        return Server.ok(J.obj("HasFree", !everRegistered(u)));
    }

    private Reg latest(User u, String list, String consultantId) {
        Reg last = null;
        for (Reg r : registrations) {
            if (r.userId.equals(u.id) && r.list.equals(list) && r.consultantId.equals(consultantId)) last = r;
        }
        return last;
    }

    /** Renewal is open on a registration's last day or after it ends; a free registration can be paid for at any time. */
    private static boolean canPay(Reg r) {
        return r == null || Dates.today().compareTo(r.finish) >= 0;
    }

    /**
     * The first registration of a user with a study consultant (none before) is free for three days. Otherwise a
     * month (durationType 1) or a week (0, a quarter of the price), less one bon's discount when
     * the user has a bon, paid from the wallet (no payment type) or through the gateway.
     */
    private Object register(Call c, String list) {
        User u = c.user();
        JsonObject t = consultant(list, c.str("consultantId"));
        if (t == null) return Server.reply(1, "مشاور یافت نشد", null);
        JsonObject service = null;
        for (JsonObject v : J.objects(J.arr(t, "Services"))) if (J.str(v, "Id").equals(c.str("serviceId", ""))) service = v;
        if (service == null) return Server.reply(1, "خدمت مشاوره انتخاب نشده است", null);
        Reg current = latest(u, list, J.str(t, "TeacherId"));
        if (!(current != null && current.free) && !canPay(current)) return Server.reply(1, "تمدید فقط در تاریخ " + current.finish + " ممکن است", null);
        Reg r = new Reg();
        r.id = "cr" + (registrations.size() + 1);
        r.userId = u.id;
        r.consultantId = J.str(t, "TeacherId");
        r.list = list;
        r.serviceId = J.str(service, "Id");
        r.serviceName = J.str(service, "Name");
        r.start = Dates.today();
        if (list.equals("consultants") && !everRegistered(u)) {
            r.free = true;
            r.finish = Dates.plusDays(r.start, 3);
            registrations.add(r);
            return Server.reply(0, "ثبت نام رایگان شما تا " + r.finish + " انجام شد", J.obj("Url", ""));
        }
        boolean monthly = c.integer("durationType", 1) == 1;
        long first = J.num(service, "FirstPrice", 0), price = J.num(service, "SecondPrice", 0);
        if (!monthly) {
            first /= 4;
            price /= 4;
        }
        boolean bon = u.bon > 0;
        if (bon) price = Math.max(0, price - J.num(s.settings(), "BonPercentage", 0) * first / 100);
        r.finish = Dates.plusDays(r.start, monthly ? 30 : 7);
        long amount = price;
        Runnable done = () -> {
            if (bon) {
                u.bon--;
                s.walletChanged(u);
            }
            registrations.add(r);
        };
        String paymentId = c.str("paymentId", "");
        if (J.empty(paymentId)) {
            if (!s.payments.payFromWallet(u, amount, "ثبت نام مشاوره " + r.serviceName)) {
                return Server.reply(1, "موجودی کیف پول کافی نیست", null);
            }
            done.run();
            return Server.reply(0, "ثبت نام شما تا " + r.finish + " انجام شد", J.obj("Url", ""));
        }
        String url = s.payments.gatewayUrl(u, paymentId, amount, "ثبت نام مشاوره " + r.serviceName, 0, done);
        return Server.reply(0, "به درگاه پرداخت منتقل می شوید", J.obj("Url", url));
    }

    /** The consultants the user is (or was) registered with, latest registration each. */
    private Object mine(Call c, String list) {
        User u = c.user();
        Map<String, Reg> last = new LinkedHashMap<>();
        for (Reg r : registrations) if (r.userId.equals(u.id) && r.list.equals(list)) last.put(r.consultantId, r);
        JsonArray out = new JsonArray();
        for (Reg r : last.values()) {
            JsonObject t = consultant(list, r.consultantId);
            out.add(J.obj("Id", r.consultantId, "Name", J.str(t, "FirstName") + " " + J.str(t, "LastName"),
                    "PicturePath", Teachers.picture(t), "CityName", Membership.placeName(s, J.str(t, "CityId")),
                    "Rate", s.teachers.rate(t, null), "FinishDateTime", r.finish, "IsFree", r.free,
                    "CanPay", canPay(r), "RequestId", r.id));
        }
        return Server.reply(0, out.size() == 0 ? "هنوز مشاوری انتخاب نکرده اید" : "", out);
    }

    /** Rates a consultant through a registration id (Courses/SetRate); false when the id is not one. */
    boolean rate(User u, String registrationId, double rate, String text) {
        for (Reg r : registrations) {
            if (!r.id.equals(registrationId) || !r.userId.equals(u.id)) continue;
            JsonObject t = consultant(r.list, r.consultantId);
            if (!t.has("Comments")) t.add("Comments", new JsonArray());
            t.getAsJsonArray("Comments").add(J.obj("Comment", text, "Rate", rate, "CourseId", r.serviceId, "DateString", Dates.today()));
            return true;
        }
        return false;
    }

    // ---- the study program ----

    private Reg active(User u, String consultantId) {
        Reg last = null;
        for (Reg r : registrations) if (r.userId.equals(u.id) && r.consultantId.equals(consultantId)) last = r;
        return last;
    }

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /** The program day ("year,month name,day"; the Persian date unpadded, as the app compares it), made from the consultant's weekly plan the first time it is asked for. */
    private JsonObject day(User u, Reg r, String date) {
        String key = u.id + "|" + r.consultantId + "|" + date;
        JsonObject d = days.get(key);
        if (d != null) return d;
        LocalDate g = Dates.gregorian(date);
        int weekday = (g.getDayOfWeek().getValue() % 7 + 1) % 7;
        String dayId = "day" + (days.size() + 1);
        JsonArray items = new JsonArray();
        JsonObject t = consultant(r.list, r.consultantId);
        for (JsonObject p : J.objects(J.arr(t, "Plan"))) {
            if (J.integer(p, "Day", -1) != weekday) continue;
            items.add(item(dayId, false, J.str(p, "CourseId", ""), J.str(p, "LessonName", ""), J.str(p, "SectionName", ""),
                    J.integer(p, "StudyTime", 0), J.integer(p, "NumberOfTest", 0), items.size() + 1, ""));
        }
        String[] p = date.split("/");
        d = J.obj("Id", dayId, "Date", p[0] + "," + MONTHS[Integer.parseInt(p[1]) - 1] + "," + Integer.parseInt(p[2]),
                "DatePersian", date.replace("/0", "/"), "DayName", Dates.dayName(date), "DetailList", items, "_key", key);
        days.put(key, d);
        return d;
    }

    private JsonObject item(String dayId, boolean self, String courseId, String lesson, String section, int studyTime,
                            int tests, int priority, String description) {
        String id = "sc" + (nextItem++);
        return J.obj("Id", id, "ScheduleId", id, "DayId", dayId, "IsSelf", self, "CourseId", courseId,
                "LessonName", lesson, "SectionName", section, "StudyTime", studyTime, "NumberOfTest", tests,
                "NumberOfTested", 0, "CorrectNumberTest", 0, "TimeStudied", 0, "Priority", priority, "Status", 0,
                "StudentDescription", self ? description : "", "TeacherDescription", self ? "" : description,
                "StartTime", "", "EndTime", "");
    }

    /** The days of the program between two dates, within the registration's period. */
    private Object schedules(Call c) {
        User u = c.user();
        Reg r = active(u, c.str("userId", ""));
        if (r == null) return Server.reply(1, "با این مشاور ثبت نام نکرده اید", null);
        String from = Dates.normal(c.str("startDate", "")), to = Dates.normal(c.str("endDate", ""));
        if (from == null || to == null || from.compareTo(to) > 0) return Server.reply(1, "بازه تاریخ معتبر نیست", null);
        if (from.compareTo(r.start) < 0) from = r.start;
        if (to.compareTo(r.finish) > 0) to = r.finish;
        JsonArray out = new JsonArray();
        for (String d = from; d.compareTo(to) <= 0 && out.size() < 62; d = Dates.plusDays(d, 1)) {
            out.add(J.without(day(u, r, d), "_key"));
        }
        return Server.ok(J.obj("ReportUrl", "/pages/report?user=" + u.id + "&consultant=" + r.consultantId + "&from=" + from + "&to=" + to,
                "ScheduleObjectList", out));
    }

    private JsonObject[] findItem(User u, String scheduleId) {
        for (JsonObject d : days.values()) {
            if (!J.str(d, "_key").startsWith(u.id + "|")) continue;
            for (JsonObject i : J.objects(J.arr(d, "DetailList"))) if (J.str(i, "Id").equals(scheduleId)) return new JsonObject[]{d, i};
        }
        return null;
    }

    private JsonObject dayById(User u, String dayId) {
        for (JsonObject d : days.values()) if (J.str(d, "_key").startsWith(u.id + "|") && J.str(d, "Id").equals(dayId)) return d;
        return null;
    }

    /** The student adds an item to a day (no scheduleId), changes one, or removes one of their own. */
    private Object manipulateItem(Call c) {
        User u = c.user();
        String scheduleId = c.str("scheduleId", "");
        if (!scheduleId.isEmpty()) {
            JsonObject[] found = findItem(u, scheduleId);
            if (found == null) return Server.reply(1, "برنامه یافت نشد", null);
            if (c.flag("isDeleted")) {
                if (!J.flag(found[1], "IsSelf")) return Server.reply(1, "برنامه مشاور قابل حذف نیست", null);
                found[0].getAsJsonArray("DetailList").remove(found[1]);
                return Server.reply(0, "برنامه حذف شد", found[1]);
            }
            apply(c, found[1]);
            return Server.reply(0, "برنامه ویرایش شد", found[1]);
        }
        String lesson = c.str("lessonName", "").trim();
        int study = c.integer("studyTime", 0);
        if (lesson.isEmpty()) return Server.reply(1, "نام درس را وارد کنید", null);
        if (study <= 0) return Server.reply(1, "زمان مطالعه را وارد کنید", null);
        JsonObject d = dayById(u, c.str("dayId", ""));
        if (d == null) {
            String date = Dates.normal(c.str("date", ""));
            Reg r = active(u, c.str("teacherId", ""));
            if (r == null) {
                for (Reg x : registrations) if (x.userId.equals(u.id)) r = x;
            }
            if (date == null || r == null) return Server.reply(1, "روز برنامه مشخص نیست", null);
            if (date.compareTo(r.start) < 0 || date.compareTo(r.finish) > 0) return Server.reply(1, "این روز خارج از دوره مشاوره است", null);
            d = day(u, r, date);
        }
        JsonArray list = d.getAsJsonArray("DetailList");
        JsonObject it = item(J.str(d, "Id"), true, c.str("courseId", ""), lesson, c.str("sectionName", ""), study,
                c.integer("numberOfTest", 0), c.integer("priority", list.size() + 1), c.str("studentDescription", ""));
        list.add(it);
        return Server.reply(0, "برنامه اضافه شد", it);
    }

    private void apply(Call c, JsonObject it) {
        String[][] keys = {{"lessonName", "LessonName"}, {"sectionName", "SectionName"}, {"studentDescription", "StudentDescription"}};
        for (String[] k : keys) if (!J.empty(c.str(k[0]))) it.addProperty(k[1], c.str(k[0]));
        String[][] nums = {{"studyTime", "StudyTime"}, {"numberOfTest", "NumberOfTest"}, {"priority", "Priority"}};
        for (String[] k : nums) if (c.num(k[0], -1) > 0) it.addProperty(k[1], c.num(k[0], 0));
    }

    /** The student reports on an item: started/finished, time studied, tests done and right. */
    private Object report(Call c) {
        User u = c.user();
        JsonObject[] found = findItem(u, c.str("scheduleId", ""));
        if (found == null) return Server.reply(1, "برنامه یافت نشد", null);
        JsonObject it = found[1];
        int tested = c.integer("numberOfTested", J.integer(it, "NumberOfTested", 0));
        int correct = c.integer("correctNumberTest", J.integer(it, "CorrectNumberTest", 0));
        if (correct > tested) return Server.reply(1, "تعداد پاسخ های درست از تعداد تست های زده شده بیشتر است", null);
        if (tested > J.integer(it, "NumberOfTest", 0) && J.integer(it, "NumberOfTest", 0) > 0) {
            return Server.reply(1, "تعداد تست های زده شده از تعداد تست های برنامه بیشتر است", null);
        }
        int status = c.integer("status", J.integer(it, "Status", 0));
        String time = c.str("time", "");
        if (status == 1 && !time.isEmpty()) it.addProperty("StartTime", time);
        if (status == 2 && !time.isEmpty()) it.addProperty("EndTime", time);
        it.addProperty("Status", status);
        it.addProperty("NumberOfTested", tested);
        it.addProperty("CorrectNumberTest", correct);
        if (c.num("studiedTime", -1) >= 0) it.addProperty("TimeStudied", c.num("studiedTime", 0));
        if (!J.empty(c.str("studentDescription"))) it.addProperty("StudentDescription", c.str("studentDescription"));
        return Server.reply(0, "گزارش ثبت شد", J.obj("DayId", J.str(it, "DayId"), "ScheduleId", J.str(it, "Id"),
                "LessonName", J.str(it, "LessonName"), "SectionName", J.str(it, "SectionName"),
                "Status", status, "StudyTime", J.integer(it, "StudyTime", 0)));
    }

    /** The program's report page: planned and studied minutes and tests per day. */
    private Server.Reply reportPage(String rest, Map<String, String> q, String base) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\"><h3>گزارش برنامه مطالعه</h3><table border=\"1\">"
                + "<tr><th>روز</th><th>درس</th><th>زمان برنامه</th><th>زمان مطالعه</th><th>تست</th><th>درست</th></tr>");
        String prefix = q.get("user") + "|" + q.get("consultant") + "|";
        for (JsonObject d : days.values()) {
            String date = J.str(d, "_key").substring(prefix.length());
            if (!J.str(d, "_key").startsWith(prefix) || date.compareTo(q.getOrDefault("from", "")) < 0
                    || date.compareTo(q.getOrDefault("to", "9999")) > 0) continue;
            for (JsonObject i : J.objects(J.arr(d, "DetailList"))) {
                b.append("<tr><td>").append(date).append("</td><td>").append(J.str(i, "LessonName")).append("</td><td>")
                        .append(J.integer(i, "StudyTime", 0)).append("</td><td>").append(J.integer(i, "TimeStudied", 0))
                        .append("</td><td>").append(J.integer(i, "NumberOfTested", 0)).append("</td><td>")
                        .append(J.integer(i, "CorrectNumberTest", 0)).append("</td></tr>");
            }
        }
        return Server.Reply.html(b.append("</table></body></html>").toString());
    }
}
