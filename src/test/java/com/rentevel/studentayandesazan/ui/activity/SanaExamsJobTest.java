/*
 * Walks the Sana exam screens from home through SanaActivity to SanaExamActivity. That screen is
 * held in an ActivityController so the test can pause and resume it after a lesson is picked on
 * the filter screen. One test checks that the sheet list narrows to the picked lesson and that a
 * sheet downloads through DownloadService. The other destroys the exam screen while the server
 * object is locked, then checks that no error reaches RxJava's global handler.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/** Sana exams: question and answer sheets, for all lessons or one picked lesson, downloaded. */
@RunWith(RobolectricTestRunner.class)
public class SanaExamsJobTest extends AppRun {

    /**
     * Granted before each test so the sheet downloads may write to storage.
     */
    @Before
    public void storage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aUserPicksALessonAndDownloadsItsSanaQuestionSheet() throws Exception {
        Activity home = start("09121420001");
        tap(home, R.id.btnSanaExam);
        Activity sana = follow(3000);
        assertEquals(SanaActivity.class, sana.getClass());
        tap(sana, R.id.btn_sana_exam);
        Intent examsIntent = next(3000);
        assertEquals(SanaExamActivity.class.getName(), opened(examsIntent));
        // Built by hand and kept as a controller so its lifecycle can be driven after the filter
        // closes.
        ActivityController<SanaExamActivity> exams = Robolectric.buildActivity(SanaExamActivity.class, examsIntent).setup();
        settle(500);
        Activity screen = exams.get();
        assertNotNull(row(screen, "دفترچه سوال سانا ریاضی دهم"));
        assertNotNull(row(screen, "دفترچه سوال سانا فیزیک دهم"));
        assertNotNull(row(screen, "پاسخنامه سانا ریاضی دهم"));

        click(screen, "همه مقاطع");
        Activity lessons = follow(3000);
        assertEquals(FilterLessonQuestionActivity.class, lessons.getClass());
        click(lessons, "متوسطه دوم");
        click(lessons, "پایه دهم");
        click(lessons, "فیزیک دهم");
        assertTrue(lessons.isFinishing());
        // Picking the lesson only finishes the filter; no further screen is started.
        assertEquals("nothing", opened(next(300)));
        // The pause and resume are what make the exam screen reload for the picked lesson.
        exams.pause().resume();
        settle(500);
        assertNull(row(screen, "دفترچه سوال سانا ریاضی دهم"));
        assertNull(row(screen, "پاسخنامه سانا ریاضی دهم"));
        assertNotNull(row(screen, "پاسخنامه سانا فیزیک دهم"));
        View sheet = row(screen, "دفترچه سوال سانا فیزیک دهم");

        sheet.findViewById(R.id.btnDownload).performClick();
        settle(200);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The started service has to be created and given a start command here for the download to
        // run.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        settle(1500);
        assertTrue(new File(Utils.INSTANCE.getRootDirPathNew(), "sn3.pdf").length() > 0);
        assertEquals(View.GONE, row(screen, "دفترچه سوال سانا فیزیک دهم").findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void leavingTheSanaSheetsBeforeTheirListsArriveDoesNotCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that RxJava could not deliver, which would otherwise go to its default
        // handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Activity home = start("09121420002");
            tap(home, R.id.btnSanaExam);
            Activity sana = follow(3000);
            sana.findViewById(R.id.btn_sana_exam).performClick();
            Intent intent = next(3000);
            // The stand-in answers no request while it is held, so the lists arrive after the screen is gone.
            synchronized (server) {
                // The whole lifecycle, up to destroy, runs while the lock is held, so no list can
                // arrive before the screen is gone.
                Robolectric.buildActivity(SanaExamActivity.class, intent).setup().pause().stop().destroy();
            }
            // After the lock is released, the delayed replies come back; any error they cause on
            // the destroyed screen would appear in the list.
            settle(1000);
            assertEquals("[]", crashes.toString());
        } finally {
            // Restores RxJava's default handling so later tests are not affected by this list.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
