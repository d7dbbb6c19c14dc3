/*
 * Replacement for FancyShowCaseView's FocusShape (me.toptas.fancyshowcase), which no registry serves: the
 * shape of the clear window the show case leaves around the focused view (the app uses rounded rectangles).
 */
package me.toptas.fancyshowcase;

public enum FocusShape {
    ROUNDED_RECTANGLE
}
