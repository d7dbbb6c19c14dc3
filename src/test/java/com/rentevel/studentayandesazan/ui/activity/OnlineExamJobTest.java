/*
 * Walks online exams end to end under Robolectric against the app's server. exams() reaches the
 * list of all exams, tapRow and answer work on lists and on question pages, and until polls with
 * short waits because the screens load asynchronously. The tests cover a free exam that is taken,
 * rated and scored, a teaching video shown before an exam, the pause rule and the timeout, the
 * free filter, a wallet purchase, comments, and the bank gateway round trip. The dialog helpers
 * read ShadowDialog's latest dialog, so each must run right after the step that opens it.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity;
import com.rentevel.studentayandesazan.ui.fragment.online_exam.AllExamsFragment;
import com.rentevel.studentayandesazan.ui.fragment.online_exam.TeachersExamsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Online exams: from home to the list of exams, an exam's details, taking it, and its result. */
@RunWith(RobolectricTestRunner.class)
public class OnlineExamJobTest extends AppRun {

    /** Home → OnlineExamActivity → ExamsActivity: the list of all exams. */
    private static FragmentActivity exams(String mobile) throws Exception {
        Activity home = start(mobile);
        home.findViewById(R.id.btn_exam).performClick();
        Activity online = follow(3000);
        tap(online, R.id.btnNewExam);
        return (FragmentActivity) follow(3000);
    }

    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // Looks the fragment up by class rather than position, since the exams screen holds
        // several tabs. Returns null when no such fragment is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** A list laid out as the screen shows it. */
    private static RecyclerView list(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000 by 4000 layout then makes the
        // RecyclerView create a row for every item that fits. The list is laid out afresh on each
        // call, so rows added since the previous call appear.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Taps the row of a list showing this text, once the list shows it. */
    private static void tapRow(View root, int listId, String text) throws Exception {
        // Waits up to about ten seconds for the row, then lays the list out again before scanning,
        // because the adapter may have changed between polls. If the row never shows up, the
        // AssertionError below is thrown.
        until(() -> find(list(root, listId), text) != null);
        RecyclerView list = list(root, listId);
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
            // A WebView holds no searchable text, so pages are matched by the HTML last loaded
            // into the question view. Only pages the ViewPager currently holds as children are
            // checked.
            if (shadowOf(q).getLastLoadDataWithBaseURL().data.contains(question)) {
                // Choice 1 maps to radio1 and choice 4 to radio4; any value outside 1 to 4 throws
                // ArrayIndexOutOfBoundsException.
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

    /** Lets the app work until the condition holds (at most ten seconds). */
    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Runs at most 50 rounds of 200 ms, about ten seconds. It returns silently when time runs
        // out, so callers assert afterwards.
        for (int i = 0; i < 50 && !done.call(); i++) settle(200);
    }

    /** The dialog the app shows next that has this view. */
    private static Dialog dialogWith(int id) throws Exception {
        // Checking for the view tells the wanted dialog apart from an older dialog that is still
        // recorded as latest.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void toastSays(String text) throws Exception {
        // Polls first because the toast may only appear after a network reply. If it never
        // matches, the assert reports the last toast shown.
        until(() -> text.equals(toast()));
        assertEquals(text, toast());
    }

    @Test
    public void aSignedInUserTakesAFreeExamAndSeesItsResult() throws Exception {
        FragmentActivity exams = exams("0912150001");
        tapRow(fragmentView(exams, AllExamsFragment.class), R.id.recyclerView, "آزمون ریاضی دهم: مجموعه ها");
        Activity detail = follow(3000);
        // A free exam's button offers to start the exam rather than to pay, and the pre-watch
        // checkbox stays hidden.
        assertEquals("شروع آزمون", text(detail, R.id.btnPayExam));
        assertEquals(false, detail.findViewById(R.id.checkboxForeWatch).isShown());
        tap(detail, R.id.btnPayExam);
        Activity exam = follow(3000);
        ViewPager pager = exam.findViewById(R.id.viewPagerExam);
        answer(pager, "اجتماع", 2);
        answer(pager, "اشتراک", 1);
        answer(pager, "متناهی", 3);
        tap(exam, R.id.btnSendExam);
        // Confirms sending in the yes/no dialog; the rating dialog then follows asynchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteYes).performClick();
        Dialog rate = dialogWith(R.id.btnSaveRateReq);
        rate.findViewById(R.id.btnSaveRateReq).performClick();
        // Saving with no rating shows the error title and keeps the dialog open, so a rating of 4
        // is set before saving again.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.tvTitleErrorRate).getVisibility());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) rate.findViewById(R.id.etDescriptionRateReq)).setText("سوال ها روشن بود");
        rate.findViewById(R.id.btnSaveRateReq).performClick();
        toastSays("نظر شما ثبت شد");
        dialogWith(R.id.tvExamShow).findViewById(R.id.tvExamShow).performClick();
        Activity result = follow(3000);
        // Three of the exam's four questions are answered and one is left blank. With the server's
        // answer key, two are right and one wrong, and 2 of 4 gives 50 of 100.
        assertEquals("2 سوال ", text(result, R.id.tvCorrectNumber));
        assertEquals("1 سوال ", text(result, R.id.tvInCorrectNumber));
        assertEquals("1 سوال ", text(result, R.id.tvNoAnswerNumber));
        assertEquals(" نمره : 50 از 100 ", text(result, R.id.tvQuestionMark));
    }

    /** The teachers' tab → a teacher's exams → the paid exam's details. */
    private static Activity paidExam(String mobile) throws Exception {
        FragmentActivity exams = exams(mobile);
        tapRow(fragmentView(exams, TeachersExamsFragment.class), R.id.recyclerView, "علی رضایی");
        Activity teacher = follow(3000);
        tapRow(teacher.getWindow().getDecorView(), R.id.recyclerViewDetailsTeacher, "آزمون فیزیک دوازدهم: حرکت");
        Activity detail = follow(3000);
        // Confirms the paid exam's price before the tests try to buy it.
        assertEquals("15000  تومان  ", text(detail, R.id.tvFinalPrice));
        return detail;
    }

    /** Lays a dialog out as the screen would, so that its lists and spinners fill. */
    private static void layOut(Dialog dialog) throws InterruptedException {
        View window = dialog.getWindow().getDecorView();
        // An exact width with an AT_MOST 2000 height lets the dialog take its natural height,
        // which is then used for the layout, so its bank list and spinners create their items.
        window.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1000, window.getMeasuredHeight());
        settle(200);
    }

    /** Taps pay, takes the first bank in the payment dialog and confirms; returns what the app opened. */
    private static Intent payAtTheBank(Activity detail) throws Exception {
        tap(detail, R.id.btnPayExam);
        Dialog pay = dialogWith(R.id.btnYesPayment);
        layOut(pay);
        pay.findViewById(R.id.btnYesPayment).performClick();
        return next(3000);
    }

    /** What the gateway page sends the browser back to. */
    private static Uri gatewayAnswer(Uri page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the Location header the gateway page answers with, the
        // app's return link, can be read instead of loaded.
        c.setInstanceFollowRedirects(false);
        return Uri.parse(c.getHeaderField("Location"));
    }

    private static Intent backFromTheGateway(Uri link) throws InterruptedException {
        // Hands the return link to SplashActivity as an ACTION_VIEW intent, as a browser would,
        // and allows a longer wait than the other steps for what the app opens next.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        return next(15000);
    }

    @Test
    public void anExamWithATeachingVideoShowsTheVideoBeforeTheQuestions() throws Exception {
        FragmentActivity exams = exams("0912150006");
        tapRow(fragmentView(exams, AllExamsFragment.class), R.id.recyclerView, "آزمون ریاضی دهم: مثلثات با فیلم آموزشی");
        Activity detail = follow(3000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llVideo).getVisibility());
        tap(detail, R.id.btnPayExam);
        Activity video = follow(3000);
        // An exam with a teaching video opens the video screen first; only its button leads on to
        // ExamActivity.
        assertEquals(ShowExamVideoActivity.class, video.getClass());
        tap(video, R.id.btnGoToExam);
        assertEquals(ExamActivity.class.getName(), opened(next(3000)));
    }

