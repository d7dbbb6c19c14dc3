package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: addresses, class reservations and free-lesson requests, the
 * requests' life (the stand-in plays the teacher: an hour the teacher offered is accepted at
 * once, a time the student proposes waits for the teacher), rating, and paying for classes
 * (wallet, the gateway stand-in, or a card transfer left for checking).
 */
final class Requests {
    private final Server s;
    private final Map<String, List<JsonObject>> addresses = new LinkedHashMap<>();
    final List<Req> requests = new ArrayList<>();
    private int nextAddress = 1;

    /** One class request of a student. */
    static final class Req {
        String id, userId, teacherId, courseId, date, start, end, description = "", clockId;
        String address = "", lat = "", lon = "";
        int personCount = 1;
        long firstPrice, secondPrice, addressPrice;
        /** waiting (for the teacher), offered (teacher accepted, student to confirm), confirmed, cancelled */
        String status = "waiting";
        boolean paid, free, rated, archived, deleted, cashDeclared;
        double rate;
        String payMethod = "";

        LocalDateTime endsAt() {
            LocalDate d = Dates.gregorian(date);
            LocalTime t;
            try {
                t = LocalTime.parse(pad(end));
            } catch (RuntimeException e) {
                t = LocalTime.of(23, 59);
            }
            return d == null ? LocalDateTime.MAX : LocalDateTime.of(d, t);
        }

        boolean finished() {
            return status.equals("confirmed") && endsAt().isBefore(Dates.now().toLocalDateTime());
        }

        boolean started() {
            LocalDate d = Dates.gregorian(date);
            LocalTime t;
            try {
                t = LocalTime.parse(pad(start));
            } catch (RuntimeException e) {
                t = LocalTime.MIN;
            }
            return d != null && LocalDateTime.of(d, t).isBefore(Dates.now().toLocalDateTime());
        }

        boolean payable() {
            return status.equals("confirmed") && !paid && !free && !finished();
        }
    }

    Requests(Server s) {
        this.s = s;
        s.route("Courses/GetAllAddressNew", this::addressList);
        s.route("Courses/InsertAddress", c -> saveAddress(c, false));
        s.route("CoursesVTwo/InsertAddress", c -> saveAddress(c, true));
        s.route("Courses/EditSelectedAddress", c -> saveAddress(c, false));
        s.route("Courses/DeleteSelectedAddress", this::deleteAddress);
        s.route("CoursesVTwo/GetTeacherEmptyClock", this::emptyClock);
        s.route("Courses/RegisterRequest", this::reserve);
        s.route("Courses/SendRequest", this::freeLesson);
        s.route("CoursesVTwo/GetRegisterRequest", this::list);
        s.route("Courses/UpdateRegisterRequest", this::update);
        s.route("Courses/SetRate", this::setRate);
        s.route("Payment/GetPaymentTypeCanPay", this::payTypes);
        s.route("Payment/GetPaymentTypeCanPayVtwo", this::payTypes);
        s.route("Payment/SetPayment", this::setPayment);
        s.route("Payment/GetAllReadyToPay", this::readyToPay);
        s.route("Payment/SaveFactorvTwo", this::factor);
        seed();
    }

    /** The data's sample users with their addresses and past classes. */
    private void seed() {
        for (JsonObject d : J.objects(s.list("users"))) {
            User u = s.users.signUp(J.str(d, "Mobile"), "");
            for (String k : new String[]{"FirstName", "LastName", "Gender", "CourseId", "ParentMobileNumber"}) {
                if (d.has(k)) u.profile.add(k, d.get(k));
            }
            u.profile.addProperty("Grade", s.teachers.courseName(J.str(d, "CourseId", "")));
            u.secondRegister = true;
            u.managerConfirm = true;
            u.bon = J.integer(d, "Bon", 0);
            for (JsonObject a : J.objects(J.arr(d, "Addresses"))) addAddress(u, a);
            for (JsonObject r : J.objects(J.arr(d, "Requests"))) {
                JsonObject t = s.teachers.teacher(J.str(r, "TeacherId"));
                Req q = newReq(u, t, J.str(r, "CourseId"), J.integer(r, "PersonCount", 1));
                q.date = Dates.persian(Dates.now().toLocalDate().plusDays(J.integer(r, "DaysFromToday", 0)));
                q.start = J.str(r, "StartTime");
                q.end = J.str(r, "EndTime");
                q.status = J.str(r, "Status", "confirmed");
                q.paid = J.flag(r, "Paid");
                where(u, q, J.str(r, "PlaceId", ""), t);
                if (q.paid) q.payMethod = "wallet";
                requests.add(q);
            }
        }
    }

