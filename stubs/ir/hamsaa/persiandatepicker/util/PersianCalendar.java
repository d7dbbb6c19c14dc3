/*
 * Replacement for the Persian date picker's PersianCalendar (ir.hamsaa.persiandatepicker.util), which no
 * registry serves: a Gregorian calendar (now, at first) that can be set by a Persian (Jalali) date and
 * tells its day's Persian year, month (1 = Farvardin) and day.
 */
package ir.hamsaa.persiandatepicker.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ir.huri.jcal.JalaliCalendar;

public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
        super();
    }

    /** Moves to the Persian date, keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        GregorianCalendar g = new JalaliCalendar(year, month, day).toGregorian();
        set(g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH));
    }

    public int getPersianYear() {
        return new JalaliCalendar(this).getYear();
    }

    public int getPersianMonth() {
        return new JalaliCalendar(this).getMonth();
    }

    public int getPersianDay() {
        return new JalaliCalendar(this).getDay();
    }
}