    @Test
    public void aPausedClockStopsPagingAndTheEndOfTimeSendsTheAnswers() throws Exception {
        FragmentActivity exams = exams("0912150007");
        tapRow(fragmentView(exams, AllExamsFragment.class), R.id.recyclerView, "آزمون ریاضی دهم: مجموعه ها");
        tap(follow(3000), R.id.btnPayExam);
        Activity exam = follow(3000);
        answer(exam.findViewById(R.id.viewPagerExam), "اجتماع", 2);
        // Pauses the clock, so the next-question tap is refused with the toast checked below.
        tap(exam, R.id.btnStartPause);
        tap(exam, R.id.buttonNextQuestion);
        assertEquals("زمان آزمون نباید متوقف باشد", toast());
        tap(exam, R.id.btnStartPause);
        // After resuming, the main looper's clock is advanced by 15 minutes, enough to run out
        // this exam's time without real waiting. The app then sends the answers itself, and the
        // countdown reads 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        toastSays("پاسخ های شما ثبت شد");
        assertEquals("00:00", text(exam, R.id.tvCountDown));
    }

    @Test
    public void theFreeFilterLeavesOnlyFreeExams() throws Exception {
        View all = fragmentView(exams("0912150005"), AllExamsFragment.class);
        // The paid physics exam is listed before filtering, so its absence afterwards shows that
        // the filter acted.
        until(() -> find(list(all, R.id.recyclerView), "آزمون فیزیک دوازدهم: حرکت") != null);
        assertNotNull(find(list(all, R.id.recyclerView), "آزمون فیزیک دوازدهم: حرکت"));
        // The fragment view's context is the hosting activity, which owns the filter button.
        tap((Activity) all.getContext(), R.id.btnFilter);
        Dialog filter = ShadowDialog.getLatestDialog();
        layOut(filter);
        ((CheckBox) filter.findViewById(R.id.checkboxFree)).setChecked(true);
        filter.findViewById(R.id.btnApplyFilter).performClick();
        until(() -> find(list(all, R.id.recyclerView), "آزمون ریاضی دهم: مجموعه ها") != null);
        assertNotNull(find(list(all, R.id.recyclerView), "آزمون ریاضی دهم: مجموعه ها"));
        assertNull(find(list(all, R.id.recyclerView), "آزمون فیزیک دوازدهم: حرکت"));
    }

