/*
 * Drives the address list and the add and edit form end to end. Screens are measured at 480 by
 * 2400 before lookups so the form's RecyclerView has rows. The form is addressed by row index: 0
 * phone, 1 postal code, 2 place, 3 map, 4 address text. The map picker and the form return
 * results, so the test builds and runs them and hands their results back with receiveResult,
 * because Robolectric does not pass results between activities on its own. A last-known network
 * location is set so the map opens at a known point.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.AddressAddActivity;
import com.rentevel.studentayandesazan.ui.activity.MapAddressAddActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Managing addresses: add one (place, phone, postal code, a point on the map), edit it, delete it; wrong input refused. */
@RunWith(RobolectricTestRunner.class)
public class ManageAddressesJobTest extends AppRun {

    /**
     * All five form rows must fit within the 2400 pixels. Only then does getChildAt(i) on the list
     * return adapter row i, since a RecyclerView holds only the rows it has laid out.
     */
    private static View laidOut(View d) {
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 2400);
        return d;
    }

    private static View decor(Activity a) {
        return laidOut(a.getWindow().getDecorView());
    }

    /**
     * Lays out the latest dialog so the province and city lists inside it have rows that text
     * lookups can find.
     */
    private static View dialog() {
        return laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void click(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    /**
     * A depth-first search that returns the first MapView found, or null if the tree has none.
     */
    private static MapView mapView(View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MapView m = mapView(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /** The form row i of the add-address screen (phone, postal code, place, map, address). */
    private static View field(Activity add, int i) {
        // Layout is redone on every call, so the rows reflect the latest state before they are
        // picked by index.
        decor(add);
        return ((RecyclerView) add.findViewById(R.id.recyclerAddressesAdd)).getChildAt(i);
    }

    private static void type(Activity add, int i, String text) {
        ((EditText) field(add, i).findViewById(R.id.etAddressAdd)).setText(text);
    }

    private static String error(Activity add, int i) {
        TextView e = field(add, i).findViewById(R.id.tvTitleErrorAddAddress);
        // Returns null while the error label is hidden, so a null return means the row passed its
        // checks.
        return e.getVisibility() == View.VISIBLE ? e.getText().toString() : null;
    }

    /** Picks the province and the city in the place row's dialogs. */
    private static void place(Activity add, String province, String city) throws InterruptedException {
        // After each button, settle gives the dialog time to appear before dialog() takes the
        // latest one, so the city dialog is read only after the province is picked.
        field(add, 2).findViewById(R.id.btnState).performClick();
        settle(500);
        click(dialog(), province);
        field(add, 2).findViewById(R.id.btnCity).performClick();
        settle(500);
        click(dialog(), city);
    }

    /** Opens the map from the form, taps the point the map shows first (the device's place) and confirms it. */
    private static void point(Activity add) throws Exception {
        field(add, 3).findViewById(R.id.btnMap).performClick();
        settle(300);
        Intent mapIntent = next(1000);
        assertEquals(MapAddressAddActivity.class.getName(), opened(mapIntent));
        Activity map = Robolectric.buildActivity(MapAddressAddActivity.class, mapIntent).setup().get();
        settle(300);
        MapView view = mapView(decor(map));
        // A down event and an up event 50 ms apart at the map's centre make a tap. Since the map
        // opens at the device's place, the centre is that place.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        map.findViewById(R.id.btnOkMapAddressAdd).performClick();
        assertTrue(map.isFinishing());
        // The map's result is delivered to the form under the same intent the form started, so the
        // form sees RESULT_OK with the picked point.
        shadowOf(add).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        settle(200);
    }

    /**
     * Grants fine location, enables the network provider and gives it a last known fix stamped
     * with the current time.
     */
    private static void standAt(double lat, double lon) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    private static Activity addresses(String mobile) throws Exception {
        Activity home = start(mobile);
        tap(home, R.id.btnAddressMain);
        Activity list = follow(2000);
        assertEquals(AddressesActivity.class, list.getClass());
        return list;
    }

    /** Saves the form and hands its result back to the list, as the system does when it closes. */
    private static void save(Activity list, Intent opened, Activity add) throws InterruptedException {
        tap(add, R.id.btnSaveAddress);
        settle(500);
        assertTrue(add.isFinishing());
        // The form's own result code and data are passed on unchanged, so the list reacts to
        // whatever the form set.
        shadowOf(list).receiveResult(opened, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle(800);
    }

    @Test
    public void aUserAddsEditsAndDeletesAnAddress() throws Exception {
        // The map point picked below comes from this position: latitude 35.7, longitude 51.4.
        standAt(35.7000, 51.4000);
        Activity list = addresses("09129100001");
        assertEquals(View.VISIBLE, list.findViewById(R.id.lottieEmptyAddress).getVisibility());
        // With no addresses, the list shows its empty animation and message.
        assertEquals("آدرسی ثبت نشده است", ((TextView) list.findViewById(R.id.tvMyAddresses)).getText().toString());
        tap(list, R.id.btnAddAddress);
        Intent opened = next(1000);
        Activity add = open(opened);
        type(add, 0, "02188001122");
        type(add, 1, "1234567890");
        place(add, "تهران", "تهران");
        point(add);
        type(add, 4, "خیابان آزادی، پلاک ۱۰");
        save(list, opened, add);
        assertNotNull(find(decor(list), "خیابان آزادی، پلاک ۱۰"));

        // After the save, row 0 is the only address.
        View row = ((RecyclerView) list.findViewById(R.id.recyclerMyAddresses)).getChildAt(0);
        row.findViewById(R.id.btnEditt).performClick();
        opened = next(1000);
        Activity edit = open(opened);
        assertEquals("02188001122", ((EditText) field(edit, 0).findViewById(R.id.etAddressAdd)).getText().toString());
        type(edit, 4, "خیابان آزادی، پلاک ۱۲");
        save(list, opened, edit);
        assertNotNull(find(decor(list), "خیابان آزادی، پلاک ۱۲"));
        assertNull(find(decor(list), "خیابان آزادی، پلاک ۱۰"));

        row = ((RecyclerView) list.findViewById(R.id.recyclerMyAddresses)).getChildAt(0);
        row.findViewById(R.id.btnDelete).performClick();
        dialog().findViewById(R.id.btnDeleteYes).performClick();
        settle(500);
        // The main looper is advanced by 1300 ms so that any work posted with a delay after the
        // delete has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(find(decor(list), "خیابان آزادی، پلاک ۱۲"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.lottieEmptyAddress).getVisibility());
    }

    @Test
    public void aWrongPhoneOrNoPointIsRefusedOnTheForm() throws Exception {
        Activity list = addresses("09129100002");
        tap(list, R.id.btnAddAddress);
        Activity add = follow(1000);
        // A ten-digit landline fails the 11-digit rule. The place and the map point are left
        // unset, so the map row's error shows as well.
        type(add, 0, "2188001122");
        type(add, 1, "1234567890");
        type(add, 4, "خیابان انقلاب");
        tap(add, R.id.btnSaveAddress);
        assertEquals("شماره ثابت باید 11 رقم باشد", error(add, 0));
        assertEquals(View.VISIBLE, field(add, 3).findViewById(R.id.tvTitleErrorMap).getVisibility());
        // Because the input was refused, the form stays open.
        assertTrue(!add.isFinishing());
    }
}
