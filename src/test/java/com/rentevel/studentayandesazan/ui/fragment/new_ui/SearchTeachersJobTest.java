/*
 * Runs teacher search end to end. openSearch taps search on home, and launch builds whatever
 * activity the started intent names through Robolectric. click finds a view by its text and climbs
 * to the nearest ancestor that has a click listener. decor lays out the window so RecyclerView
 * rows exist, and top returns the view of the last fragment added. The search screen picks up
 * filter changes on pause and resume, so each filter test does both before counting rows. The
 * tests also read and reset the FILTER shared preferences.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.CourseActivity;
import com.rentevel.studentayandesazan.ui.activity.FilterActivity;
import com.rentevel.studentayandesazan.ui.activity.FilterProvinceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Searching teachers: the list, the sort sheet, the filter by lesson and city, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchTeachersJobTest extends AppRun {

    /** Taps the clickable view holding this text (a row, a button) and lets its work come back. */
    private static void click(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        assertNotNull("no screen was opened", intent);
        // The class comes from the intent's component, so launch opens whichever screen was
        // requested and the caller asserts its type.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, and the intent is passed along so its extras reach
        // the screen.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        settle(400);
        return c;
    }

    /** The screen's views, laid out as they would be drawn now. */
    private static View decor(Activity a) {
        View d = a.getWindow().getDecorView();
        // An exact 480 by 4000 pixel pass gives a tall layout, so the RecyclerView binds many
        // rows; a freshly launched screen has no laid-out children to click until this runs.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 4000);
        return d;
    }

    /** The view of the fragment shown last in the screen. */
    private static View top(Activity a) {
        java.util.List<androidx.fragment.app.Fragment> f = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments();
        // Used on the province screen, where picking a province adds a fragment listing its
        // cities.
        return f.get(f.size() - 1).requireView();
    }

    private static String firstName(Activity search) {
        RecyclerView list = (RecyclerView) decor(search).findViewById(R.id.recyclerview);
        // Child 0 is the top of the list once decor has laid it out.
        return ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvNameTeacher)).getText().toString();
    }

    private static int rows(Activity search) {
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Counts adapter items rather than laid-out children, so rows off screen are included; a
        // missing adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private ActivityController<? extends Activity> openSearch(String mobile) throws Exception {
        Activity home = start(mobile);
        tap(home, R.id.btnSearchMain);
        ActivityController<? extends Activity> search = launch(next(3000));
        assertEquals(SearchActivity.class, search.get().getClass());
        return search;
    }

    @Test
    public void aGuestSortsThenFiltersByLessonAndCity() throws Exception {
        ActivityController<? extends Activity> search = openSearch(null);
        // Six rows load before any sort or filter.
        assertEquals(6, rows(search.get()));
        assertEquals("نرگس حسینی", firstName(search.get()));

        tap(search.get(), R.id.btnSort);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "بیشترین کلاس");
        settle(500);
        // The most-classes sort changes which teacher comes first.
        assertEquals("علی رضایی", firstName(search.get()));

        tap(search.get(), R.id.btnFilterTeacher);
        ActivityController<? extends Activity> filter = launch(next(2000));
        assertEquals(FilterActivity.class, filter.get().getClass());
        click(decor(filter.get()), "انتخاب درس");
        Activity courses = launch(next(2000)).get();
        assertEquals(CourseActivity.class, courses.getClass());
        click(decor(courses), "متوسطه اول");
        click(decor(courses), "پایه نهم");
        click(decor(courses), "ریاضی نهم");
        // Picking a lesson finishes the course screen and starts nothing new, which returns the
        // user to the filter screen.
        assertTrue(courses.isFinishing());
        assertEquals("nothing", opened(next(0)));
        click(decor(filter.get()), "انتخاب شهر");
        Activity province = launch(next(2000)).get();
        assertEquals(FilterProvinceActivity.class, province.getClass());
        // The first tap picks the province and shows its cities in a new fragment; the second tap
        // picks the city there, which is why top is used.
        click(decor(province), "تهران");
        click(top(province), "تهران");
        assertTrue(province.isFinishing());
        tap(filter.get(), R.id.btnApplyFilter);
        assertTrue(filter.get().isFinishing());

        // The search screen applies the filter on resume, hence the pause and resume.
        search.pause().resume();
        settle(600);
        // Lesson and city together leave one teacher.
        assertEquals(1, rows(search.get()));
        assertEquals("مریم احمدی", firstName(search.get()));
    }

    @Test
    public void aFilterMatchingNobodyShowsTheEmptyState() throws Exception {
        ActivityController<? extends Activity> search = openSearch(null);
        tap(search.get(), R.id.btnFilterTeacher);
        ActivityController<? extends Activity> filter = launch(next(2000));
        click(decor(filter.get()), "انتخاب شهر");
        Activity province = launch(next(2000)).get();
        click(decor(province), "تهران");
        click(top(province), "شهریار");
        tap(filter.get(), R.id.btnApplyFilter);
        search.pause().resume();
        settle(600);
        assertEquals(0, rows(search.get()));
        assertEquals(View.VISIBLE, search.get().findViewById(R.id.lottieEmptyIcon).getVisibility());
        assertEquals("معلمی با این مشخصات پیدا نشد",
                ((android.widget.TextView) search.get().findViewById(R.id.tvAlertMessage)).getText().toString());

        // The filter cleared, the teachers come back and the no-teacher message goes with the empty view.
        app().getSharedPreferences("FILTER", Context.MODE_PRIVATE).edit().clear().putString("isChange", "1").commit();
        // The preferences were cleared but isChange was set to 1, so this resume reloads with no
        // filter and all six rows return.
        search.pause().resume();
        settle(600);
        assertEquals(6, rows(search.get()));
        assertFalse(search.get().findViewById(R.id.tvAlertMessage).isShown());
    }

    @Test
    public void theNearestSortReadsTheDeviceLocation() throws Exception {
        // Permission, provider and last known location are all set before search opens, so the
        // nearest sort can read a position at once.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.7571);
        here.setLongitude(51.4151);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ActivityController<? extends Activity> search = openSearch(null);
        tap(search.get(), R.id.btnSort);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "نزدیکترین");
        settle(800);
        // With the device at these coordinates, a different teacher comes first than in the
        // default order.
        assertEquals("زهرا کریمی", firstName(search.get()));
        // The device latitude is kept in FILTER as a string.
        assertEquals("35.7571", app().getSharedPreferences("FILTER", Context.MODE_PRIVATE).getString("latitude", ""));
    }

    @Test
    public void sexTimeAndGuaranteeFiltersKeepTheMatchingTeachers() throws Exception {
        ActivityController<? extends Activity> search = openSearch(null);
        tap(search.get(), R.id.btnFilterTeacher);
        ActivityController<? extends Activity> filter = launch(next(2000));
        click(decor(filter.get()), "انتخاب جنسیت");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "خانم");
        click(decor(filter.get()), "مشخص کردن زمان رزرو");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "هفته آینده");
        click(decor(filter.get()), "دارای ضمانت");
        tap(filter.get(), R.id.btnApplyFilter);
        search.pause().resume();
        settle(600);
        // Female, next week and guarantee together keep three teachers.
        assertEquals(3, rows(search.get()));
        assertEquals("نرگس حسینی", firstName(search.get()));
    }

    @Test
    public void theNearestSortWithTheLocationOffLeavesTheSortUsable() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off although the permission is granted, so the nearest sort asks to turn location
        // on instead of sorting.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        ActivityController<? extends Activity> search = openSearch(null);
        tap(search.get(), R.id.btnSort);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "نزدیکترین");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "موقعیت مکانی شما غیر فعال است ، آیا مایلید آن را فعال کنید؟"));
        // The sort button stays enabled after the prompt, so another sort can still be picked.
        assertTrue(search.get().findViewById(R.id.btnSort).isEnabled());
    }
}
