/*
 * Replacement for the Persian date picker dialog (ir.hamsaa.persiandatepicker), which no registry serves:
 * a dialog for picking a Persian (Jalali) day between the first and last year (-1 = this year), starting
 * at the given date; the positive button hands the day to the Listener, the negative one closes it
 * (onDismissed), and the today button, when visible, moves the wheels to today.
 */
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

import com.alirezaafkar.sundatepicker.PersianDayPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;
import ir.huri.jcal.JalaliCalendar;

/**
 * Builds an AlertDialog around a PersianDayPicker that runs from 1 Farvardin of the first year to
 * the last day of Esfand of the last year, where -1 stands for the current Persian year and a last
 * year below the first is raised to it; the positive button hands the listener a PersianCalendar
 * set from the wheels, and any cancel, the negative button included, reports onDismissed.
 */
public class PersianDatePickerDialog {
    private static final int THIS_YEAR = -1;

    private final Context context;
    private String positiveText = "تایید";
    private String negativeText = "انصراف";
    private String todayText = "امروز";
    private boolean todayVisible;
    private int minYear = THIS_YEAR;
    private int maxYear = THIS_YEAR;
    private PersianCalendar initDate;
    private Integer actionTextColor;
    private Listener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setInitDate(PersianCalendar date) {
        initDate = date;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        PersianCalendar today = new PersianCalendar();
        int thisYear = today.getPersianYear();
        int from = minYear == THIS_YEAR ? thisYear : minYear;
        int to = Math.max(from, maxYear == THIS_YEAR ? thisYear : maxYear);
        PersianCalendar start = initDate != null ? initDate : today;
        PersianDayPicker picker = new PersianDayPicker(context, new int[]{from, 1, 1},
                new int[]{to, 12, JalaliCalendar.monthLength(to, 12)},
                new int[]{start.getPersianYear(), start.getPersianMonth(), start.getPersianDay()});
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(positiveText, (d, which) -> {
                    if (listener != null) {
                        PersianCalendar picked = new PersianCalendar();
                        picked.setPersianDate(picker.getYear(), picker.getMonth(), picker.getDay());
                        listener.onDateSelected(picked);
                    }
                })
                .setNegativeButton(negativeText, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (listener != null)
                        listener.onDismissed();
                });
        if (todayVisible)
            builder.setNeutralButton(todayText, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (todayVisible)
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v ->
                    picker.setDate(today.getPersianYear(), today.getPersianMonth(), today.getPersianDay()));
        if (actionTextColor != null) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null)
                    button.setTextColor(actionTextColor);
            }
        }
    }
}
