/*
 * Runs a request's life cycle through the requests screen. requests taps the home button and waits
 * for both tabs to load. tab returns one tab's fragment view. openRow clicks the row that shows
 * both a course and a status text, and shows looks for such a row without clicking. After each
 * action the tests reopen the list from home, or follow back to it, and check that the row changed
 * status or tab. The tall screen qualifier gives the RecyclerView room to lay out more rows,
 * because openRow and shows scan only laid-out children.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.RequestLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tracking requests: the list of a user's requests (the stand-in's data for 09121033333), a request's
 * screen, confirming, cancelling, rating, archiving and deleting, each shown back in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TrackRequestsJobTest extends AppRun {
    private static final String USER = "09121033333";

    /** Home → the requests screen, its two tabs loaded. */
    private static Activity requests(Activity home) throws Exception {
        tap(home, R.id.btnRequestMain);
        Activity list = follow(3000);
        // The extra settle lets the tab fragments fill their lists after the screen opens; without
        // it the RecyclerViews can still be empty.
        settle(1500);
        return list;
    }

    /** The list tab (0: requests, 1: archive) of the requests screen. */
    private static View tab(Activity requests, int index) {
        // The index follows the order of fragments in the manager, so it relies on the requests
        // tab being added before the archive tab.
        return ((androidx.fragment.app.FragmentActivity) requests).getSupportFragmentManager().getFragments().get(index).requireView();
    }

    /** Taps the row of the tab that shows both texts, and opens the screen it starts. */
    private static Activity openRow(View tab, String course, String status) throws Exception {
        RecyclerView list = tab.findViewById(R.id.recyclerViewReq);
        // Only rows currently attached as children are searched, so a row outside the laid-out
        // area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Both texts are required because the same course appears with different statuses in
            // different rows.
            if (find(row, course) != null && find(row, status) != null) {
                row.performClick();
                return follow(2000);
            }
        }
        // The error names both texts, so a failure points at the missing row.
        throw new AssertionError("no row " + course + " / " + status);
    }

    private static boolean shows(View tab, String course, String status) {
        RecyclerView list = tab.findViewById(R.id.recyclerViewReq);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), course) != null && find(list.getChildAt(i), status) != null) return true;
        }
        return false;
    }

    @Test
    public void aUserConfirmsRatesArchivesAndDeletesTheirClasses() throws Exception {
        Activity home = start(USER);
        Activity list = requests(home);

        Activity detail = openRow(tab(list, 0), "ریاضی دهم", "منتظر تایید شما");
        tap(detail, R.id.btnLocation);
        // The location button opens RequestLocationActivity without finishing the detail screen,
        // which is used again below.
        assertEquals(RequestLocationActivity.class.getName(), opened(next(1000)));
        // A request awaiting the user's confirmation shows the confirm label on the OK button; a
        // held class shows the archive label there later.
        assertEquals("تایید", ((android.widget.TextView) detail.findViewById(R.id.btnOkReq)).getText().toString());
        tap(detail, R.id.btnOkReq);
        settle(500);
        assertEquals("کلاس تایید شد", toast());
        assertTrue(detail.isFinishing());
        // The detail screen finished, so the list is reopened from home to see the new status.
        list = requests(home);
        assertTrue(shows(tab(list, 0), "ریاضی دهم", "تایید شده"));

        detail = openRow(tab(list, 0), "ریاضی نهم", "برگزار شده");
        // Before it is rated, a held class hides the OK button and offers rating.
        assertTrue(!detail.findViewById(R.id.btnOkReq).isShown());
        tap(detail, R.id.btnRateReq);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.btnSaveRateReq).performClick();
        settle(800);
        assertEquals("نظر شما ثبت شد", toast());
        // Saving the rating lands on a fresh list screen, picked up with follow instead of a tap
        // from home.
        list = follow(2000);
        settle(1500);

        detail = openRow(tab(list, 0), "ریاضی نهم", "برگزار شده");
        assertEquals("بایگانی", ((android.widget.TextView) detail.findViewById(R.id.btnOkReq)).getText().toString());
        tap(detail, R.id.btnOkReq);
        settle(500);
        assertEquals("درخواست بایگانی شد", toast());
        list = requests(home);
        // Archiving moves the row from tab 0 to tab 1, so the row is checked on both tabs.
        assertTrue(!shows(tab(list, 0), "ریاضی نهم", "برگزار شده"));
        assertTrue(shows(tab(list, 1), "ریاضی نهم", "برگزار شده"));

        detail = openRow(tab(list, 1), "ریاضی نهم", "برگزار شده");
        // On the archive tab the cancel button deletes the request; the next list no longer has
        // the row there.
        tap(detail, R.id.btnCancelReq);
        settle(500);
        assertEquals("درخواست حذف شد", toast());
        list = requests(home);
        assertTrue(!shows(tab(list, 1), "ریاضی نهم", "برگزار شده"));
    }

    @Test
    public void aWaitingRequestIsCancelledWithANote() throws Exception {
        Activity list = requests(start(USER));
        Activity detail = openRow(tab(list, 0), "فیزیک دهم", "در انتظار تایید معلم");
        assertEquals("انصراف", ((android.widget.TextView) detail.findViewById(R.id.btnCancelReq)).getText().toString());
        tap(detail, R.id.btnCancelReq);
        // Cancelling a waiting request first asks for a note in a dialog; the request is cancelled
        // only when that dialog's OK is pressed.
        Dialog note = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) note.findViewById(R.id.etDescriptionReserve)).setText("زمان مناسب نیست");
        note.findViewById(R.id.btnOkReserve).performClick();
        settle(800);
        assertEquals("درخواست لغو شد", toast());
        // A fresh start is used here, and the cancelled row stays in tab 0 with its new status.
        list = requests(start(USER));
        assertTrue(shows(tab(list, 0), "فیزیک دهم", "لغو شده"));
    }

    @Test
    public void savingARatingWithoutStarsIsRefused() throws Exception {
        Activity list = requests(start("09121111111"));
        Activity detail = openRow(tab(list, 0), "ریاضی دهم", "برگزار شده");
        tap(detail, R.id.btnRateReq);
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rating bar is left at zero stars.
        rate.findViewById(R.id.btnSaveRateReq).performClick();
        settle(500);
        View error = rate.findViewById(R.id.tvTitleErrorRate);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("برای ثبت نظرسنجی باید درجه ای را انتخاب نمایید", ((android.widget.TextView) error).getText().toString());
        // No toast and a dialog still showing mean the save did not go through.
        assertNull(toast());
        assertTrue(rate.isShowing());
    }

    @Test
    public void theListIsFilteredByARequestStatus() throws Exception {
        View list = tab(requests(start(USER)), 0);
        android.widget.Spinner filter = list.findViewById(R.id.spinnerFilter);
        // Each spinner item is a FilterRequestResult; the item whose message matches the status
        // text is selected.
        for (int i = 0; i < filter.getCount(); i++) {
            if ("برگزار شده".equals(((com.rentevel.studentayandesazan.model.result.FilterRequestResult) filter.getItemAtPosition(i)).getMessage())) {
                filter.setSelection(i);
            }
        }
        settle(1500);
        assertTrue(shows(list, "فیزیک دوازدهم", "برگزار شده"));
        // Rows with other statuses drop out, so their course texts are nowhere in the tab.
        assertNull(find(list, "فیزیک دهم"));
        assertNull(find(list, "ریاضی دهم"));
    }

    @Test
    public void aRatingLeftForLaterIsNotSavedWithoutStars() throws Exception {
        RecyclerView list = tab(requests(start("09121111111")), 0).findViewById(R.id.recyclerViewReq);
        View rate = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The rate button is taken from the list row itself rather than from a detail screen.
            if (find(list.getChildAt(i), "ریاضی دهم") != null) rate = list.getChildAt(i).findViewById(R.id.btnPayRate);
        }
        rate.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        ((RatingBar) first.findViewById(R.id.ratingBar)).setRating(4);
        // Later closes the dialog; the four stars set above must not carry over into the next
        // dialog.
        first.findViewById(R.id.btnLaterRateReq).performClick();
        rate.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btnSaveRateReq).performClick();
        settle(500);
        // The reopened dialog starts with no stars, so saving shows the error again and nothing is
        // stored.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvTitleErrorRate).getVisibility());
        assertNull(toast());
    }
}
