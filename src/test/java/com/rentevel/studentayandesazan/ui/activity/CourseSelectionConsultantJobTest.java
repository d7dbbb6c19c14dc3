/*
 * Walks a user through finding a course-selection consultant, filtering by major, reading comments
 * and paying twice: first through the web gateway, then from the wallet. Each screen the app
 * starts is built as a Robolectric ActivityController and pushed on a stack. show pauses and stops
 * the screen below before building the new one, and back destroys the top and restarts the one
 * beneath, so lifecycles run in device order. consultants reopens the flow from home each time and
 * pushes onto the same stack. page(a, 0) is the full consultant list, and page(a, 1) is where the
 * test expects a consultant to appear only once paid.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The course-selection consultant: from the home tile to the consultants, a filter by major, the
 * consultant's page and comments; paying at the gateway stand-in ends unpaid, then (the wallet filled by
 * test code) paid from the wallet, shown under my consultants and on their page as chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CourseSelectionConsultantJobTest extends AppRun {
    /**
     * Signs in every start() in the test, so the wallet credit at the end lands on the same
     * account that pays.
     */
    private static final String USER = "09121100021";
    /**
     * Newest controller on top; peek() is the screen the user sees.
     */
    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();

    /** Opens the screen the app started, the one under it paused and stopped as on a device. */
    private Activity show(Intent intent) throws Exception {
        // A null intent means the app started nothing within the wait, and this message names that
        // failure.
        assertNotNull("no screen was opened", intent);
        // A top screen that has already called finish() is not paused or stopped again; back()
        // will pop it.
        if (!screens.isEmpty() && !screens.peek().get().isFinishing()) screens.peek().pause().stop();
        // Needs an explicit component; an implicit intent such as the gateway's ACTION_VIEW has
        // none, so that one is read with next() instead.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the new screen is visible before the settle.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle(800);
        return screens.peek().get();
    }

    /** The top screen finished: the one under it comes back. */
    private Activity back() throws Exception {
        // Needs at least two controllers on the stack; with one, the peek below returns null and
        // the call fails.
        screens.pop().pause().stop().destroy();
        // restart() then resume() is the lifecycle a stopped screen runs when it comes back to the
        // foreground.
        screens.peek().restart().resume();
        settle(800);
        return screens.peek().get();
    }

    /**
     * Index follows the order the fragment manager lists its fragments; requireView() fails if
     * that fragment has no view yet.
     */
    private static View page(Activity a, int index) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(index).requireView();
    }

    private static View row(View in, String text) {
        // Climbs from the matching text to the item view whose parent is the RecyclerView, so the
        // click hits the row's own listener; a missing text gives null, which the unpaid check
        // relies on.
        View v = find(in, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Home → course selection → its consultants screen. */
    private Activity consultants() throws Exception {
        // Starting again from home resets the route, which lets the test reopen the list after
        // each payment.
        tap(start(USER), R.id.btnCourseSelection);
        Activity menu = show(next(2000));
        assertEquals(CourseSelectionActivity.class, menu.getClass());
        tap(menu, R.id.btnConsultantCourseSelection);
        return show(next(2000));
    }

    @Test
    public void aUserFindsACourseSelectionConsultantPaysUnpaidAtTheGatewayThenFromTheWallet() throws Exception {
        Activity my = consultants();
        // The filter button lives in the first page's fragment, not in the activity layout.
        page(my, 0).findViewById(R.id.btnFilterTeacher).performClick();
        Activity filter = show(next(1000));
        // The lesson row opens the major picker, asserted below as MActivity.
        row(filter.getWindow().getDecorView(), "انتخاب درس").performClick();
        Activity majors = show(next(1000));
        assertEquals(MActivity.class, majors.getClass());
        row(majors.getWindow().getDecorView(), "ریاضی و فیزیک").performClick();
        // Picking a major closes the picker at once, so back() can pop it.
        assertTrue(majors.isFinishing());
        filter = back();
        // Applying the filter finishes the filter screen, and the second back() returns to the
        // consultants list.
        tap(filter, R.id.btnApplyFilter);
        my = back();

        // Row is looked up in the first page, which only holds this consultant if the major filter
        // kept it.
        row(page(my, 0), "سعید مرادی").performClick();
        Activity details = show(next(1000));
        assertEquals(DetailsConsultantCourseSelectionActivity.class, details.getClass());
        tap(details, R.id.btnCommentsTeacher);
        Activity comments = show(next(1000));
        assertNotNull(find(comments.getWindow().getDecorView(), "انتخاب رشته دقیق و حساب شده."));
        // Finishing the comments screen by hand stands for the user leaving it, and back() pops
        // it.
        comments.finish();
        details = back();

        details.findViewById(R.id.btnReserve).performClick();
        settle(1000);
        // The reserve button shows its confirmation as a dialog, and the latest dialog is that
        // one.
        Dialog pay = ShadowDialog.getLatestDialog();
        // The amount is compared as written words including the trailing space the layout text
        // carries.
        assertEquals("چهارصد و پنجاه هزار تومان ", ((TextView) pay.findViewById(R.id.tvShowAmountPersian)).getText().toString());
        pay.findViewById(R.id.btnYesPayment).performClick();
        settle(1000);
        // The payment is handed to a browser as an ACTION_VIEW intent, so there is no activity to
        // show here.
        Intent gateway = next(1000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // Opens the gateway URL from the test itself, since nothing in Robolectric follows a
        // browser intent.
        HttpURLConnection c = (HttpURLConnection) new URL(gateway.getData().toString()).openConnection();
        // Redirects are turned off so the Location header can be read instead of being followed to
        // a scheme the JVM cannot open.
        c.setInstanceFollowRedirects(false);
        // The gateway answers with the app's own payment link carrying success=false, and the
        // reservation stays unpaid.
        assertTrue(c.getHeaderField("Location").startsWith("rentevel://payment?success=false"));
        // A fresh trip from home; the second page must not list the consultant after the unpaid
        // attempt.
        assertNull(row(page(consultants(), 1), "سعید مرادی"));

        // The wallet is credited before the second attempt so the confirmation can be paid from it
        // without the gateway.
        server.credit(USER, 450000);
        row(page(consultants(), 0), "سعید مرادی").performClick();
        show(next(1000)).findViewById(R.id.btnReserve).performClick();
        settle(1000);
        // This time the confirmation is paid from the wallet, and the app opens a screen instead
        // of a browser intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPayment).performClick();
        settle(1000);
        // After a wallet payment the app returns to the course-selection menu, asserted next.
        Activity menu = show(next(2000));
        assertEquals(CourseSelectionActivity.class, menu.getClass());
        tap(menu, R.id.btnConsultantCourseSelection);
        my = show(next(2000));
        // The paid consultant now appears on the second page.
        assertNotNull(row(page(my, 1), "سعید مرادی"));
        row(page(my, 0), "سعید مرادی").performClick();
        // The details screen built here is not pushed through back(); only its reserve button is
        // read.
        TextView chosen = show(next(1000)).findViewById(R.id.btnReserve);
        assertEquals("انتخاب شده", chosen.getText().toString());
        // A chosen consultant cannot be reserved again: the button shows the chosen label and is
        // disabled.
        assertTrue(!chosen.isEnabled());
    }
}
