/*
 * Replacement for FancyShowCaseQueue (me.toptas.fancyshowcase), which no registry serves: shows the added
 * show cases one after another, each when the one before it is hidden; cancel stops the rest.
 */
package me.toptas.fancyshowcase;

import java.util.ArrayDeque;
import java.util.Deque;

public class FancyShowCaseQueue {
    private final Deque<FancyShowCaseView> pending = new ArrayDeque<>();
    private FancyShowCaseView current;

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        pending.add(view);
        return this;
    }

    /** Shows the next waiting show case, if any. */
    public void show() {
        current = pending.poll();
        if (current == null)
            return;
        current.setOnHidden(this::show);
        current.show();
    }

    /** Drops the waiting show cases; hideCurrent also takes the shown one away. */
    public void cancel(boolean hideCurrent) {
        pending.clear();
        FancyShowCaseView shown = current;
        current = null;
        if (shown != null) {
            shown.setOnHidden(null);
            if (hideCurrent)
                shown.hide();
        }
    }
}
