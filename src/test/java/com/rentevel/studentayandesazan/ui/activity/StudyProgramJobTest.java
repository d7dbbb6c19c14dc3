/*
 * Runs one long scenario for a single account, so credit and registrations carry from step to
 * step. A program stays locked while the only consultant is free, and is opened after paying from
 * a credited wallet. The test then trims the program's days, adds an item and edits it, starts it
 * from its own screen, and finally opens the report and rates the consultant. It uses the same
 * stack of controllers as the consultant test but has no back(); returning from the lesson picker
 * and the item screen is done by hand, popping the top controller and restarting the one below.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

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
 * The study program: behind the paid check (a free consultant only chats), then paid from the wallet
 * test code filled, the program's days (the end date picked), an item added to a day, changed and started
 * from its screen, the report, rating the consultant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StudyProgramJobTest extends AppRun {
    /**
     * One account for the whole test, so the free registration, the credit and the paid
     * registration all apply to it.
     */
    private static final String USER = "09121100011";
    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();

    /** Opens the screen the app started, the one under it paused and stopped as on a device. */
    private Activity show(Intent intent) throws Exception {
        assertNotNull("no screen was opened", intent);
        // A top screen still running is paused and stopped before the next is pushed, as on a
        // device.
        if (!screens.isEmpty() && !screens.peek().get().isFinishing()) screens.peek().pause().stop();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle(800);
        return screens.peek().get();
    }

    private static View page(Activity a, int index) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(index).requireView();
    }

    private static View row(View in, String text) {
        View v = find(in, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Home → the consultant menu. */
    private Activity menu() throws Exception {
        // Each call starts home again and shows a fresh menu on top of the stack; earlier screens
        // stay below.
        tap(start(USER), R.id.btnConsultant);
        return show(next(3000));
    }

    /** From the menu, my consultants (tab 0 the search, tab 1 mine): opens the consultant's page and taps register. */
    private Activity register(Activity menu, int tab, String name) throws Exception {
        // Tab 0 searches all consultants and tab 1 lists the user's own; the caller must show the
        // screen the register tap starts.
        tap(menu, R.id.btnMyConsultant);
        Activity my = show(next(2000));
        row(page(my, tab), name).performClick();
        Activity details = show(next(1000));
        details.findViewById(R.id.btnReserve).performClick();
        settle(1000);
        return details;
    }

    @Test
    public void aPaidConsultantsProgramIsOpenedAndAnItemAdded() throws Exception {
        // This first registration is free; the program list then refuses with the payment toast
        // and starts no screen within 500 ms.
        register(menu(), 0, "فاطمه جعفری");
        Activity menu = show(next(2000));
        tap(menu, R.id.btnProgramConsultant);
        Activity programs = show(next(2000));
        row(programs.getWindow().getDecorView(), "فاطمه جعفری").performClick();
        assertTrue(toast().startsWith("برای استفاده از این بخش باید هزینه مشاور را پرداخت"));
        assertEquals(null, next(500));

        // Credits 350000 so the second registration, from the user's own tab, is paid from the
        // balance and returns to the menu without the gateway.
        server.credit(USER, 350000);
        register(menu(), 1, "فاطمه جعفری");
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btnYesPayment).performClick();
        settle(1000);
        menu = show(next(2000));
        tap(menu, R.id.btnProgramConsultant);
        programs = show(next(2000));
        row(programs.getWindow().getDecorView(), "فاطمه جعفری").performClick();
        Activity program = show(next(1000));
        assertEquals(ProgramConsultantActivity.class, program.getClass());
        RecyclerView days = program.findViewById(R.id.recyclerCounselingDateProgram);
        // The program starts with 2 days; confirming the end-date picker unchanged sets the end to
        // the start date, leaving 1 day.
        assertEquals(2, days.getAdapter().getItemCount());
        tap(program, R.id.btnToDate);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(800);
        assertEquals(((TextView) program.findViewById(R.id.btnFromDate)).getText().toString(), ((TextView) program.findViewById(R.id.btnToDate)).getText().toString());
        assertEquals(1, days.getAdapter().getItemCount());
        ((RecyclerView) program.findViewById(R.id.recyclerCounselingDateProgram)).getChildAt(0).performClick();

        // The add dialog shows no error until an empty save, which reports the missing study time.
        tap(program, R.id.btnAddProgram);
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, add.findViewById(R.id.tvTitleErrorStudyTime).getVisibility());
        add.findViewById(R.id.btnOkChangeStatus).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.tvTitleErrorStudyTime).getVisibility());
        assertEquals("زمان مطالعه وارد نشده است", ((TextView) add.findViewById(R.id.tvTitleErrorStudyTime)).getText().toString());
        // The lesson field opens a picker for a result; three levels are clicked in turn, with a
        // wait after each so the next list loads, and the last pick finishes the picker.
        add.findViewById(R.id.etLessonName).performClick();
        Intent pick = next(1000);
        Activity lessons = show(pick);
        for (String level : new String[]{"متوسطه دوم", "پایه دهم", "ریاضی دهم"}) {
            row(lessons.getWindow().getDecorView(), level).performClick();
            settle(800);
        }
        assertTrue(lessons.isFinishing());
        // Delivers the picker's result by hand, then pops it and restarts the program screen below
        // it.
        shadowOf(program).receiveResult(pick, shadowOf(lessons).getResultCode(), shadowOf(lessons).getResultIntent());
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume();
        ((TextView) add.findViewById(R.id.etStudyTime)).setText("40");
        ((TextView) add.findViewById(R.id.etSectionName)).setText("فصل ۳: توابع");
        ((TextView) add.findViewById(R.id.etNumberOfTest)).setText("12");
        // Saving with study time 40, a section name and 12 tests adds the item and shows the added
        // toast.
        add.findViewById(R.id.btnOkChangeStatus).performClick();
        settle(800);
        assertEquals("برنامه اضافه شد", toast());
        // Advances the looper one second so the list shows the new item before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View item = row(program.findViewById(R.id.recycler), "فصل ۳: توابع");
        assertNotNull(item);

        // Only the study time is changed in the edit dialog; the row is then looked up again after
        // the refresh instead of reusing the old view.
        item.findViewById(R.id.btnEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.etStudyTime)).setText("55");
        edit.findViewById(R.id.btnOkChangeStatus).performClick();
        settle(800);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        item = row(program.findViewById(R.id.recycler), "فصل ۳: توابع");
        assertEquals("55", ((TextView) item.findViewById(R.id.tvTimeProgram)).getText().toString());

        // Clicking the item opens its own screen showing the chosen lesson; changing the status
        // there and confirming records a report and finishes the screen.
        item.performClick();
        Intent opened = next(1000);
        Activity detail = show(opened);
        assertEquals(DetailProgramConsultantActivity.class, detail.getClass());
        assertNotNull(find(detail.getWindow().getDecorView(), "ریاضی دهم"));
        tap(detail, R.id.btnStatusChange);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        settle(800);
        assertEquals("گزارش ثبت شد", toast());
        assertTrue(detail.isFinishing());
        // Only the result code is passed back; no data intent is delivered.
        shadowOf(program).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume();
        settle(800);
        ((RecyclerView) program.findViewById(R.id.recyclerCounselingDateProgram)).getChildAt(0).performClick();
        settle(300);
        item = row(program.findViewById(R.id.recycler), "فصل ۳: توابع");
        assertEquals("در حال انجام", ((TextView) item.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.GONE, item.findViewById(R.id.btnDelete).getVisibility());

        tap(program, R.id.btnReport);
        // The report screen is checked only by its class name and is not pushed on the stack.
        assertEquals(ReportProgramActivity.class.getName(), opened(next(1000)));
        tap(program, R.id.btnRate);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        rate.findViewById(R.id.btnSaveRateReq).performClick();
        settle(800);
        assertEquals("نظر شما ثبت شد", toast());
    }
}
