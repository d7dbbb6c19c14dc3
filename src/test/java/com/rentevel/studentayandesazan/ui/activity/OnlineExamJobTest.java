package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.fragment.online_exam.AllExamsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Online exams: from home to the list of exams, an exam's details, taking it, and its result. */
@RunWith(RobolectricTestRunner.class)
public class OnlineExamJobTest extends AppRun {

    /** Home → OnlineExamActivity → ExamsActivity: the list of all exams. */
    private static FragmentActivity exams(String mobile) throws Exception {
        Activity home = start(mobile);
        home.findViewById(R.id.btn_exam).performClick();
        Activity online = follow(3000);
        tap(online, R.id.btnNewExam);
        FragmentActivity exams = (FragmentActivity) follow(3000);
        settle(500);
        return exams;
    }

    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** Taps the row of a list showing this text. */
    private static void tapRow(View root, int listId, String text) throws InterruptedException {
        RecyclerView list = root.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                row.performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Picks an answer (1 to 4) on the page of the question containing this text. */
    private static void answer(ViewPager pager, String question, int choice) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            WebView q = page.findViewById(R.id.tvQuestion);
            if (shadowOf(q).getLastLoadData().data.contains(question)) {
                int[] ids = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
                ((RadioButton) page.findViewById(ids[choice - 1])).setChecked(true);
                return;
            }
        }
        throw new AssertionError("no question " + question);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aSignedInUserTakesAFreeExamAndSeesItsResult() throws Exception {
        FragmentActivity exams = exams("0912150001");
        tapRow(fragmentView(exams, AllExamsFragment.class), R.id.recyclerView, "آزمون ریاضی دهم: مجموعه ها");
        Activity detail = follow(3000);
        assertEquals("شروع آزمون", text(detail, R.id.btnPayExam));
        tap(detail, R.id.btnPayExam);
        Activity exam = follow(3000);
        ViewPager pager = exam.findViewById(R.id.viewPagerExam);
        answer(pager, "اجتماع", 2);
        answer(pager, "اشتراک", 1);
        answer(pager, "متناهی", 3);
        tap(exam, R.id.btnSendExam);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteYes).performClick();
        settle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLaterRate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExamShow).performClick();
        Activity result = follow(3000);
        assertEquals("2 سوال ", text(result, R.id.tvCorrectNumber));
        assertEquals("1 سوال ", text(result, R.id.tvInCorrectNumber));
        assertEquals("1 سوال ", text(result, R.id.tvNoAnswerNumber));
        assertEquals(" نمره : 50 از 100 ", text(result, R.id.tvQuestionMark));
    }
}
