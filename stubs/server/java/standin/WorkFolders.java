package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: Rasa (package type 4): the masters, the student's daily work
 * folders (activities per day, added, changed and removed by the student), and the monthly
 * assessments by the student and by the parent, each saved and read back per master and month.
 */
final class WorkFolders {
    static final int PACKAGE = 4;
    private final Server s;
    /** Activities by "userId|masterId". */
    private final Map<String, List<JsonObject>> work = new LinkedHashMap<>();
    /** Assessments by "kind|userId|masterId|yyyy/MM". */
    private final Map<String, JsonObject> assessments = new LinkedHashMap<>();
    private int next = 1;

    WorkFolders(Server s) {
        this.s = s;
        s.route("WorkFolder/GetMaster", this::masters);
        s.route("WorkFolder/GetWorkFolders", this::folders);
        s.route("WorkFolder/WorkFolderManipulate", this::manipulate);
        s.route("WorkFolder/GetReceiverAssessment", c -> assessment(c, "student", false));
        s.route("WorkFolder/ReceiverAssessmentManipulate", c -> assessment(c, "student", true));
        s.route("WorkFolder/GetParentAssessment", c -> assessment(c, "parent", false));
        s.route("WorkFolder/ParentAssessmentManipulate", c -> assessment(c, "parent", true));
        s.page("pages/workfolder", this::reportPage);
    }

    private User member(Call c) {
        User u = c.user();
        s.requirePackage(u, PACKAGE);
        return u;
    }

    private JsonObject master(String id) {
        JsonObject m = id == null ? null : s.find("masters", "MasterId", id);
        if (m == null) throw new Call.Fail(1, "استاد راهنما یافت نشد");
        return m;
    }

    private Object masters(Call c) {
        member(c);
        JsonArray out = new JsonArray();
        for (JsonObject m : J.objects(s.list("masters"))) {
            out.add(J.obj("MasterId", J.str(m, "MasterId"), "PersonId", J.str(m, "MasterId"), "Name", J.str(m, "Name"),
                    "PicturePath", Teachers.picture(m), "StateName", Membership.placeName(s, J.str(m, "StateId")),
                    "CityName", Membership.placeName(s, J.str(m, "CityId")), "UserDescription", J.str(m, "UserDescription")));
        }
        return Server.ok(out);
    }

    private List<JsonObject> of(User u, String masterId) {
        return work.computeIfAbsent(u.id + "|" + masterId, k -> new ArrayList<>());
    }

    /** The days between two dates with the student's activities for this master. */
    private Object folders(Call c) {
        User u = member(c);
        JsonObject m = master(c.str("masterId"));
        String from = Dates.normal(c.str("startDate", "")), to = Dates.normal(c.str("endDate", ""));
        if (from == null || to == null || from.compareTo(to) > 0) return Server.reply(1, "بازه تاریخ معتبر نیست", null);
        JsonArray daysOut = new JsonArray();
        for (String d = from; d.compareTo(to) <= 0 && daysOut.size() < 62; d = Dates.plusDays(d, 1)) {
            JsonArray acts = new JsonArray();
            for (JsonObject a : of(u, J.str(m, "MasterId"))) if (J.str(a, "Date").equals(d)) acts.add(a);
            daysOut.add(J.obj("Id", dayId(d), "DayId", dayId(d), "Date", d.replace('/', ','), "DatePersian", d,
                    "DayName", Dates.dayName(d), "DailyActivityList", acts));
        }
        return Server.ok(J.obj("ReportUrl", "/pages/workfolder?user=" + u.id + "&master=" + J.str(m, "MasterId") + "&from=" + from + "&to=" + to,
                "DayId", dayId(from), "DailyObjecttList", daysOut));
    }

    private static String dayId(String persianDate) {
        return "wd" + persianDate.replace("/", "");
    }

