/*
 * Plain stand-in for Google Maps' MapView (com.google.android.gms.maps): a plain view for the stand-in
 * GoogleMap. It draws the markers (their images, or dots) on a plain background, shows the open info
 * window above its marker and the my-location button when enabled, and hands taps to the map. There are no
 * tiles, so its lifecycle calls have nothing to start or stop.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = 0xFFE5E3DF;
    private static final int MARKER_COLOR = 0xFFD32F2F;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView myLocationButton;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        myLocationButton = new TextView(context);
        myLocationButton.setText("◎");
        myLocationButton.setTextSize(22);
        myLocationButton.setBackgroundColor(0xFFFFFFFF);
        myLocationButton.setPadding(dp(8), 0, dp(8), 0);
        myLocationButton.setVisibility(GONE);
        myLocationButton.setOnClickListener(v -> map.onMyLocationButton());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(dp(8), dp(8), dp(8), dp(8));
        addView(myLocationButton, params);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    void refresh() {
        myLocationButton.setVisibility(map.showsMyLocationButton() ? VISIBLE : GONE);
        invalidate();
        requestLayout();
    }

    void showInfoWindow(View window) {
        if (infoWindow != null)
            removeView(infoWindow);
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof ViewGroup)
                ((ViewGroup) window.getParent()).removeView(window);
            // The window is added as a live view, unlike Google Maps, which draws it as an image,
            // so buttons inside it react to touches here; this click listener replaces any that
            // the adapter set on the window itself.
            window.setOnClickListener(v -> map.onInfoWindowTap(map.infoWindowMarker()));
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.infoWindowMarker();
        if (infoWindow != null && marker != null) {
            float[] p = map.toScreen(marker.getPosition());
            int x = (int) p[0] - infoWindow.getMeasuredWidth() / 2;
            int y = (int) p[1] - markerHeight(marker) - infoWindow.getMeasuredHeight();
            infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Marker marker : map.markers()) {
            if (marker.getPosition() == null)
                continue;
            float[] p = map.toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
            } else {
                paint.setColor(MARKER_COLOR);
                canvas.drawCircle(p[0], p[1] - dp(8), dp(8), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a finger is handled, as a tap at that point, even after a drag; unlike
        // Google Maps' MapView, drags and pinches never pan or zoom this map.
        if (event.getAction() == MotionEvent.ACTION_UP)
            map.onTap(event.getX(), event.getY(), markerAt(event.getX(), event.getY()));
        return true;
    }

    /** The topmost marker whose image (or dot) covers the point. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null)
                continue;
            float[] p = map.toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            float halfWidth = icon != null ? icon.getWidth() / 2f : dp(12);
            if (Math.abs(x - p[0]) <= halfWidth && y <= p[1] && y >= p[1] - markerHeight(marker))
                return marker;
        }
        return null;
    }

    private int markerHeight(Marker marker) {
        Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        return icon != null ? icon.getHeight() : dp(16);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
