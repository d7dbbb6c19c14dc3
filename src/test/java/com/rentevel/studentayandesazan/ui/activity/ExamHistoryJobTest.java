/*
 * Tests the exam history screens: an attempt's score and details, a retake with and without a
 * teaching video, sending an attempt to teachers, asking them questions as text or with a file,
 * downloading their answer, and narrowing the teacher list by a filter. Each test first records an
 * attempt through took, which posts straight to the server's API so the history exists before the
 * app starts. Helpers lay out RecyclerViews by hand and poll with until, because rows only exist
 * after layout and network answers arrive later. follow, start, tap, find, next, open and toast
 * come from AppRun and are used as the app's navigation steps.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.service.download.DownloadServiceNew;
import com.rentevel.studentayandesazan.ui.fragment.online_exam.DetailsExamFragment;
import com.rentevel.studentayandesazan.ui.fragment.online_exam.TeachersExamFragment;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The history of an exam taken: its attempts, an attempt's details, a retake; sending it to teachers and asking them. */
@RunWith(RobolectricTestRunner.class)
public class ExamHistoryJobTest extends AppRun {
    /**
     * Title of free exam e1; tests match its row by this exact text.
     */
    private static final String SETS = "آزمون ریاضی دهم: مجموعه ها";

    /** Calls the stand-in as the app would, for what a test needs done before the app starts. */
    private static String post(String path, String json) throws Exception {
        // The URL is the server's base plus /api/ plus the path, e.g. "Exam/SaveResultExam".
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The body must be written and closed before the response is read, because getInputStream
        // sends the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body makes next() throw,
            // and an error status throws in getInputStream before that.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The user takes free exam number n (e1: sets, e3) with these choices for its questions (0: blank); returns the attempt's id. */
    private static String took(String mobile, int n, int... choices) throws Exception {
        // Each call takes a fresh signed-in token for this mobile.
        String token = server.signedInToken(mobile, true, true);
        // Selecting the exam with an empty paymentId comes before saving its results, matching the
        // order the app uses for a free exam.
        post("Exam/GetSelectedExam", "{\"token\":\"" + token + "\",\"id\":\"e" + n + "\",\"paymentId\":\"\"}");
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < choices.length; i++) {
            // Question ids are "q", the exam number and the 1-based position joined: n=1 with
            // choices 2,1,0,3 gives q11→2, q12→1, q13→0, q14→3.
            answers.append(i == 0 ? "" : ",").append("{\"questionId\":\"q").append(n).append(i + 1).append("\",\"selectedNumber\":\"").append(choices[i]).append("\"}");
        }
        String saved = post("Exam/SaveResultExam", "{\"token\":\"" + token + "\",\"examId\":\"e" + n + "\",\"examResultObjectList\":[" + answers + "]}");
        // Pulls the saved attempt's id out of the raw JSON rather than parsing it.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"ExamResultId\":\"([^\"]+)\"").matcher(saved);
        // The whole response is the failure message, so a rejected save shows what the server
        // said.
        assertTrue(saved, id.find());
        return id.group(1);
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static RecyclerView list(View root, int listId) {
        // Called again on each lookup, so every use reflects the adapter's newest data.
        RecyclerView list = root.findViewById(listId);
        // A measure spec of 0 is UNSPECIFIED, so the list takes whatever size its content asks
        // for.
        list.measure(0, 0);
        // A fixed 1000×4000 layout makes the RecyclerView bind rows for that area; without a
        // layout pass it has no children to search.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static void tapRow(View root, int listId, String text) throws Exception {
        // Waits up to ten seconds for the row; if it never shows, the loop below finds nothing and
        // the AssertionError reports it.
        until(() -> find(list(root, listId), text) != null);
        RecyclerView list = list(root, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                // The click goes to the direct child, which is the row view holding the item's
                // listener.
                list.getChildAt(i).performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of that type, or null when none is attached, which makes the
        // caller fail on findViewById.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Home → my exams → the history of the exam of sets. */
    private static Activity history(String mobile) throws Exception {
        return history(mobile, SETS);
    }

    private static Activity history(String mobile, String exam) throws Exception {
        // Opens the exams list from home; the history is one more screen away.
        start(mobile).findViewById(R.id.btn_exam).performClick();
        Activity online = follow(3000);
        tapRow(screen(online), R.id.recyclerExams, exam);
        // follow waits up to 3000 for the screen the row opened.
        return follow(3000);
    }

    /** The question, among the children of a list or pager, whose text contains this. */
    private static View question(android.view.ViewGroup questions, String text) {
        // Only the children that exist right now are searched, so in a pager only its created
        // pages count.
        for (int i = 0; i < questions.getChildCount(); i++) {
            View page = questions.getChildAt(i);
            // Each question's text is HTML loaded into a WebView, so it is read back from the
            // shadow's last loadDataWithBaseURL data.
            if (shadowOf((WebView) page.findViewById(R.id.tvQuestion)).getLastLoadDataWithBaseURL().data.contains(text)) return page;
        }
        throw new AssertionError("no question " + text);
    }

    private static void answer(ViewPager pager, String text, int choice) {
        // choice is 1-based: 2 checks radio2, and 0 or 5 goes out of the array's bounds.
        int[] ids = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
        ((RadioButton) question(pager, text).findViewById(ids[choice - 1])).setChecked(true);
    }

    /** Lets the app work until the condition holds (at most ten seconds). */
    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // 50 rounds of settle(200) give the ten seconds; it returns quietly when time runs out,
        // leaving the caller's assertion to fail.
        for (int i = 0; i < 50 && !done.call(); i++) settle(200);
    }

    /** The dialog the app shows next that has this view. */
    private static Dialog dialogWith(int id) throws Exception {
        // The latest dialog can still be an earlier one, so this waits until the newest one
        // contains the wanted view.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void toastSays(String text) throws Exception {
        until(() -> text.equals(toast()));
        // Asserting after the wait shows the expected and actual text when the toast never
        // matched.
        assertEquals(text, toast());
    }

    @Test
    public void aTakenExamShowsInTheHistoryWithItsDetailsAndIsRetaken() throws Exception {
        // Answers 2,1,0,3 include one 0, which the details below count as the one unanswered
        // question.
        took("0912160001", 1, 2, 1, 0, 3);
        Activity history = history("0912160001");
        assertNotNull(row(screen(history), R.id.recyclerView, "41 از 100 "));
        tapRow(screen(history), R.id.recyclerView, SETS);
        FragmentActivity details = (FragmentActivity) follow(3000);
        // Counts and questions live in the details fragment, not in the activity layout.
        View attempt = fragmentView(details, DetailsExamFragment.class);
        assertEquals("2 سوال ", text(attempt, R.id.tvCorrectNumber));
        assertEquals("1 سوال ", text(attempt, R.id.tvNoAnswerNumber));
        // Waits for all four question rows to be bound before searching them.
        until(() -> list(attempt, R.id.recyclerExamShow).getChildCount() == 4);
        RecyclerView questions = list(attempt, R.id.recyclerExamShow);
        assertEquals(4, questions.getAdapter().getItemCount());
        assertTrue(((RadioButton) question(questions, "اشتراک").findViewById(R.id.radio1)).isChecked());

        // The retake button is on the history screen, which is still alive under the details
        // screen.
        tap(history, R.id.btnRestartExam);
        Activity again = follow(3000);
        ViewPager pager = again.findViewById(R.id.viewPagerExam);
        // Questions are found by text rather than by position, so page order does not matter.
        answer(pager, "اجتماع", 2);
        answer(pager, "اشتراک", 3);
        answer(pager, "زیرمجموعه", 2);
        answer(pager, "متناهی", 3);
        tap(again, R.id.btnSendExam);
        // First dialog confirms sending the answers; its yes button is btnDeleteYes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteYes).performClick();
        // A rating dialog follows once the result arrives; dialogWith waits for it before choosing
        // later.
        dialogWith(R.id.btnLaterRate).findViewById(R.id.btnLaterRate).performClick();
        // The result dialog that follows opens the full result screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExamShow).performClick();
        Activity result = follow(3000);
        assertEquals("4 سوال ", text(screen(result), R.id.tvCorrectNumber));
        // All four retake answers count as correct, giving the full mark.
        assertEquals(" نمره : 100 از 100 ", text(screen(result), R.id.tvQuestionMark));
        tap(result, R.id.btnExit);
        // Leaving the result returns to the exams list, whose row now reports the second attempt.
        assertNotNull(row(screen(follow(3000)), R.id.recyclerExams, "2 مرتبه تکرار آزمون "));
    }

    @Test
    public void retakingAnExamWithATeachingVideoShowsTheVideoFirst() throws Exception {
        // Exam e3 carries a teaching video, and two answers are enough to give it a history.
        took("0912160004", 3, 2, 1);
        Activity history = history("0912160004", "آزمون ریاضی دهم: مثلثات با فیلم آموزشی");
        tap(history, R.id.btnRestartExam);
        Activity video = follow(3000);
        assertEquals(ShowExamAgainVideoActivity.class, video.getClass());
        // The video screen stands between the history and the retake; its button leads on to
        // ExamAgainActivity.
        tap(video, R.id.btnGoToExam);
        // Compared by class name, since the started intent is only read and not shown.
        assertEquals(ExamAgainActivity.class.getName(), opened(next(3000)));
    }

    /** Picks the teacher of this name in the teachers' list. */
    private static void pick(Activity teachers, String name) throws Exception {
        // The select button inside the row picks that teacher; several can be picked before
        // sending.
        row(screen(teachers), R.id.recyclerview, name).findViewById(R.id.btnSelectTeacher).performClick();
    }

    @Test
    public void anAttemptIsSentToTwoTeachersWhoAnswerIt() throws Exception {
        took("0912160002", 1, 2, 1, 0, 3);
        Activity history = history("0912160002");
        tapRow(screen(history), R.id.recyclerView, SETS);
        FragmentActivity details = (FragmentActivity) follow(3000);
        // The send-to-teacher button is inside the details fragment.
        fragmentView(details, DetailsExamFragment.class).findViewById(R.id.btnSendToTeacher).performClick();
        Activity teachers = follow(3000);
        tap(teachers, R.id.btnSendToTeacherExam);
        // Sending with no teacher picked is refused with a toast and nothing is sent.
        assertEquals("یک دبیر را انتخاب نمایید", toast());
        pick(teachers, "مریم احمدی");
        pick(teachers, "علی رضایی");
        tap(teachers, R.id.btnSendToTeacherExam);
        Dialog send = ShadowDialog.getLatestDialog();
        ((TextView) send.findViewById(R.id.etDescriptionSendExam)).setText("سوال دوم را توضیح دهید");
        // The description typed into the dialog goes along with the attempt.
        send.findViewById(R.id.btnOkSendExam).performClick();
        // The toast reports the number picked, here 2.
        toastSays("آزمون برای 2 معلم ارسال شد");

        // After sending, the app moves on to the exams list, from which the history is reopened.
        Activity online = follow(3000);
        tapRow(screen(online), R.id.recyclerExams, SETS);
        history = follow(3000);
        // The history row now shows the files received for the attempt.
        assertNotNull(row(screen(history), R.id.recyclerView, " تعداد فایل دریافتی : 2"));
        tapRow(screen(history), R.id.recyclerView, SETS);
        View sent = fragmentView((FragmentActivity) follow(3000), TeachersExamFragment.class);
        // One row is expected for each teacher the attempt was sent to.
        until(() -> list(sent, R.id.recyclerTeachersExam).getChildCount() == 2);
        assertEquals(2, list(sent, R.id.recyclerTeachersExam).getAdapter().getItemCount());
        // Opening a teacher's row leads to the inbox with their reply.
        tapRow(sent, R.id.recyclerTeachersExam, "علی رضایی");
        Activity inbox = follow(3000);
        assertNotNull(row(screen(inbox), R.id.recyclerInboxExam, "پاسخ تشریحی سوال های 2 پیوست است."));
    }

    /** The row of a list showing this text. */
    private static View row(View root, int listId, String text) throws Exception {
        // Same wait and search as tapRow, but hands back the row instead of clicking it.
        until(() -> find(list(root, listId), text) != null);
        RecyclerView list = list(root, listId);
        // Only bound children are searched, so a row beyond the 4000-pixel layout is not found.
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    @Test
    public void questionsWithTextAndWithAFileGoToTheTeacherAndTheirAnswerFileOpens() throws Exception {
        String attempt = took("0912160003", 1, 2, 1, 0, 3);
        // Sending the attempt through the API to teacher t2 gives the inbox a reply before the app
        // opens.
        post("Exam/SendToOthers", "{\"token\":\"" + server.signedInToken("0912160003", true, true) + "\",\"id\":\"" + attempt + "\",\"teacherIds\":[\"t2\"]}");
        // The file picker and download read and write external storage, so the permission is
        // granted first.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A small PDF in external storage gives the picker a file to list by name.
        File question = new File(Environment.getExternalStorageDirectory(), "soal-2.pdf");
        try (FileOutputStream out = new FileOutputStream(question)) {
            out.write("%PDF-1.4 soal 2".getBytes(StandardCharsets.UTF_8));
        }
        Activity history = history("0912160003");
        tapRow(screen(history), R.id.recyclerView, SETS);
        View sent = fragmentView((FragmentActivity) follow(3000), TeachersExamFragment.class);
        tapRow(sent, R.id.recyclerTeachersExam, "علی رضایی");
        Activity inbox = follow(3000);
        String reply = "پاسخ تشریحی سوال های 2 پیوست است.";

        row(screen(inbox), R.id.recyclerInboxExam, reply).findViewById(R.id.liAnswer).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // A first upload with no description only shows the description alert and sends nothing.
        ask.findViewById(R.id.btnUploadAnswer).performClick();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.tvDescriptionAlertAnswer).getVisibility());
        ((TextView) ask.findViewById(R.id.etDescriptionAnswer)).setText("گزینه درست سوال دوم کدام است؟");
        // With a description and no file, the question goes as text and its row appears in the
        // inbox.
        ask.findViewById(R.id.btnUploadAnswer).performClick();
        toastSays("سوال شما ارسال شد");
        assertNotNull(row(screen(inbox), R.id.recyclerInboxExam, "گزینه درست سوال دوم کدام است؟"));

        row(screen(inbox), R.id.recyclerInboxExam, reply).findViewById(R.id.liAnswer).performClick();
        ask = ShadowDialog.getLatestDialog();
        ((RadioButton) ask.findViewById(R.id.rbDocAnswer)).setChecked(true);
        ask.findViewById(R.id.btnSelectFileAnswer).performClick();
        // Choosing a file starts the picker, which open builds as its own screen.
        Intent pick = next(1000);
        Activity picker = open(pick);
        ((CheckBox) row(screen(picker), R.id.rvFilePick, "soal-2.pdf")).setChecked(true);
        tap(picker, R.id.btnFilePickDone);
        // Robolectric does not pass a result between screens, so the picker's result is handed to
        // the inbox by hand.
        shadowOf(inbox).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The dialog shows the picked file's name, proving the result reached it.
        assertEquals("soal-2.pdf", text(ask.getWindow().getDecorView(), R.id.etFilePathAnswer));
        ((TextView) ask.findViewById(R.id.etDescriptionAnswer)).setText("چرا گزینه یک غلط است؟");
        ask.findViewById(R.id.btnUploadAnswer).performClick();
        // A file upload goes through UploadService, which Robolectric only records as started.
        Intent upload = shadowOf(app()).getNextStartedService();
        // The test builds and runs the service itself so the upload takes place and its answer
        // comes back.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        toastSays("با موفقیت اپلود شد");
        assertNotNull(row(screen(inbox), R.id.recyclerInboxExam, "چرا گزینه یک غلط است؟"));
        tapRow(screen(history), R.id.recyclerView, SETS);
        sent = fragmentView((FragmentActivity) follow(3000), TeachersExamFragment.class);
        // The teacher's row in the sent list now shows the updated received count.
        assertNotNull(row(sent, R.id.recyclerTeachersExam, "تعداد دریافتی شما از دبیر : 3"));

        // Downloading the teacher's file starts DownloadServiceNew, which the test also runs by
        // hand.
        row(screen(inbox), R.id.recyclerInboxExam, reply).findViewById(R.id.btnDownloadSender).performClick();
        settle(200);
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadServiceNew.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadServiceNew.class, download).create().startCommand(0, 1);
        // The download button hides once the file is stored.
        until(() -> row(screen(inbox), R.id.recyclerInboxExam, reply).findViewById(R.id.btnDownloadSender).getVisibility() == View.GONE);
        // Tapping the row then opens the stored file with a viewer intent of PDF type.
        row(screen(inbox), R.id.recyclerInboxExam, reply).performClick();
        Intent view = next(1000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aQuestionAskedAfterAFileGoesAsTextAlone() throws Exception {
        // Same setup as the file test, with its own user and its own PDF name, so the two tests do
        // not share state.
        String attempt = took("0912160006", 1, 2, 1, 0, 3);
        post("Exam/SendToOthers", "{\"token\":\"" + server.signedInToken("0912160006", true, true) + "\",\"id\":\"" + attempt + "\",\"teacherIds\":[\"t2\"]}");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "soal-3.pdf"))) {
            out.write("%PDF-1.4 soal 3".getBytes(StandardCharsets.UTF_8));
        }
        Activity history = history("0912160006");
        tapRow(screen(history), R.id.recyclerView, SETS);
        tapRow(fragmentView((FragmentActivity) follow(3000), TeachersExamFragment.class), R.id.recyclerTeachersExam, "علی رضایی");
        Activity inbox = follow(3000);
        String reply = "پاسخ تشریحی سوال های 2 پیوست است.";

