/*
 * Drives the teacher-profile screens end to end under Robolectric. The teacher helper starts as a
 * guest, goes through search, taps a teacher by name and returns the details screen. Each test
 * then opens the files, comments, places and map screens from that details screen. Views are found
 * by the text they show, then walked up the parent chain to a clickable ancestor or to a
 * RecyclerView row. The download test checks the service intent, runs that service itself, checks
 * the saved file, opens it, and reopens the list to see its counter change.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calririx.rentevel.student.util.Utils;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.db.DatabaseNew;
import com.rentevel.studentayandesazan.service.download.DownloadService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A teacher's profile: lessons with prices, files (one downloaded and opened), comments, places. */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileJobTest extends AppRun {

    /**
     * Measures and lays out the window's decor at an exact 480 by 4000 pixels. Without a layout
     * pass a RecyclerView has no child rows, so text lookups in the lists would find nothing.
     */
    private static View decor(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 4000);
        return d;
    }

    /**
     * Text is usually drawn by a child TextView of the clickable row, so the loop climbs to the
     * nearest ancestor with a click listener. If no ancestor up to the decor has one, the cast of
     * the decor's non-View parent throws.
     */
    private static void click(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    /** The list row (a direct child of a RecyclerView) holding the text. */
    private static View row(View root, String text) {
        // The loop stops at the first ancestor whose parent is a RecyclerView, so for nested lists
        // the row returned belongs to the innermost list holding the text.
        View v = find(root, text);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * A null mobile number means no one is signed in, which is the guest of the first test's name.
     */
    private static Activity teacher(String name) throws Exception {
        Activity home = start(null);
        tap(home, R.id.btnSearchMain);
        Activity search = follow(3000);
        click(decor(search), name);
        return follow(2000);
    }

    @Test
    public void aGuestReadsTheProfileDownloadsAFileAndReadsTheComments() throws Exception {
        // The download below writes the file to storage, so write permission is granted before the
        // flow starts.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity details = teacher("مریم احمدی");
        assertEquals(DetailsTeacherActivity.class, details.getClass());
        settle(500);
        // Both prices are looked up inside the lesson row rather than the whole screen, so they
        // must belong to that one lesson.
        View lesson = row(decor(details), "ریاضی نهم");
        assertNotNull(find(lesson, "150,000 تومان "));
        assertNotNull(find(lesson, "135,000 تومان "));
        // Opening the profile is also expected to store the teacher locally, matched by user id
        // t1.
        assertTrue(DatabaseNew.get(app()).teacherDao().getAll().stream().anyMatch(t -> "t1".equals(t.getUserid())));

        tap(details, R.id.btnEducationalFilesTeacher);
        Activity files = follow(2000);
        settle(800);
        View file = row(decor(files), "جزوه معادلات درجه دوم");
        // The download button only starts a service. Robolectric records the started service but
        // does not run it, so the test takes the intent and runs the service itself below.
        file.findViewById(R.id.btnDownload).performClick();
        settle(300);
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        settle(2000);
        // A length above zero shows that bytes were written, not only that an empty file was
        // created under the expected name f11.pdf.
        File saved = new File(Utils.INSTANCE.getRootDirPathNew(), "f11.pdf");
        assertTrue(saved.length() > 0);
        // The row is looked up again because the list may have rebound after the download, which
        // would leave the earlier view reference stale.
        file = row(decor(files), "جزوه معادلات درجه دوم");
        file.performClick();
        settle(300);
        // Tapping a downloaded file asks the system to view it, and the intent's data must end
        // with the saved file's name.
        Intent open = next(1000);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("f11.pdf"));
        // Reopening the files screen reloads the list, where the downloaded file's row is expected
        // to show the count 13.
        tap(details, R.id.btnEducationalFilesTeacher);
        Activity again = follow(2000);
        settle(800);
        assertNotNull("the download was counted", find(row(decor(again), "جزوه معادلات درجه دوم"), "13"));
        // An audio file's row opens the in-app player instead of a download.
        row(decor(again), "نکته صوتی اتحادها").performClick();
        Activity player = follow(1000);
        assertEquals(PlayerActivity.class, player.getClass());
        player.finish();

        tap(details, R.id.btnCommentsTeacher);
        Activity comments = follow(2000);
        settle(800);
        assertNotNull(find(decor(comments), "خیلی خوب و با حوصله توضیح می دهند."));

        tap(details, R.id.btnAddressesTeacher);
        Activity places = follow(2000);
        settle(800);
        // Each place row opens the map screen for that address.
        click(decor(places), "تهران، تجریش، خیابان دربند");
        assertEquals(MapActivity.class, follow(1000).getClass());

        tap(details, R.id.btnMapTeacher);
        assertEquals(TeacherLocationActivity.class, follow(1000).getClass());
    }

    @Test
    public void aTeacherWithoutFilesShowsTheServersMessage() throws Exception {
        // This teacher has no files and no comments, so both screens show their empty states.
        Activity details = teacher("زهرا کریمی");
        tap(details, R.id.btnEducationalFilesTeacher);
        Activity files = follow(2000);
        settle(800);
        // Both the empty-state animation and the server's own message text must be present.
        assertEquals(View.VISIBLE, files.findViewById(R.id.lottieEmptyIcon).getVisibility());
        assertNotNull(find(decor(files), "فایلی ثبت نشده است"));
        tap(details, R.id.btnCommentsTeacher);
        Activity comments = follow(2000);
        settle(800);
        assertNotNull(find(decor(comments), "نظری ثبت نشده است"));
    }
}
