/*
 * Checks the wallet turnover screen. Credits made on the server before the screen opens show as
 * deposit rows, and a date filter of today keeps them. The end date is refused before a start date
 * is set. When the screen opens offline it offers a retry, which loads the rows once the network
 * is restored. pickToday taps a date field in the filter dialog, finds the picker fragment by its
 * tag and presses its positive button, so the picker's preset day is taken.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The turnover: the wallet's movements the stand-in computed, within a date range picked on the screen. */
@RunWith(RobolectricTestRunner.class)
public class TurnoverJobTest extends AppRun {

    /** Taps a date button and answers its picker with the day it offers (today). */
    private static void pickToday(Activity turnover, Dialog filter, int button, String tag) throws InterruptedException {
        filter.findViewById(button).performClick();
        settle(300);
        // The picker is a DialogFragment in the activity's fragment manager, not part of the
        // filter dialog, so it is looked up by tag there: cal1 for the start date, cal2 for the
        // end.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) turnover).getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    @Test
    public void theMovementsOfTheChosenDaysAreListed() throws Exception {
        String mobile = "09127200001";
        Activity home = start(mobile);
        server.credit(mobile, 20000);
        server.credit(mobile, 7000);
        tap(home, R.id.btnTurnover);
        Activity turnover = follow(2000);
        View list = turnover.findViewById(R.id.recyclerViewTurnover);
        // Amounts are grouped by thousands, so the 20000 credit appears as 20,000.
        assertNotNull(find(list, "20,000"));
        assertNotNull(find(list, "7,000"));
        assertNotNull(find(list, "واریز"));
        assertNotNull(find(turnover.findViewById(R.id.frameTurnover), "فیلتر"));

        tap(turnover, R.id.frameTurnover);
        Dialog filter = ShadowDialog.getLatestDialog();
        // The start date must be set first; the next test shows that the end date is refused
        // otherwise.
        pickToday(turnover, filter, R.id.etFromDate, "cal1");
        pickToday(turnover, filter, R.id.etToDate, "cal2");
        filter.findViewById(R.id.btnFilter).performClick();
        settle(800);
        // Both credits fall on today, so a range from today to today keeps both rows.
        assertNotNull(find(list, "20,000"));
        assertNotNull(find(list, "7,000"));
    }

    @Test
    public void theEndDateNeedsAStartDate() throws Exception {
        Activity home = start("09127200002");
        tap(home, R.id.btnTurnover);
        Activity turnover = follow(2000);
        // With no credits for this number, the empty animation is shown.
        assertEquals(View.VISIBLE, turnover.findViewById(R.id.lottieEmptyTurnover).getVisibility());
        tap(turnover, R.id.frameTurnover);
        ShadowDialog.getLatestDialog().findViewById(R.id.etToDate).performClick();
        assertEquals("ابتدا تاریخ شروع رو مشخص کنید", toast());
        // No cal2 fragment exists, so the end-date picker never opened.
        assertNull(((FragmentActivity) turnover).getSupportFragmentManager().findFragmentByTag("cal2"));
    }

    @Test
    public void openedOfflineTheRetryListsTheMovementsOnceTheNetworkIsBack() throws Exception {
        String mobile = "09127200003";
        Activity home = start(mobile);
        server.credit(mobile, 15000);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline open.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network leaves the screen with no connection, so it shows the retry
        // button.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(home, R.id.btnTurnover);
        Activity turnover = follow(2000);
        assertEquals(View.VISIBLE, turnover.findViewById(R.id.btnTryAgainTurnover).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(turnover, R.id.btnTryAgainTurnover);
        settle(500);
        // Once the network is back, the retry alone loads the list without reopening the screen.
        assertNotNull(find(turnover.findViewById(R.id.recyclerViewTurnover), "15,000"));
    }
}