    // ---- addresses ----

    private JsonObject addAddress(User u, JsonObject a) {
        String lat = J.str(a, "latitude", J.str(a, "Lat", "0")), lon = J.str(a, "longitude", J.str(a, "Lon", "0"));
        boolean located = J.dbl(a, "latitude", J.dbl(a, "Lat", 0)) != 0 && J.dbl(a, "longitude", J.dbl(a, "Lon", 0)) != 0;
        JsonObject o = J.obj("Id", "a" + (nextAddress++), "Address", J.str(a, "address", ""),
                "PhoneNumber", J.str(a, "phoneNumber", ""), "PostalCode", J.str(a, "postalCode", ""),
                "Lat", lat, "Lon", lon, "Latitude", lat, "Longitude", lon,
                "StateId", J.str(a, "stateId", ""), "StateName", Membership.placeName(s, J.str(a, "stateId", "")),
                "CityId", J.str(a, "cityId", ""), "CityName", Membership.placeName(s, J.str(a, "cityId", "")),
                "DistrictId", J.str(a, "districtId", ""), "DistrictName", Membership.placeName(s, J.str(a, "districtId", "")),
                "FullName", u.fullName(), "ConfirmStatus", located ? 1 : 0);
        addresses.computeIfAbsent(u.id, k -> new ArrayList<>()).add(o);
        return o;
    }

    private JsonObject findAddress(User u, String id) {
        for (JsonObject a : addresses.getOrDefault(u.id, new ArrayList<>())) if (J.str(a, "Id").equals(id)) return a;
        return null;
    }

    /** Type 0: the user's own addresses; 1: the teacher's places; 2: the teaching centres in the teacher's city. */
    private Object addressList(Call c) {
        String type = c.str("addressType", "0");
        User u = type.equals("0") ? c.user() : c.caller(); // a teacher's places and the centres are public
        JsonObject t = s.teachers.teacher(c.str("teacherId"));
        JsonArray out = new JsonArray();
        long price = 0;
        if (type.equals("1")) {
            if (t == null) return Server.reply(1, "معلم یافت نشد", null);
            for (JsonObject p : J.objects(J.arr(t, "Places"))) out.add(place(p, J.str(t, "FirstName") + " " + J.str(t, "LastName")));
        } else if (type.equals("2")) {
            for (JsonObject p : J.objects(s.list("centers"))) {
                if (t == null || J.str(p, "CityId", "").equals(J.str(t, "CityId"))) out.add(place(p, J.str(p, "Name")));
            }
            price = J.num(s.settings(), "CenterPrice", 0);
        } else {
            for (JsonObject a : addresses.getOrDefault(u.id, new ArrayList<>())) out.add(a);
        }
        return Server.reply(out.size() == 0 ? 1 : 0, out.size() == 0 ? "آدرسی ثبت نشده است" : "", J.obj("AddressList", out, "Price", String.valueOf(price)));
    }

    private JsonObject place(JsonObject p, String name) {
        return J.obj("Id", J.str(p, "Id"), "Address", J.str(p, "Address"), "PhoneNumber", J.str(p, "PhoneNumber", ""),
                "PostalCode", "", "Lat", J.str(p, "Latitude"), "Lon", J.str(p, "Longitude"),
                "Latitude", J.str(p, "Latitude"), "Longitude", J.str(p, "Longitude"),
                "StateId", J.str(p, "StateId"), "StateName", Membership.placeName(s, J.str(p, "StateId")),
                "CityId", J.str(p, "CityId"), "CityName", Membership.placeName(s, J.str(p, "CityId")),
                "DistrictId", J.str(p, "DistrictId", ""), "DistrictName", Membership.placeName(s, J.str(p, "DistrictId", "")),
                "FullName", name, "ConfirmStatus", 1);
    }

