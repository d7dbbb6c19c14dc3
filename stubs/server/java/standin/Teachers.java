package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the server stand-in: the course tree (sections, grades, lessons), the teachers and
 * their search, lessons, files, comments and free hours.
 */
final class Teachers {
    private final Server s;
    /** Ids of the free hours already booked ("teacherId-yyyyMMdd-HHmm"). */
    final Set<String> booked = new HashSet<>();

    Teachers(Server s) {
        this.s = s;
        s.route("Courses/GetCourses", c -> courses(c, false));
        s.route("Givar/GetCourses", c -> courses(c, true));
        s.route("Courses/GetALLCourseSection", c -> Server.ok(J.obj("AllCourseInfoObjectList", children(null, false))));
        s.route("Courses/GetALLCourseWithSectionId", c -> Server.ok(children(c.str("parentId", ""), false)));
        s.route("CoursesvTwo/FilterForTeacher", c -> search(c, "teachers"));
        s.route("Courses/GetTeacherCourseStudent", this::lessons);
        s.route("Courses/AddProfileCount", this::profileCount);
        s.route("CoursesVTwo/GetUploadFile", this::files);
        s.route("Membership/AddUserDownload", this::countDownload);
        s.route("Courses/GetSurvey", this::comments);
    }

    // ---- the course tree ----

    /**
     * The children of parentId (top level when empty). Level "b" asks for the grades themselves,
     * all of them, as leaves. In media mode only branches that hold a video lesson are listed.
     */
    private Object courses(Call c, boolean media) {
        String parent = c.str("parentId", "");
        if ("b".equalsIgnoreCase(c.str("level", ""))) {
            JsonArray grades = new JsonArray();
            for (JsonObject o : J.objects(s.list("courses"))) {
                if (J.flag(o, "Grade") && (parent.isEmpty() || under(J.str(o, "Id"), parent))) grades.add(course(o, false));
            }
            return Server.ok(grades);
        }
        if (!parent.isEmpty() && s.find("courses", "Id", parent) == null) return Server.reply(1, "درس یافت نشد", null);
        return Server.ok(children(parent, media));
    }

