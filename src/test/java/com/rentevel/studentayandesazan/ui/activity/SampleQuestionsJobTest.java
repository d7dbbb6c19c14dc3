/*
 * Covers the sample-question feature end to end. A user with a funded wallet buys the package in
 * the app, picks level, grade and lesson on FilterLessonQuestionActivity, and lands on
 * DownloadQuestionActivity, whose rows are found by title. Downloads are driven by hand: the row's
 * button starts DownloadService, and the test builds that service from the captured intent. The
 * test then checks the file under the app's root directory, the row's button and progress, and the
 * status held by the default Fetch instance.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calririx.rentevel.student.util.Utils;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.service.download.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Sample questions of a lesson: bought in the app, listed by lesson, downloaded with progress and counted. */
@RunWith(RobolectricTestRunner.class)
public class SampleQuestionsJobTest extends AppRun {

    /**
     * Granted before every test so the downloads may write to external storage.
     */
    @Before
    public void storage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aBuyerListsTheSampleQuestionsOfALessonAndDownloadsOne() throws Exception {
        String mobile = "09121400001";
        Activity home = startWithWallet(mobile, 30000);
        tap(home, R.id.btnQuestionMain);
        buy(follow(3000), "نمونه سوال");

        // Tapped again after the purchase, the same button leads to the lesson filter. Without the
        // package, it opens BuyActivity instead.
        tap(home, R.id.btnQuestionMain);
        Activity lessons = follow(3000);
        assertEquals(FilterLessonQuestionActivity.class, lessons.getClass());
        click(lessons, "متوسطه دوم");
        click(lessons, "پایه دهم");
        click(lessons, "ریاضی دهم");
        // Choosing the lesson closes the filter, and the list of that lesson's files opens.
        assertTrue(lessons.isFinishing());
        Activity files = follow(3000);
        assertEquals(DownloadQuestionActivity.class, files.getClass());
        settle(500);
        View row = row(files, "نمونه سوال ریاضی دهم - نوبت اول");
        assertNotNull(row(files, "جزوه ریاضی دهم - مثلثات"));
        // Another lesson's file must not be listed.
        assertEquals(null, row(files, "نمونه سوال فیزیک دهم - نوبت اول"));

        row.findViewById(R.id.btnDownload).performClick();
        settle(200);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The started service does not run on its own. Creating it from the captured intent and
        // calling startCommand is what begins the download.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        settle(1500);

        File file = new File(Utils.INSTANCE.getRootDirPathNew(), "qs1.pdf");
        assertTrue(file.length() > 0);
        // Looked up again because the list may have rebound its rows after the download finished.
        row = row(files, "نمونه سوال ریاضی دهم - نوبت اول");
        assertEquals(View.GONE, row.findViewById(R.id.btnDownload).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tvProgress)).getText().length() > 0);
        row.performClick();
        Intent view = next(1000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        row.findViewById(R.id.btnShareFile).performClick();
        // Sharing goes through a chooser; the actual send intent is carried in its EXTRA_INTENT.
        Intent share = next(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "/files/doc/qs-math10-1.pdf"));
        // Reloading the list through the search button refreshes the counter read below.
        tap(files, R.id.btnSearchTextFilter);
        row = row(files, "نمونه سوال ریاضی دهم - نوبت اول");
        assertEquals("26", ((TextView) row.findViewById(R.id.tvCunterDownload)).getText().toString());
    }

    @Test
    public void aUserWithoutThePackageIsSentToBuyIt() throws Exception {
        Activity home = start("09121400002");
        tap(home, R.id.btnQuestionMain);
        // Without the package, the same button leads to the shop.
        assertEquals(BuyActivity.class.getName(), opened(next(1000)));
    }

    @Test
    public void aDownloadWaitingForTheNetworkCanBePausedAndResumed() throws Exception {
        Activity files = sheetsOf("09121400004", "فیزیک دهم");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part of the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View row = row(files, "نمونه سوال فیزیک دهم - نوبت اول");
        row.findViewById(R.id.btnDownload).performClick();
        settle(200);
        Robolectric.buildService(DownloadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        settle(300);
        // With no active network, the download is held as queued rather than started.
        assertEquals(Status.QUEUED, fetchStatus("/files/doc/qs-phys10-1.pdf", "qs3.pdf"));

        // A second press on the same button pauses the waiting download.
        row.findViewById(R.id.btnDownload).performClick();
        settle(300);
        assertEquals(Status.PAUSED, fetchStatus("/files/doc/qs-phys10-1.pdf", "qs3.pdf"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, a third press resumes it, and the service it starts again has to be run by
        // hand as before.
        row.findViewById(R.id.btnDownload).performClick();
        settle(200);
        Robolectric.buildService(DownloadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        settle(2500);
        assertEquals(Status.COMPLETED, fetchStatus("/files/doc/qs-phys10-1.pdf", "qs3.pdf"));
        assertTrue(new File(Utils.INSTANCE.getRootDirPathNew(), "qs3.pdf").length() > 0);
        assertEquals(View.GONE, row(files, "نمونه سوال فیزیک دهم - نوبت اول").findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyList() throws Exception {
        Activity files = sheetsOf("09121400003", "فیزیک دهم");
        assertNotNull(row(files, "نمونه سوال فیزیک دهم - نوبت اول"));
        ((TextView) files.findViewById(R.id.textFilter)).setText("شیمی");
        tap(files, R.id.btnSearchTextFilter);
        settle(300);
        assertEquals(null, row(files, "نمونه سوال فیزیک دهم - نوبت اول"));
        // With no match, the empty view is shown with its message, and the file's row is gone.
        assertEquals(View.VISIBLE, files.findViewById(R.id.lottieEmptyIcon).getVisibility());
        assertNotNull(find(files.findViewById(R.id.lottieEmptyIcon), "نمونه سوالی یافت نشد"));
    }

    @Test
    public void anotherLessonPickedFromTheSheetsListsItsOwnSheets() throws Exception {
        Activity files = sheetsOf("09121400005", "ریاضی دهم");
        assertNotNull(row(files, "جزوه ریاضی دهم - مثلثات"));
        // This button reopens the lesson filter from the sheets screen.
        tap(files, R.id.btn_co);
        Activity lessons = follow(3000);
        click(lessons, "متوسطه دوم");
        click(lessons, "پایه دهم");
        click(lessons, "فیزیک دهم");
        assertTrue(lessons.isFinishing());
        // Pausing and resuming the sheets screen, as when returning from the filter, is what makes
        // it show the newly picked lesson's rows.
        new Instrumentation().callActivityOnPause(files);
        new Instrumentation().callActivityOnResume(files);
        settle(1000);
        assertNotNull(row(files, "نمونه سوال فیزیک دهم - نوبت اول"));
        assertEquals(null, row(files, "جزوه ریاضی دهم - مثلثات"));
    }

    // ---- helpers ----

    /** A user who buys the package in the app and opens the sheets of this tenth-grade lesson. */
    private static Activity sheetsOf(String mobile, String lesson) throws Exception {
        Activity home = startWithWallet(mobile, 30000);
        tap(home, R.id.btnQuestionMain);
        buy(follow(3000), "نمونه سوال");
        tap(home, R.id.btnQuestionMain);
        Activity lessons = follow(3000);
        click(lessons, "متوسطه دوم");
        click(lessons, "پایه دهم");
        click(lessons, lesson);
        return follow(3000);
    }

    /** The status of the download of this stand-in file to this file name, as the default Fetch instance holds it. */
    private static Status fetchStatus(String served, String file) throws InterruptedException {
        // A Request with the same URL and path gets the same id as the app's download, since Fetch
        // derives the id from these two.
        int id = new Request(server.baseUrl() + served, new File(Utils.INSTANCE.getRootDirPathNew(), file).getPath()).getId();
        List<Download> got = new ArrayList<>();
        // The list arrives through a callback, so settle gives it time before it is read. A null
        // result means Fetch holds no download with that id.
        Fetch.getDefaultInstance().getDownloads(got::addAll);
        settle(50);
        for (Download d : got) if (d.getId() == id) return d.getStatus();
        return null;
    }

    /** A signed-in user with this much in the wallet, at the home screen. */
    private static Activity startWithWallet(String mobile, long amount) throws Exception {
        // Registers the mobile as signed in and credits its wallet before the app starts, so the
        // purchase can be made in the app.
        server.signedInToken(mobile, true, true);
        server.credit(mobile, amount);
        return start(mobile);
    }
}
