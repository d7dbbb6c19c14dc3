/*
 * Replacement for SunDatePicker's DateSetListener (com.alirezaafkar.sundatepicker.interfaces), which no
 * registry serves: told of the picked day as a Gregorian calendar and as Persian year, month (1-12) and day.
 */
package com.alirezaafkar.sundatepicker.interfaces;

import java.util.Calendar;

public interface DateSetListener {
    void onDateSet(int id, Calendar calendar, int day, int month, int year);
}