    /** Adds an activity (no activityId), changes one, or removes it (isDeleted). */
    private Object manipulate(Call c) {
        User u = member(c);
        JsonObject m = master(c.str("masterId"));
        List<JsonObject> list = of(u, J.str(m, "MasterId"));
        String id = c.str("activityId", "");
        if (!id.isEmpty()) {
            JsonObject a = null;
            for (JsonObject x : list) if (J.str(x, "Id").equals(id)) a = x;
            if (a == null) return Server.reply(1, "فعالیت یافت نشد", null);
            if (c.flag("isDeleted") || c.flag("deleted")) {
                list.remove(a);
                return Server.reply(0, "فعالیت حذف شد", a);
            }
            if (!J.empty(c.str("description"))) a.addProperty("Description", c.str("description"));
            if (!J.empty(c.str("courseId"))) {
                a.addProperty("CourseId", c.str("courseId"));
                a.addProperty("CourseName", courseName(c));
                a.addProperty("LessonName", courseName(c));
            }
            if (!J.empty(c.str("filePath"))) a.addProperty("FilePath", c.str("filePath"));
            return Server.reply(0, "فعالیت ویرایش شد", a);
        }
        String date = Dates.normal(c.str("date", ""));
        if (date == null) return Server.reply(1, "روز فعالیت را انتخاب کنید", null);
        if (J.empty(c.str("courseId")) && J.empty(c.str("lessonName"))) return Server.reply(1, "درس را انتخاب کنید", null);
        String aid = "wa" + (next++);
        JsonObject a = J.obj("Id", aid, "ActivityId", aid, "MasterId", J.str(m, "MasterId"), "DayId", dayId(date), "Date", date,
                "CourseId", c.str("courseId", ""), "CourseName", courseName(c), "LessonName", courseName(c),
                "Description", c.str("description", ""), "FilePath", c.str("filePath", ""),
                "StatusText", "در انتظار بررسی استاد", "Priority", list.size() + 1, "ActivityTime", c.integer("activityTime", 0));
        list.add(a);
        return Server.reply(0, "فعالیت ثبت شد", a);
    }

    private String courseName(Call c) {
        String n = s.teachers.courseName(c.str("courseId", ""));
        return n.isEmpty() ? c.str("lessonName", "") : n;
    }

    /** Reads (save false) or saves the month's assessment of this kind for the master. */
    private Object assessment(Call c, String kind, boolean save) {
        User u = member(c);
        JsonObject m = master(c.str("masterId"));
        String date = Dates.normal(c.str("date", ""));
        if (date == null) return Server.reply(1, "ماه ارزیابی را انتخاب کنید", null);
        String key = kind + "|" + u.id + "|" + J.str(m, "MasterId") + "|" + date.substring(0, 7);
        JsonObject a = assessments.get(key);
        if (!save) return Server.reply(0, a == null ? "ارزیابی این ماه هنوز ثبت نشده است" : "", a);
        String[] fields = kind.equals("student")
                ? new String[]{"ActivitiesDone", "BestActivitiesDone", "ImprovementsMade", "ReceiverDescription", "ThingsLearned", "ThingsMusDoForImprove"}
                : new String[]{"BestWorkSample", "ThingsNeedMoreEffort", "ThingsHaveImprove", "Recommendation"};
        if (c.flag("isDeleted")) {
            assessments.remove(key);
            return Server.reply(0, "ارزیابی حذف شد", null);
        }
        boolean any = false;
        for (String f : fields) any |= !J.empty(c.str(f));
        if (!any) return Server.reply(1, "حداقل یکی از موارد ارزیابی را پر کنید", null);
        if (a == null) {
            a = J.obj("Id", "as" + (next++), "DayId", dayId(date));
            assessments.put(key, a);
        }
        for (String f : fields) a.addProperty(f, c.str(f, ""));
        return Server.reply(0, "ارزیابی ذخیره شد", a);
    }

    private Server.Reply reportPage(String rest, Map<String, String> q, String base) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body dir=\"rtl\"><h3>گزارش کارپوشه</h3><ul>");
        for (JsonObject a : work.getOrDefault(q.get("user") + "|" + q.get("master"), new ArrayList<>())) {
            String d = J.str(a, "Date");
            if (d.compareTo(q.getOrDefault("from", "")) < 0 || d.compareTo(q.getOrDefault("to", "9999")) > 0) continue;
            b.append("<li>").append(d).append(" - ").append(J.str(a, "CourseName")).append(": ").append(J.str(a, "Description"))
                    .append(" (").append(J.str(a, "StatusText")).append(")</li>");
        }
        return Server.Reply.html(b.append("</ul></body></html>").toString());
    }
}
