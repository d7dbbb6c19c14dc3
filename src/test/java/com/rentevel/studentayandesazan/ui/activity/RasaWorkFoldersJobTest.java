/*
 * Exercises the Rasa daily work folders and the monthly assessments under Robolectric. The tests
 * enter Rasa from the home button, choose a master by row, and chain activity results by hand.
 * pickLesson opens the lesson picker the app started, walks its tree and feeds the pick back with
 * receiveResult, and the daily-work screen's result is fed back to the folders in the same way.
 * assessment returns the student's and the parent's pages, and pickMonth sets a page to a month
 * whose saved answers are then loaded.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Rasa: a master's work folders, a day's work added and seen in the folder, monthly assessments. */
@RunWith(RobolectricTestRunner.class)
public class RasaWorkFoldersJobTest extends AppRun {

    @Test
    public void aDailyWorkItemIsAddedAndShownInTheFolder() throws Exception {
        // homeWith and rasaFrom lead from the home screen into Rasa, and the Rasa screen is opened
        // from the intent its button starts.
        Activity rasa = open(rasaFrom(homeWith("09121300001", R.id.btnRasa, "راسا (کارپوشه روزانه)")));
        tap(rasa, R.id.btn_daily_activity);
        Activity masters = follow(3000);
        settle(1000);
        RecyclerView list = masters.findViewById(R.id.recyclerViewMyConsultant);
        row(list, "استاد لیلا امینی").performClick();
        Activity folders = follow(3000);
        settle(1000);
        RecyclerView days = folders.findViewById(R.id.recyclerCounselingDateProgram);
        // A day must be selected before work can be added, so the first day row is chosen.
        days.getChildAt(0).performClick();
        tap(folders, R.id.btnAddProgram);
        Dialog create = ShadowDialog.getLatestDialog();
        // Tapping the lesson field starts the lesson picker, which pickLesson then completes.
        create.findViewById(R.id.etLessonName).performClick();
        pickLesson(folders, "متوسطه دوم", "پایه دهم", "ریاضی دهم");
        create.findViewById(R.id.btnOkChangeStatus).performClick();
        settle(1500);
        // Idles the main looper for another second so delayed posts that refresh the work list
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView work = folders.findViewById(R.id.recycler);
        row(work, "ریاضی دهم").performClick();
        Intent opened = next(3000);
        Activity daily = open(opened);
        ((EditText) daily.findViewById(R.id.etDescriptionDailyWork)).setText("حل تمرین های فصل اول");
        tap(daily, R.id.btnSaveDailyWork);
        settle(1000);
        assertTrue(daily.isFinishing());
        // Robolectric does not carry results between activities on its own, so the saved result is
        // handed to the folders screen, which then reloads.
        shadowOf(folders).receiveResult(opened, Activity.RESULT_OK, null);
        settle(1500);
        // Selecting the day again shows its items, now including the new one with its delete
        // button.
        days.getChildAt(0).performClick();
        settle(300);
        assertNotNull(find(row(work, "حل تمرین های فصل اول"), "حذف برنامه"));

        // Delete asked and cancelled: shown again, the row asks no more.
        row(work, "حل تمرین های فصل اول").findViewById(R.id.btnDelete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        // After a cancelled delete, rebinding the list must not ask again. Once
        // notifyDataSetChanged runs and the row is looked up afresh, the latest dialog is still
        // the same object.
        delete.findViewById(R.id.btnDeleteNo).performClick();
        settle(100);
        work.getAdapter().notifyDataSetChanged();
        row(work, "حل تمرین های فصل اول");
        assertSame(delete, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMonthsStudentAndParentAssessmentsAreSavedAndReadBack() throws Exception {
        Activity rasa = open(rasaFrom(homeWith("09121300002", R.id.btnRasa, "راسا (کارپوشه روزانه)")));
        View[] pages = assessment(rasa);
        // The same year and month are picked again below to read back what is sent here.
        pickMonth(pages[0], 1405, 7);
        fill(pages[0], "تمرین روزانه", R.id.et_activities_done, R.id.et_best_activities_done, R.id.et_improvements_made,
                R.id.et_things_learned, R.id.et_things_mus_do_for_improve);
        pages[0].findViewById(R.id.btn_send_assessment).performClick();
        settle(1000);
        // A fully filled assessment is sent and its screen finishes.
        assertTrue(((Activity) pages[0].getContext()).isFinishing());
        pages = assessment(rasa);
        pickMonth(pages[1], 1405, 7);
        fill(pages[1], "نظم بیشتر", R.id.et_bestWork_sample, R.id.et_things_have_improve, R.id.et_things_need_more_effort, R.id.et_recommendation);
        pages[1].findViewById(R.id.btn_send_assessment).performClick();
        settle(1000);
        assertTrue(((Activity) pages[1].getContext()).isFinishing());

        pages = assessment(rasa);
        // A freshly opened screen stays empty until a month is chosen, so the values read
        // afterwards come from what was saved.
        assertEquals("", text(pages[0], R.id.et_things_learned));
        pickMonth(pages[0], 1405, 7);
        pickMonth(pages[1], 1405, 7);
        assertEquals("تمرین روزانه", text(pages[0], R.id.et_things_learned));
        assertEquals("نظم بیشتر", text(pages[1], R.id.et_recommendation));
    }

    @Test
    public void aWorkItemNeedsADayAndALesson() throws Exception {
        Activity rasa = open(rasaFrom(homeWith("09121300003", R.id.btnRasa, "راسا (کارپوشه روزانه)")));
        tap(rasa, R.id.btn_daily_activity);
        Activity masters = follow(3000);
        settle(1000);
        row(masters.findViewById(R.id.recyclerViewMyConsultant), "استاد کامران شریفی").performClick();
        Activity folders = follow(3000);
        settle(1000);
        tap(folders, R.id.btnAddProgram);
        // With no day chosen, adding work is refused with a toast.
        assertEquals("یک روز را برای ایجاد برنامه انتخاب کنید", toast());
        ((RecyclerView) folders.findViewById(R.id.recyclerCounselingDateProgram)).getChildAt(0).performClick();
        tap(folders, R.id.btnAddProgram);
        Dialog create = ShadowDialog.getLatestDialog();
        // Confirming without a lesson shows the lesson error and keeps the dialog open.
        create.findViewById(R.id.btnOkChangeStatus).performClick();
        settle(1000);
        assertEquals(View.VISIBLE, create.findViewById(R.id.tvTitleErrorLessonName).getVisibility());
        assertTrue(create.isShowing());
    }

    @Test
    public void anAssessmentWithAnEmptyFieldIsNotSent() throws Exception {
        View student = assessment(open(rasaFrom(homeWith("09121300004", R.id.btnRasa, "راسا (کارپوشه روزانه)"))))[0];
        // Fills four of the five student fields and leaves et_things_mus_do_for_improve empty,
        // which blocks the send.
        fill(student, "تمرین", R.id.et_activities_done, R.id.et_best_activities_done, R.id.et_improvements_made, R.id.et_things_learned);
        student.findViewById(R.id.btn_send_assessment).performClick();
        settle(500);
        assertEquals(View.VISIBLE, student.findViewById(R.id.tv_error_things_mus_do_for_improve).getVisibility());
        assertFalse(((Activity) student.getContext()).isFinishing());
    }

    @Test
    public void withoutTheRasaPackageTheServerRefusesTheMasters() throws Exception {
        Activity home = start("09121300005");
        tap(home, R.id.btnRasa);
        // Without the package, the Rasa button leads to BuyActivity. Opening MasterActivity
        // directly then meets a server refusal, whose toast names Rasa.
        assertEquals(BuyActivity.class.getName(), opened(next(3000)));
        Activity masters = open(new Intent(app(), MasterActivity.class));
        settle(1000);
        assertTrue(toast().contains("راسا"));
    }

    private static Intent rasaFrom(Activity home) throws Exception {
        tap(home, R.id.btnRasa);
        return next(3000);
    }

    /** Opens the first master's assessment from Rasa; gives the student's and the parent's pages. */
    private static View[] assessment(Activity rasa) throws Exception {
        tap(rasa, R.id.btn_monthly_assessment);
        Activity masters = follow(3000);
        settle(1000);
        row(masters.findViewById(R.id.recyclerViewMyConsultant), "استاد لیلا امینی").performClick();
        FragmentActivity a = (FragmentActivity) follow(3000);
        settle(1000);
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // The first two fragments, in the manager's order, are taken as the student page and then
        // the parent page.
        return new View[]{f.get(0).requireView(), f.get(1).requireView()};
    }

    private static void pickMonth(View page, int year, int month) throws Exception {
        page.findViewById(R.id.btn_date).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.year_number_picker)).setValue(year);
        ((NumberPicker) d.findViewById(R.id.month_number_picker)).setValue(month);
        d.findViewById(R.id.btn_submit).performClick();
        settle(1000);
    }

    private static void fill(View page, String text, int... ids) {
        // Writes the same text into every listed field.
        for (int id : ids) ((EditText) page.findViewById(id)).setText(text);
    }

    private static String text(View page, int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    /** Opens the lesson picker the app starts, walks the lesson tree by these names, and hands back the pick. */
    private static void pickLesson(Activity caller, String... names) throws Exception {
        Intent started = next(3000);
        FragmentActivity lessons = (FragmentActivity) open(started);
        for (String name : names) {
            // Each name is picked in the newest fragment, since each pick pushes a deeper level of
            // the lesson tree. The waits let each level load before it is searched.
            List<Fragment> pages = lessons.getSupportFragmentManager().getFragments();
            settle(500);
            row(pages.get(pages.size() - 1).requireView().findViewById(R.id.recyclerViewLessons), name).performClick();
            settle(500);
        }
        // The picker finishes itself after the last pick. Its result code and intent are passed to
        // the caller by hand.
        assertTrue(lessons.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(lessons).getResultCode(), shadowOf(lessons).getResultIntent());
        settle(300);
    }
}
