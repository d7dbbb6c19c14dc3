/*
 * Converts Gregorian dates to Persian ones and back by counting days through 33-year (12053-day),
 * 4-year (1461-day) and 400-year cycles, and writes them as zero-padded "yyyy/MM/dd". Parsing
 * accepts Persian digits, '/' or '-' separators and a trailing time after a space, but gives null
 * for a year outside 1000-1600, a month outside 1-12 or a day outside 1-31. now and today use this
 * machine's default zone, and dayName maps ISO weekdays, starting with Monday, onto DAY_NAMES.
 */
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Part of the server stand-in: the Persian (Shamsi) calendar as the app shows dates, written
 * "yyyy/MM/dd" with Latin digits so that such strings sort and compare as dates.
 */
final class Dates {
    /** The stand-in's clock: this machine's zone, the one the app run here keeps its own clock in. */
    static final ZoneId ZONE = ZoneId.systemDefault();
    private static final String[] DAY_NAMES = {"دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه", "یکشنبه"};

    private Dates() {
    }

    static ZonedDateTime now() {
        return ZonedDateTime.now(ZONE);
    }

    static String today() {
        return persian(now().toLocalDate());
    }

    static String persian(LocalDate d) {
        int[] j = toJalali(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        return String.format("%04d/%02d/%02d", j[0], j[1], j[2]);
    }

    /** The Gregorian date of a "yyyy/MM/dd" Persian date (Persian digits or "-" allowed), or null. */
    static LocalDate gregorian(String persian) {
        int[] p = parts(persian);
        if (p == null) return null;
        int[] g = toGregorian(p[0], p[1], p[2]);
        return LocalDate.of(g[0], g[1], g[2]);
    }

    /** The same date written "yyyy/MM/dd", or null when it is not a Persian date. */
    static String normal(String persian) {
        int[] p = parts(persian);
        return p == null ? null : String.format("%04d/%02d/%02d", p[0], p[1], p[2]);
    }

    static String plusDays(String persian, int days) {
        LocalDate g = gregorian(persian);
        return g == null ? null : persian(g.plusDays(days));
    }

    static String dayName(String persian) {
        LocalDate g = gregorian(persian);
        if (g == null) return "";
        DayOfWeek w = g.getDayOfWeek();
        return DAY_NAMES[w.getValue() - 1];
    }

    private static int[] parts(String s) {
        if (s == null) return null;
        String t = J.latinDigits(s).trim();
        int sp = t.indexOf(' ');
        if (sp > 0) t = t.substring(0, sp);
        String[] p = t.split("[/-]");
        if (p.length < 3) return null;
        try {
            int y = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]), d = Integer.parseInt(p[2]);
            if (y < 1000 || y > 1600 || m < 1 || m > 12 || d < 1 || d > 31) return null;
            return new int[]{y, m, d};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int[] toJalali(int gy, int gm, int gd) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm, jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }

    static int[] toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668 + 365L * jy + (jy / 33) * 8L + ((jy % 33) + 3) / 4 + jd
                + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] len = {0, 31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm;
        for (gm = 0; gm < 13 && gd > len[gm]; gm++) gd -= len[gm];
        return new int[]{(int) gy, gm, (int) gd};
    }
}