        row(screen(inbox), R.id.recyclerInboxExam, reply).findViewById(R.id.liAnswer).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((RadioButton) ask.findViewById(R.id.rbDocAnswer)).setChecked(true);
        ask.findViewById(R.id.btnSelectFileAnswer).performClick();
        Intent pick = next(1000);
        Activity picker = open(pick);
        ((CheckBox) row(screen(picker), R.id.rvFilePick, "soal-3.pdf")).setChecked(true);
        tap(picker, R.id.btnFilePickDone);
        shadowOf(inbox).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((TextView) ask.findViewById(R.id.etDescriptionAnswer)).setText("چرا گزینه یک غلط است؟");
        ask.findViewById(R.id.btnUploadAnswer).performClick();
        // The file upload has to finish before the next question is asked.
        Robolectric.buildService(UploadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        toastSays("با موفقیت اپلود شد");

        // The same dialog opened again after a file upload, with the doc radio left unchecked.
        row(screen(inbox), R.id.recyclerInboxExam, reply).findViewById(R.id.liAnswer).performClick();
        ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.etDescriptionAnswer)).setText("گزینه درست سوال سوم کدام است؟");
        // Sent without a file: the toast is the text one, not the upload one.
        ask.findViewById(R.id.btnUploadAnswer).performClick();
        toastSays("سوال شما ارسال شد");
        assertNotNull(row(screen(inbox), R.id.recyclerInboxExam, "گزینه درست سوال سوم کدام است؟"));
    }

    @Test
    public void theTeachersToSendToNarrowByTheFilter() throws Exception {
        // Answers 2,2,2,2 only give the user an attempt to open; the score is not checked here.
        took("0912160005", 1, 2, 2, 2, 2);
        tapRow(screen(history("0912160005")), R.id.recyclerView, SETS);
        fragmentView((FragmentActivity) follow(3000), DetailsExamFragment.class).findViewById(R.id.btnSendToTeacher).performClick();
        Activity teachers = follow(3000);
        assertNotNull(row(screen(teachers), R.id.recyclerview, "علی رضایی"));
        tap(teachers, R.id.btnFilterTeacher);
        Activity filter = follow(3000);
        // The gender filter opens its choices in a dialog over the filter screen.
        tapRow(screen(filter), R.id.recyclerView, "انتخاب جنسیت");
        Dialog genders = ShadowDialog.getLatestDialog();
        View sheet = genders.getWindow().getDecorView();
        // The dialog's window is never laid out in Robolectric, so it is measured at an exact
        // width of 1000 and a height of at most 2000.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        // Laid out at its measured height, so tapRow can find its rows.
        sheet.layout(0, 0, 1000, sheet.getMeasuredHeight());
        tapRow(sheet, R.id.recyclerView, "خانم");
        // Applying closes the filter screen; the teacher list is still on screen below it.
        tap(filter, R.id.btnApplyFilter);
        // Runs the teachers screen's onResume, where the filtered list is expected to load.
        new Instrumentation().callActivityOnResume(teachers);
        assertNotNull(row(screen(teachers), R.id.recyclerview, "مریم احمدی"));
        // Uses find directly because row would wait ten seconds and throw when the teacher is
        // absent.
        assertEquals(null, find(list(screen(teachers), R.id.recyclerview), "علی رضایی"));
    }
}
