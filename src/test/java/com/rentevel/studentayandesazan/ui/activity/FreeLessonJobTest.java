/*
 * Drives the free-lesson request flow under Robolectric. askFree walks from the home screen
 * through search to a teacher's details screen and taps the request button of a lesson whose row
 * shows no recorded fee. send fills and submits the request dialog, and each test then checks the
 * toast or screen that follows. The helpers read whichever dialog was shown most recently, so each
 * step must run only after the step before it has opened its dialog.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Asking a teacher for a lesson he gives for free: the request dialog, its date check, guests sent to sign in. */
@RunWith(RobolectricTestRunner.class)
public class FreeLessonJobTest extends AppRun {

    /**
     * Measures and lays the window out at 480 by 4000 pixels so the RecyclerView binds rows far
     * below a normal screen height, where find can reach them. A RecyclerView that has not been
     * laid out has no child rows.
     */
    private static View decor(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 4000);
        return d;
    }

    /**
     * Root view of the dialog shown most recently; callers must have just opened the dialog they
     * mean.
     */
    private static View latest() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The matched text view is often not clickable itself, so the loop climbs to the nearest
     * ancestor that has a click listener. If the text is missing, the assertion fails before the
     * climb starts.
     */
    private static void click(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    /** From the start through the search to the free lesson's request button. */
    private static Activity askFree(String mobile) throws Exception {
        Activity home = start(mobile);
        tap(home, R.id.btnSearchMain);
        Activity search = follow(3000);
        click(decor(search), "زهرا کریمی");
        Activity details = follow(2000);
        settle(500);
        View lesson = find(decor(details), "زبان انگلیسی نهم");
        while (!(lesson.getParent() instanceof RecyclerView)) lesson = (View) lesson.getParent();
        // Guards that the chosen lesson is the one with no fee recorded, which is the free case
        // this file tests.
        assertNotNull(find(lesson, "هزینه کلاس ثبت نشده"));
        click(lesson, "ارسال درخواست");
        return details;
    }

    /** Sends the open request form with today's date, the picker's first time and a note. */
    private static void send(View form, boolean withDate) throws InterruptedException {
        if (withDate) {
            // Confirms the date picker with the day it preselects, then opens the time dialog and
            // accepts its first time with btnOk.
            form.findViewById(R.id.btnDateReq).performClick();
            settle(300);
            Dialog picker = ShadowDialog.getLatestDialog();
            ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(200);
            form.findViewById(R.id.btnTimeReq).performClick();
            settle(200);
            latest().findViewById(R.id.btnOk).performClick();
        }
        ((EditText) form.findViewById(R.id.etDescriptionSendReq)).setText("مرور گرامر درس دوم");
        // The longer wait lets the request reach the server and its toast appear.
        form.findViewById(R.id.btnOkSendReq).performClick();
        settle(800);
    }

    @Test
    public void aUserAsksForAFreeLessonAndTheRequestIsStored() throws Exception {
        Activity details = askFree("09129200001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = latest();
        send(form, true);
        assertEquals("درخواست شما برای معلم ارسال شد", toast());
        // The form closes only after a send the app accepted.
        assertTrue(!dialog.isShowing());

        // the stored request waits for the teacher, so asking again is refused
        click(decor(details), "ارسال درخواست");
        send(latest(), true);
        assertEquals("درخواست شما برای این درس در انتظار پاسخ معلم است", toast());
    }

    @Test
    public void withoutADayTheFormSaysSo() throws Exception {
        askFree("09129200002");
        // Skipping both pickers leaves day and time unset, and the form rejects the send with a
        // toast.
        send(latest(), false);
        assertEquals("زمان یا روز کلاس را مشخص نکردید", toast());
    }

    @Test
    public void aGuestIsSentToSignIn() throws Exception {
        // A null mobile starts the app as a guest. The request button then shows a yes/no dialog,
        // and its yes button leads to LoginActivity.
        askFree(null);
        latest().findViewById(R.id.btnDeleteYes).performClick();
        assertEquals(LoginActivity.class.getName(), opened(next(1000)));
    }
}
