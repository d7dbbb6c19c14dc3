package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Part of the server stand-in: the start (guest token, base data), sign-in with an SMS code,
 * the profile, the avatar upload, provinces/cities/districts.
 */
final class Membership {
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private final Server s;
    private final Random random = new Random();
    /** Pending sign-in codes by mobile number. */
    private final Map<String, Pending> pending = new HashMap<>();

    private static final class Pending {
        final String code;
        final String deviceId;
        final long at = System.currentTimeMillis();

        Pending(String code, String deviceId) {
            this.code = code;
            this.deviceId = deviceId;
        }
    }

    Membership(Server s) {
        this.s = s;
        s.route("Membership/TemporaryRgister", this::temporary);
        s.route("Setting/GetBaseData", this::baseData);
        s.route("Setting/GetPublicData", c -> Server.ok(J.obj(
                "BonPercentage", s.settings().get("BonPercentage"),
                "MainDiscount", s.settings().get("MainDiscount"),
                "PersonCountPercentage", s.settings().get("PersonCountPercentage"),
                "StatusList", s.list("statuses"))));
        s.route("Setting/GetDateNow", c -> Server.ok(J.without(dateTimeNow(), "Hour", "Minute", "Second")));
        s.route("membershipVTwo/SignIn", this::signIn);
        s.route("membership/CheckCode", this::checkCode);
        s.route("membershipvtwo/SecondRgister", this::secondRegister);
        s.route("membershipvtwo/GetUserInfo", this::userInfo);
        s.route("Membership/updatetoken", c -> tokenReply(0, "", c.caller()));
        s.route("Membership/UploadProfilePath", this::avatar);
        s.route("membership/GetUserGeoLocation", this::geo);
    }

    private JsonObject tokenReply(int code, String message, User u) {
        JsonObject o = Server.reply(code, message, null);
        o.addProperty("Token", s.users.token(u));
        return o;
    }

    /** A guest token for the device id; the same guest for the same device. */
    private Object temporary(Call c) {
        User g = s.users.guest(c.str("deviceId"));
        return tokenReply(0, "", g);
    }

    /** GodObjectResult: the configuration the splash stores, pointing the app at this server. */
    private Object baseData(Call c) {
        User u = s.users.byToken(c.str("token"));
        if (u == null) u = s.users.guest(c.str("deviceId"));
        JsonObject set = s.settings();
        JsonObject result = J.obj(
                "BasePath", c.base,
                "BasePort", String.valueOf(s.port()),
                "ChatUrl", c.base,
                "OnlineExamBasePath", c.base + "/pages/zhivar/exam?",
                "OnlineExamResultBasePath", c.base + "/pages/zhivar/result",
                "LogoPicturePath", "/files/img/logo.png",
                "DrawerPicturePath", "/files/img/drawer.png",
                "RenteVelPhoneNumber", set.get("PhoneNumbers"),
                "ModuleActive", set.get("ModuleActive"),
                "MainDiscount", set.get("MainDiscount"),
                "PersonCountPercentage", set.get("PersonCountPercentage"),
                "BonPercentage", set.get("BonPercentage"),
                "VersionObject", set.get("VersionObject"),
                "BaseStringList", s.list("baseStrings"),
                "HelpStringList", s.list("helpStrings"),
                "FileTypeList", s.list("fileTypes"),
                "StatusList", s.list("statuses"),
                "PackegeObjectList", packages(u),
                "DateTimeNowObject", dateTimeNow());
        JsonObject o = Server.reply(0, "", result);
        o.addProperty("Token", s.users.token(u));
        return o;
    }

    /** The packages with whether this user bought each. */
    JsonArray packages(User u) {
        JsonArray a = new JsonArray();
        for (JsonObject p : J.objects(s.list("packages"))) {
            a.add(J.obj("Name", J.str(p, "Name"), "Title", J.str(p, "Title"), "Type", J.integer(p, "Type", 0),
                    "IsBuy", u != null && u.packages.contains(J.integer(p, "Type", 0))));
        }
        return a;
    }

    static JsonObject dateTimeNow() {
        ZonedDateTime now = Dates.now();
        int[] j = Dates.toJalali(now.getYear(), now.getMonthValue(), now.getDayOfMonth());
        return J.obj("ShamsiYear", j[0], "ShamsiMonth", j[1], "ShamsiDay", j[2],
                "Hour", now.getHour(), "Minute", now.getMinute(), "Second", now.getSecond(),
                // The app reads this instant on a UTC calendar, so it carries the stand-in's wall-clock time.
                "Millisecond", now.toLocalDateTime().toInstant(java.time.ZoneOffset.UTC).toEpochMilli());
    }

    static boolean validMobile(String m) {
        return m != null && J.latinDigits(m).matches("09[0-9]{9}");
    }

    /** Sends a 4-digit code by the SMS stand-in and gives a sign-in token naming the number. */
    private Object signIn(Call c) {
        String mobile = c.str("mobileNumber", "");
        mobile = J.latinDigits(mobile).trim();
        if (!validMobile(mobile)) return Server.reply(1, "شماره همراه وارد شده معتبر نیست", null);
        String code = String.format("%04d", random.nextInt(10000));
        pending.put(mobile, new Pending(code, c.str("deviceId", "")));
        s.sms(mobile, "کد ورود شما:", code);
        User existing = s.users.byMobile(mobile);
        JsonObject o = Server.reply(0, "کد تایید به شماره " + mobile + " ارسال شد",
                J.obj("PackegeObjectList", packages(existing)));
        o.addProperty("Token", s.users.sign(J.obj("Purpose", "signin", "MobileNumber", mobile,
                "iat", System.currentTimeMillis() / 1000)));
        return o;
    }

