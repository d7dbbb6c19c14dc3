/*
 * Replacement for SunDatePicker's DatePicker (com.alirezaafkar.sundatepicker), which no registry serves: a
 * dialog for picking a Persian (Jalali) day between an optional first and last day (months 1-12), starting
 * at today; OK hands the day to the DateSetListener with the picker's id.
 */
package com.alirezaafkar.sundatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;

import java.util.GregorianCalendar;

import ir.huri.jcal.JalaliCalendar;

public class DatePicker extends DialogFragment {
    /** Years offered before and after today when no bound is given. */
    private static final int SPAN_YEARS = 10;

    private int pickerId;
    private int[] first;
    private int[] last;
    private DateSetListener listener;

    public DatePicker() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        JalaliCalendar today = new JalaliCalendar(new GregorianCalendar());
        int[] now = {today.getYear(), today.getMonth(), today.getDay()};
        int[] from = first != null ? first
                : new int[]{Math.min(now[0], last != null ? last[0] : now[0]) - SPAN_YEARS, 1, 1};
        int[] to = last;
        if (to == null) {
            int y = Math.max(now[0], from[0]) + SPAN_YEARS;
            to = new int[]{y, 12, JalaliCalendar.monthLength(y, 12)};
        }
        PersianDayPicker picker = new PersianDayPicker(requireContext(), from, to, now);
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton("تایید", (dialog, which) -> {
                    if (listener != null)
                        listener.onDateSet(pickerId,
                                new JalaliCalendar(picker.getYear(), picker.getMonth(), picker.getDay()).toGregorian(),
                                picker.getDay(), picker.getMonth(), picker.getYear());
                })
                .setNegativeButton("انصراف", null)
                .create();
    }

    public static class Builder {
        private int id;
        private int[] first;
        private int[] last;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder minDate(int year, int month, int day) {
            this.first = new int[]{year, month, day};
            return this;
        }

        public Builder maxDate(int year, int month, int day) {
            this.last = new int[]{year, month, day};
            return this;
        }

        public DatePicker build(DateSetListener listener) {
            DatePicker picker = new DatePicker();
            picker.pickerId = id;
            picker.first = first;
            picker.last = last;
            picker.listener = listener;
            return picker;
        }
    }
}
