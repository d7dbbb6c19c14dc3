/*
 * Replacement for FancyShowCaseView's OnViewInflateListener (me.toptas.fancyshowcase.listener), which no
 * registry serves: told when the show case's custom view has been inflated, to fill it and wire its buttons.
 */
package me.toptas.fancyshowcase.listener;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