    /** Adds (empty id) or changes an address after checking it; the reserve variant returns it. */
    private Object saveAddress(Call c, boolean returnIt) {
        User u = c.user();
        String phone = J.latinDigits(c.str("phoneNumber", "")).trim();
        String postal = J.latinDigits(c.str("postalCode", "")).trim();
        if (c.str("address", "").trim().isEmpty()) return Server.reply(1, "آدرس را وارد کنید", null);
        if (!phone.matches("0[0-9]{10}")) return Server.reply(1, "شماره تلفن ثابت باید ۱۱ رقم و با صفر شروع شود", null);
        if (!postal.isEmpty() && !postal.matches("[0-9]{10}")) return Server.reply(1, "کد پستی باید ۱۰ رقم باشد", null);
        if (Membership.placeName(s, c.str("stateId", "")).isEmpty() || Membership.placeName(s, c.str("cityId", "")).isEmpty()) {
            return Server.reply(1, "استان و شهر را انتخاب کنید", null);
        }
        String id = c.str("id", "");
        JsonObject saved;
        if (id.isEmpty()) {
            saved = addAddress(u, c.body);
        } else {
            JsonObject old = findAddress(u, id);
            if (old == null) return Server.reply(1, "آدرس یافت نشد", null);
            List<JsonObject> mine = addresses.get(u.id);
            int i = mine.indexOf(old);
            saved = addAddress(u, c.body);
            mine.remove(saved);
            saved.addProperty("Id", id);
            mine.set(i, saved);
        }
        return Server.reply(0, "آدرس ذخیره شد", returnIt ? saved : null);
    }

    private Object deleteAddress(Call c) {
        User u = c.user();
        JsonObject a = findAddress(u, c.str("id", ""));
        if (a == null) return Server.reply(1, "آدرس یافت نشد", null);
        for (Req r : requests) {
            if (r.userId.equals(u.id) && J.str(a, "Address").equals(r.address) && !r.status.equals("cancelled") && !r.finished()) {
                return Server.reply(1, "این آدرس در یک کلاس پیش رو استفاده شده است", null);
            }
        }
        addresses.get(u.id).remove(a);
        return Server.reply(0, "آدرس حذف شد", null);
    }

    // ---- free hours and reservations ----

    /** A teacher's free hours in a month ("yyyy/M/00") or between two dates. */
    private Object emptyClock(Call c) {
        JsonObject t = s.teachers.teacher(c.str("teacherId"));
        if (t == null) return Server.reply(1, "معلم یافت نشد", null);
        String from = J.latinDigits(c.str("fromDate", "")), to = c.str("toDate", "");
        String[] p = from.split("/");
        String start, end;
        if (p.length == 3 && p[2].matches("0+")) {
            start = Dates.normal(p[0] + "/" + p[1] + "/01");
            int y = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
            end = Dates.plusDays(Dates.normal((m == 12 ? y + 1 : y) + "/" + (m == 12 ? 1 : m + 1) + "/01"), -1);
        } else {
            start = Dates.normal(from);
            end = J.empty(to) ? Dates.plusDays(start == null ? Dates.today() : start, 30) : Dates.normal(to);
        }
        if (start == null || end == null) return Server.reply(1, "بازه تاریخ معتبر نیست", null);
        List<JsonObject> hours = s.teachers.freeHours(t, start, end);
        for (JsonObject h : hours) {
            h.addProperty("Register", "false");
            h.addProperty("Full", "false");
        }
        return Server.ok(hours);
    }

    private Req newReq(User u, JsonObject t, String courseId, int persons) {
        Req q = new Req();
        q.id = "r" + (requests.size() + 1);
        q.userId = u.id;
        q.teacherId = J.str(t, "TeacherId");
        q.courseId = courseId;
        q.personCount = Math.max(1, persons);
        long base = 0;
        for (JsonObject k : J.objects(J.arr(t, "Courses"))) if (courseId.equals(J.str(k, "CourseId"))) base = J.num(k, "FirstPrice", 0);
        long pct = J.num(s.settings(), "PersonCountPercentage", 0), discount = J.num(s.settings(), "MainDiscount", 0);
        q.firstPrice = base + (q.personCount - 1) * pct * base / 100;
        q.secondPrice = q.firstPrice - discount * q.firstPrice / 100;
        q.free = base == 0;
        return q;
    }

