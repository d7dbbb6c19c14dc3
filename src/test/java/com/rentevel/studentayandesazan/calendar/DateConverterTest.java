/*
 * Checks conversion between civil (Gregorian) dates and Persian dates in both directions on known
 * pairs, then the Persian month lengths, the weekday, day stepping and month names. Each date is
 * flattened to text of its year, month and day, so a failing assert shows the whole date at once.
 */
package com.rentevel.studentayandesazan.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateConverterTest {

    /**
     * Persian dates use slashes and civil dates use dashes, with no zero padding, so month 1
     * prints as 1.
     */
    private static String text(PersianDate date) {
        return date.getYear() + "/" + date.getMonth() + "/" + date.getDayOfMonth();
    }

    private static String text(CivilDate date) {
        return date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth();
    }

    @Test
    public void convertsKnownDatesBothWays() {
        assertEquals("1403/1/1", text(DateConverter.INSTANCE.civilToPersian(new CivilDate(2024, 3, 20))));
        assertEquals("1403/9/27", text(DateConverter.INSTANCE.civilToPersian(new CivilDate(2024, 12, 17))));
        // The day before the 1403 new year is the 29th of month 12, since 1402 ends in a 29-day
        // month.
        assertEquals("1402/12/29", text(DateConverter.INSTANCE.civilToPersian(new CivilDate(2024, 3, 19))));
        assertEquals("1357/11/22", text(DateConverter.INSTANCE.civilToPersian(new CivilDate(1979, 2, 11))));
        // 1403 has a 30th day in month 12, and it falls on 20 March 2025, a year after the 1403
        // new year checked above.
        assertEquals("2025-3-20", text(DateConverter.INSTANCE.persianToCivil(new PersianDate(1403, 12, 30))));
        assertEquals("2024-12-17", text(DateConverter.INSTANCE.persianToCivil(new PersianDate(1403, 9, 27))));
    }

    @Test
    public void persianMonthsWeekdaysAndNextDay() {
        PersianDate date = new PersianDate(1403, 12, 29);
        assertEquals(30, date.getNumberDaysMonth(1403, 12));
        assertEquals(29, date.getNumberDaysMonth(1402, 12));
        assertEquals(31, date.getNumberDaysMonth(1403, 6));
        // 1 Farvardin 1403 was a Wednesday (java.util.Calendar.WEDNESDAY = 4).
        assertEquals(4, new PersianDate(1403, 1, 1).getDayOfWeek());
        // Both calls use the same object and the second continues from where the first left it: 29
        // becomes 30 of month 12, then 1 of month 1 of 1404.
        assertEquals("1403/12/30", text(date.addDay()));
        assertEquals("1404/1/1", text(date.addDay()));
        assertEquals("آذر", PersianDate.Companion.getNameMonth(9));
    }
}