    /** Checks the code sent to the number the sign-in token names; on a match, the user's token. */
    private Object checkCode(Call c) {
        JsonObject claims = s.users.verify(c.str("token"));
        String mobile = claims == null ? null : J.str(claims, "MobileNumber");
        if (mobile == null || !"signin".equals(J.str(claims, "Purpose"))) {
            return Server.reply(1, "ابتدا شماره همراه خود را وارد کنید", null);
        }
        Pending p = pending.get(mobile);
        if (p == null || System.currentTimeMillis() - p.at > CODE_LIFE_MS) {
            pending.remove(mobile);
            return Server.reply(2, "کد تایید منقضی شده است؛ دوباره درخواست کنید", null);
        }
        if (!p.code.equals(J.latinDigits(c.str("code", "")).trim())) {
            return Server.reply(1, "کد تایید وارد شده صحیح نیست", null);
        }
        pending.remove(mobile);
        User u = s.users.signUp(mobile, p.deviceId);
        return tokenReply(0, "خوش آمدید", u);
    }

    private Object secondRegister(Call c) {
        User u = c.user();
        String first = c.str("firstName", "").trim();
        String last = c.str("lastName", "").trim();
        if (first.isEmpty() || last.isEmpty()) return Server.reply(1, "نام و نام خانوادگی را وارد کنید", null);
        Boolean gender = c.bool("gender");
        if (gender == null) return Server.reply(1, "جنسیت را انتخاب کنید", null);
        String courseId = c.str("courseId", "");
        JsonObject grade = s.find("courses", "Id", courseId);
        if (grade == null) return Server.reply(1, "پایه تحصیلی را انتخاب کنید", null);
        String parent = J.latinDigits(c.str("parentNumber", "")).trim();
        if (!parent.isEmpty() && !validMobile(parent)) return Server.reply(2, "شماره همراه والدین معتبر نیست", null);
        String reagent = c.str("userCodeReagent", "").trim();
        User referrer = null;
        if (!reagent.isEmpty() && !u.secondRegister) {
            for (User o : s.users.all()) if (!o.guest && o != u && reagent.equals(o.userCode)) referrer = o;
            if (referrer == null) return Server.reply(2, "کد معرف وارد شده معتبر نیست", null);
        }
        JsonObject p = u.profile;
        p.addProperty("FirstName", first);
        p.addProperty("LastName", last);
        p.addProperty("Gender", gender);
        p.addProperty("CourseId", courseId);
        p.addProperty("Grade", J.str(grade, "Name"));
        p.addProperty("ParentMobileNumber", parent);
        p.addProperty("NationalCode", c.str("nationalCode", ""));
        for (String k : new String[]{"Email", "PostalCode", "Address", "StateId", "StateName", "CityId", "CityName",
                "DistrictId", "DistrictName", "Latitude", "Longitude", "ClassId", "ClassName"}) {
            String v = c.str(k);
            if (v != null) p.addProperty(k, v);
        }
        if (referrer != null) {
            long gift = J.num(s.settings(), "ReferralBon", 0);
            referrer.bon += gift;
            u.bon += gift;
            s.walletChanged(referrer);
        }
        u.secondRegister = true;
        u.managerConfirm = true;
        return tokenReply(0, "اطلاعات شما ثبت شد", u);
    }

    /** The caller's profile, or (userId given) a teacher's or consultant's public profile. */
    private Object userInfo(Call c) {
        String id = c.str("userId", "");
        if (!id.isEmpty()) {
            JsonObject t = Teachers.person(s, id);
            if (t == null) return Server.reply(1, "کاربر یافت نشد", null);
            return Server.ok(J.obj("FirstName", J.str(t, "FirstName"), "LastName", J.str(t, "LastName"),
                    "Picture", Teachers.picture(t), "Rate", s.teachers.rate(t, null), "Gender", J.flag(t, "Gender"),
                    "CityName", J.str(t, "City"), "CourseId", ""));
        }
        User u = c.user();
        JsonObject r = u.profile.deepCopy();
        r.addProperty("MobileNumber", u.mobile);
        if (!r.has("Gender")) r.addProperty("Gender", false);
        if (!r.has("CourseId")) r.addProperty("CourseId", "");
        r.addProperty("Rate", 0);
        return Server.ok(r);
    }

    private Object avatar(Call c) {
        User u = c.user();
        Call.Upload f = c.firstFile();
        if (f == null || f.bytes.length == 0) return Server.reply(1, "فایلی ارسال نشد", null);
        String path = s.files.save(f);
        u.profile.addProperty("Picture", path);
        JsonObject o = tokenReply(0, "تصویر پروفایل ذخیره شد", u);
        o.addProperty("Url", path);
        return o;
    }

    /** Provinces (level "b"), the cities of a province ("c") or the districts of a city ("d"); the reply's Level is 1, 2 or 3. */
    private Object geo(Call c) {
        String level = c.str("level", "b");
        String parent = c.str("id", "");
        JsonArray out = new JsonArray();
        for (JsonObject p : J.objects(s.list("places"))) {
            if (!level.equalsIgnoreCase(J.str(p, "Level"))) continue;
            if (!level.equalsIgnoreCase("b") && !parent.equals(J.str(p, "ParentId"))) continue;
            out.add(J.obj("Id", J.str(p, "Id"), "Text", J.str(p, "Text"), "Level", "bcd".indexOf(J.str(p, "Level")) + 1));
        }
        return Server.ok(out);
    }

    /** The name of a place by id, or "". */
    static String placeName(Server s, String id) {
        JsonObject p = s.find("places", "Id", id);
        return p == null ? "" : J.str(p, "Text", "");
    }
}
