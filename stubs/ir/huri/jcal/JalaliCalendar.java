/*
 * Replacement for JalaliCalendar (ir.huri.jcal), which no registry serves: a Persian (Jalali) date and its
 * Gregorian day. Leap years follow the 33-year arithmetic rule, which agrees with the Iranian calendar over
 * this century; days are counted from 1970-01-01. The replacements of the Persian date pickers (sundatepicker,
 * hamsaa, persianmaterialdatetimepicker) use this arithmetic too.
 */
package ir.huri.jcal;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class JalaliCalendar {
    /** 1 Farvardin 1403 fell on 2024-03-20. */
    private static final int REFERENCE_YEAR = 1403;
    private static final long REFERENCE_NOWRUZ = daysFromCivil(2024, 3, 20);

    private final int year;
    private final int month;
    private final int day;

    /** month is 1 (Farvardin) to 12 (Esfand). */
    public JalaliCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The Persian date of the calendar's day. */
    public JalaliCalendar(Calendar gregorian) {
        this(fromEpochDay(daysFromCivil(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1,
                gregorian.get(Calendar.DAY_OF_MONTH))));
    }

    private JalaliCalendar(int[] ymd) {
        this(ymd[0], ymd[1], ymd[2]);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The same day in the Gregorian calendar, at local midnight. */
    public GregorianCalendar toGregorian() {
        int[] g = civilFromDays(toEpochDay());
        return new GregorianCalendar(g[0], g[1] - 1, g[2]);
    }

    public static boolean isLeap(int year) {
        return ((25 * year + 11) % 33 + 33) % 33 < 8;
    }

    public static int monthLength(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return isLeap(year) ? 30 : 29;
    }

    private long toEpochDay() {
        int dayOfYear = month <= 6 ? (month - 1) * 31 : 186 + (month - 7) * 30;
        return nowruz(year) + dayOfYear + day - 1;
    }

    /** Days from 1970-01-01 to 1 Farvardin of the year. */
    private static long nowruz(int year) {
        long days = REFERENCE_NOWRUZ;
        for (int y = REFERENCE_YEAR; y < year; y++)
            days += isLeap(y) ? 366 : 365;
        for (int y = REFERENCE_YEAR - 1; y >= year; y--)
            days -= isLeap(y) ? 366 : 365;
        return days;
    }

    private static int[] fromEpochDay(long epochDay) {
        int year = REFERENCE_YEAR + (int) Math.floor((epochDay - REFERENCE_NOWRUZ) / 365.2422);
        long start = nowruz(year);
        while (start > epochDay)
            start = nowruz(--year);
        while (nowruz(year + 1) <= epochDay)
            start = nowruz(++year);
        int dayOfYear = (int) (epochDay - start);
        if (dayOfYear < 186)
            return new int[]{year, dayOfYear / 31 + 1, dayOfYear % 31 + 1};
        return new int[]{year, (dayOfYear - 186) / 30 + 7, (dayOfYear - 186) % 30 + 1};
    }

    /** Days from 1970-01-01 to a proleptic Gregorian date (month 1-12). */
    private static long daysFromCivil(int y, int m, int d) {
        y -= m <= 2 ? 1 : 0;
        long era = floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153L * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    private static long floorDiv(long a, long b) {
        return a >= 0 ? a / b : -((-a + b - 1) / b);
    }

    private static int[] civilFromDays(long z) {
        z += 719468;
        long era = floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int d = (int) (doy - (153 * mp + 2) / 5 + 1);
        int m = (int) (mp < 10 ? mp + 3 : mp - 9);
        int y = (int) (yoe + era * 400 + (m <= 2 ? 1 : 0));
        return new int[]{y, m, d};
    }
}