    private boolean teaches(JsonObject t, String courseId) {
        for (JsonObject k : J.objects(J.arr(t, "Courses"))) if (courseId.equals(J.str(k, "CourseId"))) return true;
        return false;
    }

    /**
     * Books the chosen hours: each free hour of the teacher becomes a request the teacher has
     * accepted; each time the student proposed waits for the teacher. A taken or past hour is refused.
     */
    private Object reserve(Call c) {
        User u = c.user();
        List<JsonObject> items = J.objects(c.arr("registerRequestObjectList"));
        List<JsonObject> proposed = J.objects(c.arr("emptyClockList"));
        if (items.isEmpty()) return Server.reply(1, "هیچ زمانی برای رزرو انتخاب نشده است", null);
        int persons = c.integer("personCount", 1);
        if (persons < 1) return Server.reply(1, "تعداد دانش آموزان معتبر نیست", null);
        List<Req> made = new ArrayList<>();
        java.util.Set<String> clocks = new java.util.HashSet<>();
        int nextProposed = 0;
        for (JsonObject it : items) {
            JsonObject t = s.teachers.teacher(J.str(it, "teacherId"));
            String courseId = J.str(it, "courseId", "");
            if (t == null || !teaches(t, courseId)) return Server.reply(1, "معلم یا درس انتخاب شده معتبر نیست", null);
            Req q = newReq(u, t, courseId, persons);
            q.description = J.str(it, "description", "");
            if (!where(u, q, J.str(it, "studentAddressId", ""), t)) return Server.reply(2, "آدرس کلاس را انتخاب کنید", null);
            String clockId = J.str(it, "emptyClockId", "");
            if (!clockId.isEmpty()) {
                JsonObject h = freeHour(t, clockId);
                if (h == null || !clocks.add(clockId)) return Server.reply(2, "این ساعت قبلا رزرو شده یا گذشته است؛ ساعت دیگری انتخاب کنید", null);
                q.date = J.str(h, "Date");
                q.start = J.str(h, "StartTime");
                q.end = J.str(h, "EndTime");
                q.clockId = clockId;
                q.status = "offered";
            } else {
                if (nextProposed >= proposed.size()) return Server.reply(1, "زمان پیشنهادی کلاس مشخص نیست", null);
                JsonObject p = proposed.get(nextProposed++);
                String d = J.str(p, "date", "");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}).*").matcher(d);
                LocalDate g = m.matches() // the app writes the Gregorian day unpadded, e.g. "2027-1-5 15:00:00.00"
                        ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                        : Dates.gregorian(d);
                if (g == null) return Server.reply(1, "تاریخ کلاس معتبر نیست", null);
                q.date = Dates.persian(g);
                q.start = pad(J.str(p, "startTime", ""));
                q.end = pad(J.str(p, "endTime", ""));
                if (q.start.compareTo(q.end) >= 0) return Server.reply(1, "ساعت پایان باید بعد از ساعت شروع باشد", null);
                if (q.started()) return Server.reply(2, "زمان انتخاب شده گذشته است", null);
                if (clash(q)) return Server.reply(2, "معلم در این زمان کلاس دیگری دارد", null);
            }
            made.add(q);
        }
        for (Req q : made) {
            q.id = "r" + (requests.size() + 1);
            if (q.clockId != null) s.teachers.booked.add(q.clockId);
            requests.add(q);
        }
        JsonObject o = Server.reply(0, made.size() + " درخواست کلاس ثبت شد", null);
        o.addProperty("Token", s.users.token(u));
        return o;
    }

    private JsonObject freeHour(JsonObject t, String clockId) {
        String[] p = clockId.split("-");
        if (p.length < 3 || p[1].length() != 8) return null;
        String date = p[1].substring(0, 4) + "/" + p[1].substring(4, 6) + "/" + p[1].substring(6);
        for (JsonObject h : s.teachers.freeHours(t, date, date)) if (clockId.equals(J.str(h, "Id"))) return h;
        return null;
    }

    private boolean clash(Req q) {
        for (Req r : requests) {
            if (!r.teacherId.equals(q.teacherId) || !r.date.equals(q.date) || r.status.equals("cancelled")) continue;
            if (q.start.compareTo(r.end) < 0 && r.start.compareTo(q.end) < 0) return true;
        }
        return false;
    }

    static String pad(String hhmm) {
        String[] p = J.latinDigits(hhmm == null ? "" : hhmm).trim().split(":");
        if (p.length < 2) return hhmm == null ? "" : hhmm;
        try {
            return String.format("%02d:%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
        } catch (NumberFormatException e) {
            return hhmm;
        }
    }

    /** Fills the class's place from the chosen address id (the user's, the teacher's or a centre's). */
    private boolean where(User u, Req q, String addressId, JsonObject t) {
        if (addressId.isEmpty()) return false;
        JsonObject a = findAddress(u, addressId);
        if (a == null) {
            for (JsonObject p : J.objects(J.arr(t, "Places"))) if (addressId.equals(J.str(p, "Id"))) a = place(p, "");
        }
        if (a == null) {
            JsonObject center = s.find("centers", "Id", addressId);
            if (center != null) {
                a = place(center, J.str(center, "Name"));
                q.addressPrice = J.num(s.settings(), "CenterPrice", 0);
            }
        }
        if (a == null) return false;
        q.address = J.str(a, "Address");
        q.lat = J.str(a, "Lat");
        q.lon = J.str(a, "Lon");
        return true;
    }

    /** A request for a lesson the teacher gives for free; it waits for the teacher. */
    private Object freeLesson(Call c) {
        User u = c.user();
        JsonObject t = s.teachers.teacher(c.str("teacherId"));
        String courseId = c.str("courseId", "");
        if (t == null || !teaches(t, courseId)) return Server.reply(1, "معلم یا درس انتخاب شده معتبر نیست", null);
        Req q = newReq(u, t, courseId, 1);
        if (!q.free) return Server.reply(1, "این درس رایگان نیست؛ از تقویم معلم زمان رزرو کنید", null);
        if (c.str("description", "").trim().isEmpty()) return Server.reply(1, "توضیحات درخواست را وارد کنید", null);
        for (Req r : requests) {
            if (r.userId.equals(u.id) && r.teacherId.equals(q.teacherId) && r.courseId.equals(courseId) && r.status.equals("waiting")) {
                return Server.reply(1, "درخواست شما برای این درس در انتظار پاسخ معلم است", null);
            }
        }
        q.description = c.str("description", "");
        LocalDate g = Dates.gregorian(c.str("date", ""));
        q.date = g == null ? Dates.today() : Dates.persian(g);
        q.start = pad(c.str("time", "00:00"));
        q.end = q.start;
        requests.add(q);
        return Server.reply(0, "درخواست شما برای معلم ارسال شد", null);
    }

    // ---- the requests list and their life ----

    private JsonObject status(String id) {
        JsonObject st = s.find("statuses", "Id", id);
        return st == null ? new JsonObject() : st;
    }

    JsonObject toJson(Req q) {
        boolean finished = q.finished();
        String st = q.status.equals("cancelled") ? "st3" : finished ? "st4" : q.status.equals("confirmed") ? "st2"
                : q.status.equals("offered") ? "st5" : "st1";
        JsonObject status = status(st);
        JsonObject t = s.teachers.teacher(q.teacherId);
        boolean active = !q.status.equals("cancelled") && !finished && !q.started();
        return J.obj("RequestId", q.id, "FullName", t == null ? "" : J.str(t, "FirstName") + " " + J.str(t, "LastName"),
                "PicturePath", "/files/img/" + q.teacherId + ".png", "CourseName", s.teachers.courseName(q.courseId),
                "Date", q.date, "StartHour", q.start, "EndHour", q.end, "PersonCount", q.personCount,
                "FirstPrice", q.firstPrice, "SecondPrice", q.secondPrice, "Description", q.description,
                "ClassroomAddress", q.address, "Latitude", q.lat, "Logntitude", q.lon,
                "StatusId", st, "StatusCode", J.integer(status, "Code", 0), "StatusMessage", J.str(status, "Message", ""),
                "Color", J.str(status, "Color", "9E9E9E"),
                "IsWaiting", q.status.equals("waiting"), "CanStudentConfirm", q.status.equals("offered") && active,
                "CanStudentCancle", active, "CanTeacherConfirm", q.status.equals("waiting") && active,
                "CanTeacherCancle", active, "IsFinish", finished, "IsPay", q.payable(),
                "PayTime", finished && !q.paid && !q.free, "RateTime", finished && (q.paid || q.free || q.cashDeclared) && !q.rated,
                "IsArchive", q.archived, "IsDeleted", q.deleted, "Rate", q.rate);
    }

    private Req mine(User u, String id) {
        for (Req r : requests) if (r.id.equals(id) && r.userId.equals(u.id)) return r;
        throw new Call.Fail(1, "درخواست یافت نشد");
    }

    /** DataType "0": all requests, "1": the classes (confirmed or held); by status, text, archived, deleted; 20 a page. */
    private Object list(Call c) {
        User u = c.user();
        boolean classes = "1".equals(c.str("dataType", "0"));
        String statusId = c.str("statusId", "");
        String text = c.str("searchText", "").trim();
        boolean archived = c.flag("isArchived"), deleted = c.flag("isDeleted");
        List<JsonObject> all = new ArrayList<>();
        for (Req q : requests) {
            if (!q.userId.equals(u.id) || q.deleted != deleted || (!deleted && q.archived != archived)) continue;
            JsonObject o = toJson(q);
            String st = J.str(o, "StatusId");
            if (classes && !st.equals("st2") && !st.equals("st4")) continue;
            if (!J.empty(statusId) && !statusId.equals(st)) continue;
            if (!text.isEmpty() && !(J.str(o, "FullName") + " " + J.str(o, "CourseName")).contains(text)) continue;
            all.add(o);
        }
        all.sort(Comparator.comparing((JsonObject o) -> J.str(o, "Date") + J.str(o, "StartHour")).reversed());
        List<JsonObject> page = J.page(all, c.integer("pageIndex", 1), c.integer("pageSize", 20), true);
        return Server.reply(0, all.isEmpty() ? "درخواستی یافت نشد" : "", J.obj("Count", all.size(), "AllRegister", page));
    }

    private Object update(Call c) {
        User u = c.user();
        Req q = mine(u, c.str("requestId", ""));
        JsonObject now = toJson(q);
        String msg;
        if (c.flag("isConfirm")) {
            if (!J.flag(now, "CanStudentConfirm")) return Server.reply(1, "این درخواست قابل تایید نیست", null);
            q.status = "confirmed";
            msg = "کلاس تایید شد";
        } else if (c.flag("isCancel")) {
            if (!J.flag(now, "CanStudentCancle")) return Server.reply(1, "این درخواست دیگر قابل لغو نیست", null);
            q.status = "cancelled";
            if (q.clockId != null) s.teachers.booked.remove(q.clockId);
            if (!J.empty(c.str("description"))) q.description = c.str("description");
            if (q.paid && q.payMethod.equals("wallet")) {
                s.payments.add(u, q.secondPrice + q.addressPrice, true, "بازگشت وجه کلاس لغو شده");
                q.paid = false;
            }
            msg = "درخواست لغو شد";
        } else if (c.flag("isArchive")) {
            if (!J.flag(now, "IsFinish") && !q.status.equals("cancelled")) return Server.reply(1, "فقط کلاس های برگزار یا لغو شده بایگانی می شوند", null);
            q.archived = true;
            msg = "درخواست بایگانی شد";
        } else if (c.flag("isDeleted")) {
            if (!J.flag(now, "IsFinish") && !q.status.equals("cancelled") && !q.archived) {
                return Server.reply(1, "کلاس پیش رو را ابتدا لغو کنید", null);
            }
            q.deleted = true;
            msg = "درخواست حذف شد";
        } else {
            return Server.reply(1, "تغییری درخواست نشده است", null);
        }
        JsonObject o = Server.reply(0, msg, null);
        o.addProperty("Token", s.users.token(u));
        return o;
    }

    /** Rates a held class: the rate and comment join the teacher's comments. */
    private Object setRate(Call c) {
        User u = c.user();
        double rate = J.dbl(c.body, "rate", 0);
        if (rate < 1 || rate > 5) return Server.reply(1, "برای ثبت نظرسنجی باید درجه ای را انتخاب نمایید", null);
        if (s.consultants.rate(u, c.str("requestId", ""), rate, c.str("description", ""))) {
            JsonObject o = Server.reply(0, "نظر شما ثبت شد", null);
            o.addProperty("Token", s.users.token(u));
            return o;
        }
        Req q = mine(u, c.str("requestId", ""));
        if (!J.flag(toJson(q), "RateTime")) return Server.reply(1, "امکان ثبت نظر برای این کلاس وجود ندارد", null);
        q.rated = true;
        q.rate = rate;
        JsonObject t = s.teachers.teacher(q.teacherId);
        if (t != null) {
            if (!t.has("Comments")) t.add("Comments", new JsonArray());
            t.getAsJsonArray("Comments").add(J.obj("Comment", c.str("description", ""), "Rate", rate,
                    "CourseId", q.courseId, "DateString", Dates.today()));
        }
        JsonObject o = Server.reply(0, "نظر شما ثبت شد", null);
        o.addProperty("Token", s.users.token(u));
        return o;
    }

    // ---- paying for classes ----

    private boolean guaranteeFree(User u, Req q) {
        JsonObject t = s.teachers.teacher(q.teacherId);
        if (t == null || !J.flag(t, "HaveGuarantee")) return false;
        for (Req r : requests) {
            if (r != q && r.userId.equals(u.id) && r.teacherId.equals(q.teacherId) && (r.paid || r.payMethod.equals("guarantee"))) return false;
        }
        return true;
    }

    /** The ways to pay for a held class: the guaranteed free session, cash, the wallet, online. */
    private Object payTypes(Call c) {
        User u = c.user();
        Req q = mine(u, c.str("requestId", ""));
        if (q.paid || q.free) return Server.reply(1, "هزینه این کلاس پرداخت شده است", null);
        long cost = q.secondPrice + q.addressPrice;
        JsonArray items = new JsonArray();
        if (guaranteeFree(u, q)) items.add(J.obj("Type", 0, "Text", "جلسه رایگان (تضمین یک جلسه)", "IsOnline", false));
        items.add(J.obj("Type", 1, "Text", "پرداخت نقدی به معلم", "IsOnline", false));
        if (u.balance >= cost) items.add(J.obj("Type", 2, "Text", "پرداخت از کیف پول", "IsOnline", false));
        items.add(J.obj("Type", 3, "Text", "پرداخت اینترنتی", "IsOnline", true));
        return Server.ok(J.obj("RequestId", q.id, "Cost", cost, "ItemsList", items));
    }

    private Object setPayment(Call c) {
        User u = c.user();
        Req q = mine(u, c.str("requestId", ""));
        if (q.paid || q.free) return Server.reply(1, "هزینه این کلاس پرداخت شده است", null);
        long cost = q.secondPrice + q.addressPrice;
        String msg;
        switch (c.str("type", "")) {
            case "0":
                if (!guaranteeFree(u, q)) return Server.reply(1, "جلسه رایگان برای این کلاس ممکن نیست", null);
                q.paid = true;
                q.payMethod = "guarantee";
                msg = "جلسه رایگان برای شما ثبت شد";
                break;
            case "1":
                q.cashDeclared = true;
                msg = "پرداخت نقدی ثبت شد و پس از تایید معلم تسویه می شود";
                break;
            case "2":
                if (!s.payments.payFromWallet(u, cost, "پرداخت کلاس " + s.teachers.courseName(q.courseId))) {
                    return Server.reply(1, "موجودی کیف پول کافی نیست", null);
                }
                q.paid = true;
                q.payMethod = "wallet";
                msg = "هزینه کلاس از کیف پول پرداخت شد";
                break;
            default:
                return Server.reply(1, "لطفاً نوع پرداخت خود را مشخص کنید", null);
        }
        JsonObject o = Server.reply(0, msg, null);
        o.addProperty("Token", s.users.token(u));
        return o;
    }

    /** The user's confirmed classes still to be paid, with the bons they can use. */
    private Object readyToPay(Call c) {
        User u = c.user();
        JsonArray list = new JsonArray();
        for (Req q : requests) {
            if (!q.userId.equals(u.id) || !q.payable() || q.deleted) continue;
            JsonObject o = toJson(q);
            list.add(J.obj("RequestId", q.id, "CourseName", J.str(o, "CourseName"), "FullName", J.str(o, "FullName"),
                    "PicturePath", J.str(o, "PicturePath"), "Date", q.date, "StartHour", q.start, "EndHour", q.end,
                    "FirstPrice", q.firstPrice, "SecondPrice", q.secondPrice));
        }
        return Server.reply(0, list.size() == 0 ? "کلاسی برای پرداخت وجود ندارد" : "",
                J.obj("BonCount", u.bon, "BonPrice", J.num(s.settings(), "BonPercentage", 0), "GetRegisterClassForPayList", list));
    }

    /**
     * The factor of the chosen classes (a bon takes BonPercentage of a class's first price). On
     * the final step it pays from the wallet, gives the gateway URL (code 1), or records a card
     * transfer's tracking code for checking (the classes stay unpaid).
     */
    private Object factor(Call c) {
        User u = c.user();
        List<Req> chosen = new ArrayList<>();
        List<Boolean> bons = new ArrayList<>();
        for (JsonObject e : J.objects(c.arr("requestedList"))) {
            Req q = mine(u, J.str(e, "requestId", ""));
            if (!q.payable()) return Server.reply(2, "کلاس " + s.teachers.courseName(q.courseId) + " قابل پرداخت نیست", null);
            chosen.add(q);
            bons.add(J.flag(e, "haveBon"));
        }
        if (chosen.isEmpty()) return Server.reply(2, "کلاسی برای پرداخت انتخاب نشده است", null);
        long pct = J.num(s.settings(), "BonPercentage", 0);
        long total = 0, place = 0, discount = 0, bonPrice = 0;
        int bonsLeft = (int) u.bon, bonsUsed = 0;
        JsonArray lines = new JsonArray();
        for (int i = 0; i < chosen.size(); i++) {
            Req q = chosen.get(i);
            long bon = bons.get(i) && bonsLeft > 0 ? q.firstPrice * pct / 100 : 0;
            if (bon > 0) {
                bonsLeft--;
                bonsUsed++;
            }
            long d = q.firstPrice - q.secondPrice;
            lines.add(J.obj("ClassName", s.teachers.courseName(q.courseId), "Date", q.date, "StartTime", q.start,
                    "EndTime", q.end, "PersonCount", q.personCount, "RealPrice", q.firstPrice, "Price", q.secondPrice,
                    "Discount", d, "AddressPrice", q.addressPrice, "BonPrice", bon,
                    "TotalPrice", q.secondPrice + q.addressPrice - bon));
            total += q.firstPrice + q.addressPrice;
            place += q.addressPrice;
            discount += d + bon;
            bonPrice += bon;
        }
        long fin = Math.max(0, total - discount);
        JsonObject factor = J.obj("DetailsRentevelFactorList", lines, "TotalPrice", total, "TotalPlacePrice", place,
                "BonPrice", bonPrice, "TotalDiscount", discount, "FinalPrice", fin,
                "StudentName", u.fullName(), "StudentMobileNumber", u.mobile);
        if (!"true".equalsIgnoreCase(c.str("finalStep", "false"))) return Server.ok(J.obj("FactorRentevelObject", factor));
        String paymentId = c.str("paymentId", "");
        String kind = s.payments.kind(paymentId);
        int used = bonsUsed;
        Runnable settle = () -> {
            for (Req q : chosen) {
                q.paid = true;
                q.payMethod = "online";
            }
            u.bon -= used;
            s.walletChanged(u);
        };
        if (kind.equals("wallet")) {
            if (!s.payments.payFromWallet(u, fin, "پرداخت فاکتور کلاس")) return Server.reply(2, "موجودی کیف پول کافی نیست", null);
            settle.run();
            for (Req q : chosen) q.payMethod = "wallet";
            return Server.reply(0, "پرداخت با موفقیت انجام شد", J.obj("FactorRentevelObject", factor));
        }
        if (kind.equals("card")) {
            if (J.empty(c.str("trackingCode"))) return Server.reply(2, "کد پیگیری را وارد کنید", null);
            for (Req q : chosen) q.payMethod = "card:" + c.str("trackingCode");
            return Server.reply(0, "پرداخت شما ثبت شد و پس از بررسی تایید می شود", J.obj("FactorRentevelObject", factor));
        }
        if (kind.equals("online")) {
            String url = s.payments.gatewayUrl(u, paymentId, fin, "پرداخت فاکتور کلاس", 0, settle);
            return Server.reply(1, "به درگاه پرداخت منتقل می شوید", J.obj("Url", url, "FactorRentevelObject", factor));
        }
        return Server.reply(2, "روش پرداخت را انتخاب کنید", null);
    }
}
