/*
 * Replacement for the Persian date picker's Listener (ir.hamsaa.persiandatepicker), which no registry
 * serves: told of the picked date, or that the dialog was closed without one.
 */
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public interface Listener {
    void onDateSelected(PersianCalendar persianCalendar);

    void onDismissed();
}
