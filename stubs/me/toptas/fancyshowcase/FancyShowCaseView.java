/*
 * Replacement for FancyShowCaseView (me.toptas.fancyshowcase), which no registry serves: a guide overlay
 * laid over the whole activity (added to its decor view). It dims the screen except for a rounded window
 * around the focused view, shows the given custom layout on top (handing it to OnViewInflateListener to fill),
 * takes every touch, and closes on a touch when closeOnTouch is set. hide() removes it; a FancyShowCaseQueue
 * then shows its next one.
 */
package me.toptas.fancyshowcase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

@SuppressLint("ViewConstructor")
public class FancyShowCaseView extends FrameLayout {
    private static final int DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private final View focusView;
    private final FocusShape focusShape;
    private final boolean closeOnTouch;
    private final int layoutRes;
    private final OnViewInflateListener inflateListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF focusRect = new RectF();
    private final int[] location = new int[2];
    private final int[] ownLocation = new int[2];
    private Runnable onHidden;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.focusView = builder.focusView;
        this.focusShape = builder.focusShape;
        this.closeOnTouch = builder.closeOnTouch;
        this.layoutRes = builder.layoutRes;
        this.inflateListener = builder.inflateListener;
        paint.setColor(DIM_COLOR);
        path.setFillType(Path.FillType.EVEN_ODD);
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Lays the overlay over the activity; does nothing if it is already shown. */
    public void show() {
        if (getParent() != null || activity.isFinishing())
            return;
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(layoutRes, this, false);
            addView(custom);
            if (inflateListener != null)
                inflateListener.onViewInflated(custom);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the overlay from the activity. */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
            return;
        parent.removeView(this);
        removeAllViews();
        Runnable after = onHidden;
        onHidden = null;
        if (after != null)
            after.run();
    }

    void setOnHidden(Runnable onHidden) {
        this.onHidden = onHidden;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Only ROUNDED_RECTANGLE cuts a window here: a static rounded rectangle with an 8 dp
        // margin and a 16 dp corner radius. The library also offers a circle shape, and by default
        // it animates the focus outline.
        if (focusView != null && focusView.isShown() && focusShape == FocusShape.ROUNDED_RECTANGLE) {
            focusView.getLocationInWindow(location);
            getLocationInWindow(ownLocation);
            float pad = 8 * getResources().getDisplayMetrics().density;
            float left = location[0] - ownLocation[0];
            float top = location[1] - ownLocation[1];
            focusRect.set(left - pad, top - pad, left + focusView.getWidth() + pad, top + focusView.getHeight() + pad);
            path.addRoundRect(focusRect, 2 * pad, 2 * pad, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closeOnTouch && event.getAction() == MotionEvent.ACTION_UP)
            hide();
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private FocusShape focusShape = FocusShape.ROUNDED_RECTANGLE;
        private boolean closeOnTouch = true;
        private int layoutRes;
        private OnViewInflateListener inflateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            this.focusShape = shape;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            this.layoutRes = layoutResource;
            this.inflateListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
