/*
 * Part of the SunDatePicker replacement (com.alirezaafkar.sundatepicker), which no registry serves: three
 * number wheels (year, month 1-12, day) over Persian (Jalali) dates, kept within a first and last day and
 * within the month's length. The Persian date picker dialog replacement (ir.hamsaa.persiandatepicker)
 * shows it too.
 */
package com.alirezaafkar.sundatepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.huri.jcal.JalaliCalendar;

@SuppressLint("ViewConstructor")
public class PersianDayPicker extends LinearLayout {
    private final int[] first;
    private final int[] last;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    /** first, last and initial are {year, month, day}; initial is moved within the bounds. */
    public PersianDayPicker(Context context, int[] first, int[] last, int[] initial) {
        super(context);
        this.first = first;
        this.last = last;
        setOrientation(HORIZONTAL);
        year = wheel(context);
        month = wheel(context);
        day = wheel(context);
        year.setMinValue(first[0]);
        year.setMaxValue(last[0]);
        setDate(initial[0], initial[1], initial[2]);
        NumberPicker.OnValueChangeListener refresh = (picker, oldValue, newValue) -> setDate(getYear(), getMonth(), getDay());
        year.setOnValueChangedListener(refresh);
        month.setOnValueChangedListener(refresh);
    }

    private NumberPicker wheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setDate(int y, int m, int d) {
        y = clamp(y, first[0], last[0]);
        year.setValue(y);
        range(month, y == first[0] ? first[1] : 1, y == last[0] ? last[1] : 12);
        month.setValue(clamp(m, month.getMinValue(), month.getMaxValue()));
        m = month.getValue();
        int lastDay = JalaliCalendar.monthLength(y, m);
        if (y == last[0] && m == last[1])
            lastDay = Math.min(lastDay, last[2]);
        range(day, y == first[0] && m == first[1] ? first[2] : 1, lastDay);
        day.setValue(clamp(d, day.getMinValue(), day.getMaxValue()));
    }

    public int getYear() {
        return year.getValue();
    }

    public int getMonth() {
        return month.getValue();
    }

    public int getDay() {
        return day.getValue();
    }

    private static void range(NumberPicker picker, int min, int max) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