    @Test
    public void aWalletThatCoversThePriceBuysTheExamOnce() throws Exception {
        // Gives the user a balance of 20000, above the 15000 price, so the payment dialog hides
        // the bank choice and pays from the wallet.
        server.signedInToken("0912150003", true, true);
        server.credit("0912150003", 20000);
        Activity detail = paidExam("0912150003");
        tap(detail, R.id.btnPayExam);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, pay.findViewById(R.id.llBank).getVisibility());
        pay.findViewById(R.id.btnYesPayment).performClick();
        assertEquals(ExamActivity.class.getName(), opened(next(3000)));
        // Reopening the same exam shows the start button instead of pay, so the exam is bought
        // only once.
        assertEquals("شروع آزمون", text(paidExam("0912150003"), R.id.btnPayExam));
    }

    @Test
    public void anExamsCommentsShowItsRates() throws Exception {
        FragmentActivity exams = exams("0912150004");
        tapRow(fragmentView(exams, AllExamsFragment.class), R.id.recyclerView, "آزمون ریاضی دهم: مجموعه ها");
        tap(follow(3000), R.id.btnComments);
        Activity comments = follow(3000);
        assertNotNull(find(comments.getWindow().getDecorView(), "سوال ها استاندارد بود."));
    }

    @Test
    public void aPaidExamEndsUnpaidAtTheGatewayAndOpensOnlyOncePaid() throws Exception {
        Activity unpaid = paidExam("0912150002");
        assertEquals("پرداخت", text(unpaid, R.id.btnPayExam));
        Intent bank = payAtTheBank(unpaid);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        Uri answer = gatewayAnswer(bank.getData());
        // While the payment is not marked paid, the gateway's return link carries success=false,
        // and following it leads back to MainActivity.
        assertEquals("false", answer.getQueryParameter("success"));
        assertEquals(MainActivity.class.getName(), opened(backFromTheGateway(answer)));

        // Marks the payment for this gateway URL as paid. The same page then answers with a paid
        // link, that link opens the exam's details, and paying from there goes straight into the
        // exam.
        server.markPaid(bank.getData().toString());
        Uri paid = gatewayAnswer(bank.getData());
        Activity detail = open(backFromTheGateway(paid));
        assertEquals("15000  تومان  ", text(detail, R.id.tvFinalPrice));
        assertEquals(ExamActivity.class.getName(), opened(payAtTheBank(detail)));
    }
}
