/*
 * Walks through the budgeting sheet lists from three entry points, the home question-bank button,
 * Zhivar and Sana, and checks each screen's heading and that only sheets of its type are listed.
 * One test downloads a sheet by running the DownloadService the app started, then checks the file
 * on disk, the hidden download button and the counter after a refresh. Write permission for
 * storage is granted before each test so the download can write its file.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calririx.rentevel.student.util.Utils;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.service.download.DownloadService;
import com.rentevel.studentayandesazan.ui.BudgetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Budgeting sheets and instructions: listed by their type from home, Zhivar and Sana, and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class BudgetingJobTest extends AppRun {

    @Before
    public void storage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aUserListsTheInstructionsAndDownloadsOne() throws Exception {
        Activity home = start("09121410001");
        tap(home, R.id.btnQuestionBank);
        Activity sheets = follow(3000);
        // The home button leads straight to BudgetingActivity listing instructions; row reports a
        // sheet of another type as null.
        assertEquals(BudgetingActivity.class, sheets.getClass());
        assertEquals("دستور العمل ها", ((TextView) sheets.findViewById(R.id.tvTypeBudgeting)).getText().toString());
        View row = row(sheets, "دستور العمل شرکت در آزمون");
        assertNull(row(sheets, "بودجه بندی آزمون آموزشی مهر"));

        row.findViewById(R.id.btnDownload).performClick();
        settle(200);
        // The framework does not run the download, so the started service intent is taken and the
        // service is given one start command by hand.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        settle(1500);

        // The file lands as bd4.pdf under the app's root download folder; a non-empty length shows
        // that content was written.
        assertTrue(new File(Utils.INSTANCE.getRootDirPathNew(), "bd4.pdf").length() > 0);
        // The row is looked up again, since the list may have been rebuilt after the download.
        row = row(sheets, "دستور العمل شرکت در آزمون");
        assertEquals(View.GONE, row.findViewById(R.id.btnDownload).getVisibility());
        // Tapping the search filter reloads the list, after which the row's download counter reads
        // 61.
        tap(sheets, R.id.btnSearchTextFilter);
        assertEquals("61", ((TextView) row(sheets, "دستور العمل شرکت در آزمون").findViewById(R.id.tvCunterDownload)).getText().toString());
    }

    @Test
    public void zhivarAndSanaOpenTheirOwnBudgetingSheets() throws Exception {
        Activity home = start("09121410002");
        tap(home, R.id.btnZhivar);
        // Each entry screen opens the same list screen with its own heading and its own filtered
        // set of sheets.
        Activity zhivar = follow(3000);
        tap(zhivar, R.id.btnBudgetingTest);
        Activity sheets = follow(3000);
        assertEquals("بودجه بندی آزمون های آزمایشی", ((TextView) sheets.findViewById(R.id.tvTypeBudgeting)).getText().toString());
        assertNotNull(row(sheets, "بودجه بندی آزمون آزمایشی آذر"));
        assertNull(row(sheets, "بودجه بندی سانا پایه دهم"));

        // The home activity stays alive behind Zhivar's screens, so Sana is reached from it
        // directly.
        tap(home, R.id.btnSanaExam);
        Activity sana = follow(3000);
        tap(sana, R.id.btn_sana_budgeting);
        sheets = follow(3000);
        assertEquals("بودجه بندی سانا", ((TextView) sheets.findViewById(R.id.tvTypeBudgeting)).getText().toString());
        assertNotNull(row(sheets, "بودجه بندی سانا پایه دهم"));
        assertNull(row(sheets, "بودجه بندی آزمون آزمایشی آذر"));
    }
}
