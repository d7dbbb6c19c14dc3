/*
 * Opens the near-me map from search as a guest at a set position, taps the map to raise a marker's
 * info window, and clicks that window to reach the teacher's details. laidOut gives the window a
 * 480 by 800 layout so the map has a size. mapView searches the view tree depth first for the
 * MapView. touch sends a down and an up at one point. standAt sets the permission, GPS and last
 * known location before the home screen starts.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.DetailsTeacherActivity;
import com.rentevel.studentayandesazan.ui.activity.NearMeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Teachers near me: the teachers around the device's location as markers; a marker's window opens the teacher. */
@RunWith(RobolectricTestRunner.class)
public class TeachersNearMeJobTest extends AppRun {

    private static View laidOut(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
        return d;
    }

    private static MapView mapView(View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth first: the first MapView in child order is returned, and null when the
                // subtree has none.
                MapView m = mapView(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point form a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The device stands where it is told, with the location permission granted and GPS on. */
    private static void standAt(double lat, double lon) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void aGuestSeesTheTeacherAroundAndOpensHim() throws Exception {
        // The position is set before any screen opens, so it is already in place when the map
        // screen reads it.
        standAt(35.7570, 51.4150);
        Activity home = start(null);
        tap(home, R.id.btnSearchMain);
        Activity search = follow(3000);
        tap(search, R.id.btnAroundMe);
        Activity near = follow(3000);
        assertEquals(NearMeActivity.class, near.getClass());
        settle(800);

        MapView map = mapView(laidOut(near));
        assertNotNull(map);
        // The tap lands just above the map's centre, measured from its laid-out size.
        touch(map, map.getWidth() / 2f, map.getHeight() / 2f - 4);
        settle(300);
        // A second layout pass sizes the info window the tap added before it is searched.
        laidOut(near);
        // The window is taken as the map's last child, the view added most recently.
        View window = map.getChildAt(map.getChildCount() - 1);
        assertNotNull(find(window, "زهرا کریمی"));
        window.performClick();
        Activity teacher = follow(2000);
        assertEquals(DetailsTeacherActivity.class, teacher.getClass());
    }
}
