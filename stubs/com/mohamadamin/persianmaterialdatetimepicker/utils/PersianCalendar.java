/*
 * Replacement for PersianCalendar of persianmaterialdatetimepicker
 * (com.mohamadamin.persianmaterialdatetimepicker.utils), which no registry serves: a Gregorian calendar
 * that also tells its day's Persian (Jalali) year, month (zero-based, 0 = Farvardin) and day.
 */
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

import ir.huri.jcal.JalaliCalendar;

public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar(long millis) {
        setTimeInMillis(millis);
    }

    public int getPersianYear() {
        return new JalaliCalendar(this).getYear();
    }

    public int getPersianMonth() {
        return new JalaliCalendar(this).getMonth() - 1;
    }

    public int getPersianDay() {
        return new JalaliCalendar(this).getDay();
    }
}