    private JsonArray children(String parent, boolean media) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : J.objects(s.list("courses"))) {
            String p = J.str(o, "ParentId");
            boolean match = J.empty(parent) ? p == null : parent.equals(p);
            if (!match) continue;
            if (media && !hasVideo(J.str(o, "Id"))) continue;
            out.add(course(o, media));
        }
        out.sort(Comparator.comparingInt(o -> J.integer(o, "Priority", 0)));
        return (JsonArray) J.el(out);
    }

    private JsonObject course(JsonObject o, boolean media) {
        String id = J.str(o, "Id");
        boolean hasChild = false;
        for (JsonObject k : J.objects(s.list("courses"))) {
            if (id.equals(J.str(k, "ParentId")) && (!media || hasVideo(J.str(k, "Id")))) hasChild = true;
        }
        return J.obj("Id", id, "Name", J.str(o, "Name"), "PrentId", J.str(o, "ParentId", ""),
                "Priority", J.integer(o, "Priority", 0), "HasChild", hasChild);
    }

    /** Whether course id is ancestor itself or lies below it. */
    boolean under(String id, String ancestor) {
        for (String cur = id; cur != null; ) {
            if (cur.equals(ancestor)) return true;
            JsonObject o = s.find("courses", "Id", cur);
            cur = o == null ? null : J.str(o, "ParentId");
        }
        return false;
    }

    private boolean hasVideo(String courseId) {
        for (JsonObject v : J.objects(s.list("videos"))) if (under(J.str(v, "CourseId", ""), courseId)) return true;
        return false;
    }

    /** The name of a course, or of a consultant's service. */
    String courseName(String id) {
        JsonObject o = s.find("courses", "Id", id);
        if (o != null) return J.str(o, "Name", "");
        for (JsonObject p : people()) {
            for (JsonObject v : J.objects(J.arr(p, "Services"))) if (J.str(v, "Id").equals(id)) return J.str(v, "Name", "");
        }
        return "";
    }

    // ---- teachers ----

    private static final String[] PEOPLE = {"teachers", "consultants", "selectionConsultants", "masters"};

    List<JsonObject> people() {
        List<JsonObject> all = new ArrayList<>();
        for (String list : PEOPLE) all.addAll(J.objects(s.list(list)));
        return all;
    }

    /** A teacher, consultant or master by id (the public people of the data). */
    static JsonObject person(Server s, String id) {
        for (String list : PEOPLE) {
            for (JsonObject o : J.objects(s.list(list))) {
                if (id.equals(J.str(o, "TeacherId")) || id.equals(J.str(o, "MasterId"))) return o;
            }
        }
        return null;
    }

    static String picture(JsonObject person) {
        return "/files/img/" + J.str(person, "TeacherId", J.str(person, "MasterId", "person")) + ".png";
    }

    JsonObject teacher(String id) {
        return id == null ? null : s.find("teachers", "TeacherId", id);
    }

    double rate(JsonObject t, String courseId) {
        double sum = 0;
        int n = 0;
        for (JsonObject c : J.objects(J.arr(t, "Comments"))) {
            if (courseId != null && !courseId.equals(J.str(c, "CourseId"))) continue;
            sum += J.dbl(c, "Rate", 0);
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private long minPrice(JsonObject t, String courseId, String key) {
        long min = Long.MAX_VALUE;
        for (JsonObject c : J.objects(J.arr(t, "Courses"))) {
            if (courseId != null && !under(J.str(c, "CourseId"), courseId)) continue;
            min = Math.min(min, J.num(c, key, 0));
        }
        return min == Long.MAX_VALUE ? 0 : min;
    }

    private int count(JsonObject t, String fileType) {
        int n = 0;
        for (JsonObject f : J.objects(J.arr(t, "Files"))) if (fileType.equals(J.str(f, "FileType"))) n++;
        return n;
    }

    /** A teacher as the list rows and the teacher screen read it (GetAllTeachersObjectList). */
    JsonObject item(JsonObject t, String courseId) {
        return J.obj("TeacherId", J.str(t, "TeacherId"),
                "TeacherFullName", J.str(t, "FirstName") + " " + J.str(t, "LastName"),
                "Gender", J.flag(t, "Gender"), "Education", J.str(t, "Education"),
                "UserDescription", J.str(t, "UserDescription"),
                "City", Membership.placeName(s, J.str(t, "CityId")),
                "Latitude", J.str(t, "Latitude"), "Longitude", J.str(t, "Longitude"),
                "PictureUrl", picture(t),
                "Rate", rate(t, null), "ClassCount", J.integer(t, "ClassCount", 0),
                "FirstPrice", minPrice(t, courseId, "FirstPrice"), "SecondPrice", minPrice(t, courseId, "SecondPrice"),
                "HaveGuarantee", J.flag(t, "HaveGuarantee"), "GuaranteeType", J.integer(t, "GuaranteeType", 0),
                "HasAddress", J.arr(t, "Places").size() > 0, "IsComplete", J.flag(t, "IsComplete"),
                "VideoCount", count(t, "0"), "Booklet", count(t, "1"));
    }

    /** Filters, sorts and pages the people of a list (teachers, consultants) by every field of the search body. */
    Object search(Call c, String listName) {
        String name = c.str("name", "").trim();
        String courseId = blank(c.str("courseId"));
        String sectionId = blank(c.str("courseSectionId"));
        String state = blank(c.str("stateId")), city = blank(c.str("cityId")), district = blank(c.str("districtId"));
        String gender = blank(c.str("gender"));
        long minPrice = c.num("minPrice", -1), maxPrice = c.num("maxPrice", -1);
        double minRate = J.dbl(c.body, "minRate", -1), maxRate = J.dbl(c.body, "maxRate", -1);
        int days = c.integer("dayCount", 0);
        double lat = J.dbl(c.body, "latitude", Double.NaN), lon = J.dbl(c.body, "longitude", Double.NaN);
        double radius = J.dbl(c.body, "radius", 0); // metres, as the map sends it for its zoom
        boolean map = c.flag("isMap");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : J.objects(s.list(listName))) {
            String full = J.str(t, "FirstName") + " " + J.str(t, "LastName");
            if (!name.isEmpty() && !full.contains(name)) continue;
            if (courseId != null && !teaches(t, courseId)) continue;
            if (sectionId != null && !teaches(t, sectionId)) continue;
            if (state != null && !state.equals(J.str(t, "StateId"))) continue;
            if (city != null && !city.equals(J.str(t, "CityId"))) continue;
            if (district != null && !district.equals(J.str(t, "DistrictId"))) continue;
            if (gender != null && J.flag(t, "Gender") != gender.equals("2")) continue;
            JsonObject item = item(t, courseId != null ? courseId : sectionId);
            long price = J.num(item, "FirstPrice", 0);
            if (minPrice >= 0 && price < minPrice) continue;
            if (maxPrice > 0 && price > maxPrice) continue;
            double r = J.dbl(item, "Rate", 0);
            if (minRate > 0 && r < minRate) continue;
            if (maxRate > 0 && r > maxRate) continue;
            if (c.flag("haveMovie") && J.integer(item, "VideoCount", 0) == 0) continue;
            if (c.flag("haveBooklet") && J.integer(item, "Booklet", 0) == 0) continue;
            if (c.flag("hasAddress") && !J.flag(item, "HasAddress")) continue;
            if ("1".equals(c.str("guaranteeType")) && !J.flag(item, "HaveGuarantee")) continue;
            if (days > 0 && freeHours(t, Dates.today(), Dates.plusDays(Dates.today(), days)).size() == 0) continue;
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                double km = km(lat, lon, J.dbl(t, "Latitude", 0), J.dbl(t, "Longitude", 0));
                if (radius > 0 && km * 1000 > radius) continue;
                item.addProperty("Distance", km);
            }
            found.add(item);
        }
        String sort = c.str("sortType", "0");
        if ("2".equals(sort) && !Double.isNaN(lat)) {
            found.sort(Comparator.comparingDouble(o -> J.dbl(o, "Distance", 0)));
        } else if ("1".equals(sort)) {
            found.sort(Comparator.comparingInt((JsonObject o) -> J.integer(o, "ClassCount", 0)).reversed());
        } else {
            found.sort(Comparator.comparingDouble((JsonObject o) -> J.dbl(o, "Rate", 0)).reversed());
        }
        List<JsonObject> page = map ? found : J.page(found, c.integer("index", 1), c.integer("pageSize", 20), true);
        String msg = found.isEmpty() ? (listName.equals("teachers") ? "معلمی" : "مشاوری") + " با این مشخصات پیدا نشد" : "";
        return Server.reply(0, msg, J.obj("Count", found.size(), "GetAllTeachersObjectList", page));
    }

    private boolean teaches(JsonObject t, String courseOrAncestor) {
        for (JsonObject c : J.objects(J.arr(t, "Courses"))) if (under(J.str(c, "CourseId"), courseOrAncestor)) return true;
        return false;
    }

    private static String blank(String v) {
        return J.empty(v) ? null : v;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    /** The lessons a teacher gives, with prices and each lesson's rate. */
    private Object lessons(Call c) {
        JsonObject t = teacher(c.str("teacherId"));
        if (t == null) return Server.reply(1, "معلم یافت نشد", null);
        JsonArray out = new JsonArray();
        for (JsonObject k : J.objects(J.arr(t, "Courses"))) {
            String id = J.str(k, "CourseId");
            out.add(J.obj("CourseId", id, "CourseName", courseName(id), "FirstPrice", J.num(k, "FirstPrice", 0),
                    "SecondPrice", J.num(k, "SecondPrice", 0), "Rate", rate(t, id)));
        }
        return Server.ok(out);
    }

    private Object profileCount(Call c) {
        JsonObject t = teacher(c.str("userId", c.str("teacherId")));
        if (t == null) return Server.reply(1, "معلم یافت نشد", null);
        t.addProperty("ProfileCount", J.integer(t, "ProfileCount", 0) + 1);
        return Server.ok(null);
    }

    private Object files(Call c) {
        JsonObject t = person(s, c.str("teacherId", ""));
        if (t == null) return Server.reply(1, "معلم یافت نشد", null);
        JsonArray out = new JsonArray();
        for (JsonObject f : J.objects(J.arr(t, "Files"))) {
            JsonObject o = f.deepCopy();
            LocalDate made = Dates.gregorian(J.str(f, "CreateDate", ""));
            if (made != null) o.addProperty("CreateDate", made + "T00:00:00"); // the app reads "yyyy-MM-dd..."
            o.addProperty("FileSize", String.valueOf(Math.max(0, s.files.size(J.str(f, "FilePath")))));
            o.addProperty("ShareString", J.str(f, "FileName") + "\n" + c.base + J.str(f, "FilePath"));
            out.add(o);
        }
        return Server.reply(0, out.size() == 0 ? "فایلی ثبت نشده است" : "", out);
    }

    /** A finished download of a teacher's file counts as a view of it. */
    private Object countDownload(Call c) {
        String id = c.str("uploadedFileId", "");
        for (JsonObject t : people()) {
            for (JsonObject f : J.objects(J.arr(t, "Files"))) {
                if (id.equals(J.str(f, "Id"))) {
                    f.addProperty("CountView", J.integer(f, "CountView", 0) + 1);
                    return Server.ok(null);
                }
            }
        }
        return Server.reply(1, "فایل یافت نشد", null);
    }

    /** A teacher's comments, newest first, 20 a page (pageIndex from 1), optionally for one lesson. */
    private Object comments(Call c) {
        JsonObject t = teacher(c.str("teacherId"));
        if (t == null) return Server.reply(1, "معلم یافت نشد", null);
        return Server.ok(commentPage(J.arr(t, "Comments"), c));
    }

    JsonObject commentPage(JsonArray comments, Call c) {
        String course = blank(c.str("courseId"));
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> src = J.objects(comments);
        for (int i = src.size() - 1; i >= 0; i--) {
            JsonObject k = src.get(i);
            if (course != null && !course.equals(J.str(k, "CourseId"))) continue;
            JsonObject o = k.deepCopy();
            o.addProperty("CourseName", courseName(J.str(k, "CourseId", "")));
            all.add(o);
        }
        return J.obj("Total", all.size(), "SurvayList", J.page(all, c.integer("pageIndex", 1), c.integer("pageSize", 20), true));
    }

    // ---- free hours ----

    /** The teacher's free hours between two Persian dates (inclusive): the weekly hours not booked and not past. */
    List<JsonObject> freeHours(JsonObject t, String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate start = Dates.gregorian(from), end = Dates.gregorian(to);
        LocalDate today = Dates.now().toLocalDate();
        if (start == null || end == null) return out;
        if (start.isBefore(today)) start = today;
        String nowTime = String.format(Locale.ROOT, "%02d:%02d", Dates.now().getHour(), Dates.now().getMinute());
        for (LocalDate d = start; !d.isAfter(end) && d.isBefore(today.plusDays(120)); d = d.plusDays(1)) {
            int day = (d.getDayOfWeek().getValue() % 7 + 1) % 7;
            for (JsonObject h : J.objects(J.arr(t, "WeeklyHours"))) {
                if (J.integer(h, "Day", -1) != day) continue;
                String startTime = J.str(h, "StartTime");
                if (d.equals(today) && startTime.compareTo(nowTime) <= 0) continue;
                String id = clockId(J.str(t, "TeacherId"), Dates.persian(d), startTime);
                if (booked.contains(id)) continue;
                out.add(J.obj("Id", id, "EmptyClockId", id, "Date", Dates.persian(d), "MilladiDate", d.toString(),
                        "StartTime", startTime, "EndTime", J.str(h, "EndTime"), "TeacherId", J.str(t, "TeacherId")));
            }
        }
        return out;
    }

    static String clockId(String teacherId, String persianDate, String startTime) {
        return teacherId + "-" + persianDate.replace("/", "") + "-" + startTime.replace(":", "");
    }
}
