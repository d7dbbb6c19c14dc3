/*
 * Tests the forum: asking a question with an image, editing it, the list filtered by lesson,
 * validation of a new question, and liking and disliking an answer. Images come from Media, a
 * content provider that shows the file picker one picture on the device. Uploads go through
 * UploadService, which runUploads starts by hand while holding its weakly held listeners. The
 * lesson picker is a stack of fragments walked level by level by name, and its result is handed
 * back to the caller by hand, as Robolectric does not pass results between screens.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.service.ServiceHelper;
import com.rentevel.studentayandesazan.ui.type.from.TypeQuestionFrom;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The forum: a question asked with an image, seen in the list, its answers opened and liked. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobTest extends AppRun {

    /** The device's media store as the file picker reads it: one picture on the device. */
    public static class Media extends ContentProvider {
        /**
         * Must be set before any query, which reads its path, name and length.
         */
        static File picture;

        /**
         * Returning true tells Android the provider started.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the caller's projection as the columns, so it must ask for exactly three:
            // addRow throws when the count differs.
            MatrixCursor c = new MatrixCursor(projection);
            // One row always: path, name and length of the picture, in the order the picker is
            // expected to read them.
            c.addRow(new Object[]{picture.getPath(), picture.getName(), picture.length()});
            return c;
        }

        /**
         * Every Uri is reported as a PNG.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The picker only reads, so the write methods do nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aQuestionWithAnImageIsAskedAndAnAnswerLiked() throws Exception {
        // Home is opened with this user and expects the forum button to carry the forum label.
        Activity home = homeWith("09121800101", R.id.btnFromMain, "پرسش و پاسخ");
        tap(home, R.id.btnFromMain);
        Activity forum = follow(3000);
        // The extra settle lets the question list load before the new-question dialog opens.
        settle(1000);
        tap(forum, R.id.btnNewQuestionFrom);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etTitleQuestionFrom)).setText("نمودار تابع درجه دوم");
        ((EditText) ask.findViewById(R.id.etDescriptionQuestionFrom)).setText("رأس سهمی را از روی نمودار چطور پیدا کنیم؟");
        ask.findViewById(R.id.btnSelectCategoryFrom).performClick();
        // Walks three levels of the lesson tree; the picked lesson then shows in the dialog's
        // category field.
        pickLesson(forum, "متوسطه دوم", "پایه دهم", "ریاضی دهم");
        assertEquals("ریاضی دهم", ((EditText) ask.findViewById(R.id.etCategoryQuestion)).getText().toString());

        // A real temp file, so its length and path are real values for the provider's row.
        Media.picture = File.createTempFile("sahmi", ".png");
        // A few bytes so the file is not empty.
        Files.write(Media.picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Registers Media under the authority "media" for the picker's queries.
        Robolectric.setupContentProvider(Media.class, "media");
        // The picker reads external storage, so the permission is granted first.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An upload answered by an error page is told as failed; the next one goes through.
        String base = ServiceHelper.SERVICE_BASE_URL_Dynamic;
        // Points uploads at a page path so the first upload is answered by a page and not by the
        // upload API.
        ServiceHelper.SERVICE_BASE_URL_Dynamic = server.baseUrl() + "/pages/update";
        for (String told : new String[]{"خطا در اپلود فایل مجددا تلاش کنید", "با موفقیت اپلود شد"}) {
            uploadPicture(forum, ask);
            // Restored after the first upload, so the second one in the loop reaches the real
            // address; the second restore changes nothing.
            ServiceHelper.SERVICE_BASE_URL_Dynamic = base;
            assertEquals(told, toast());
        }

        // Saving the question after the successful upload.
        ask.findViewById(R.id.btnUploadQuestion).performClick();
        settle(1500);
        assertEquals("پرسش شما ثبت شد", toast());
        RecyclerView questions = forum.findViewById(R.id.recyclerViewFrom);
        // The more menu is expected on the user's own question only.
        assertTrue(row(questions, "نمودار تابع درجه دوم").findViewById(R.id.imgMore).isShown());
        // The other question comes from another user, so it has no menu.
        assertFalse(row(questions, "روش حل معادلات گویا").findViewById(R.id.imgMore).isShown());

        // Edited with no new image, the image it has is what the edit sends; an upload answered by an error page is told.
        row(questions, "نمودار تابع درجه دوم").findViewById(R.id.imgMore).performClick();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        // The first popup item opens the edit dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        // Reads FromActivity's questionRow and its photoUrl by reflection, since the edit state is
        // not shown on screen.
        Field rowOf = FromActivity.class.getDeclaredField("questionRow"), photo = TypeQuestionFrom.class.getDeclaredField("photoUrl");
        rowOf.setAccessible(true);
        photo.setAccessible(true);
        // The question being edited already carries an uploaded image URL under the server's
        // /files/.
        assertTrue(((String) photo.get(rowOf.get(forum))).startsWith(server.baseUrl() + "/files/"));
        ServiceHelper.SERVICE_BASE_URL_Dynamic = server.baseUrl() + "/pages/update";
        // The upload during editing fails the same way, and the image URL read above is left to
        // the edit.
        uploadPicture(forum, edit);
        ServiceHelper.SERVICE_BASE_URL_Dynamic = base;
        assertEquals("خطا در اپلود فایل مجددا تلاش کنید", toast());
        edit.findViewById(R.id.btnUploadQuestion).performClick();
        settle(1500);
        // The edit is saved even though the new upload failed.
        assertEquals("پرسش ویرایش شد", toast());
        row(questions, "نمودار تابع درجه دوم").performClick();
        Activity mine = follow(3000);
        // The user's own question shows its image and the label for no answers.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.llImgQuestion).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvNoAnswerFrom).getVisibility());

        row(questions, "روش حل معادلات گویا").performClick();
        Activity other = follow(3000);
        settle(500);
        // The other question's answers are in its own list; row finds the answer by its text.
        View answer = row(other.findViewById(R.id.recyclerViewAnswerFrom), "جواب هایی که مخرج را صفر می کنند قابل قبول نیستند.");
        // No like is pending before the click.
        assertEquals(View.GONE, answer.findViewById(R.id.progressBarLikeFrom).getVisibility());
        answer.findViewById(R.id.imgLikeCommentFrom).performClick();
        settle(1000);
        // The vote text after the like comes back from the server.
        assertEquals("6", ((TextView) answer.findViewById(R.id.txtVoteNum)).getText().toString());
    }

    @Test
    public void theListIsFilteredByTheLessonPickedInTheFilter() throws Exception {
        Activity home = homeWith("09121800104", R.id.btnFromMain, "پرسش و پاسخ");
        tap(home, R.id.btnFromMain);
        Activity forum = follow(3000);
        // The question is listed before filtering, so its absence later is caused by the filter.
        assertNotNull(row(forum.findViewById(R.id.recyclerViewFrom), "روش حل معادلات گویا"));
        tap(forum, R.id.btnFilterFrom);
        Activity filter = follow(3000);
        settle(300);
        row(filter.findViewById(R.id.recyclerViewFromFilter), "انتخاب درس").performClick();
        FragmentActivity lessons = (FragmentActivity) follow(3000);
        // The lesson picker opens each level as a new fragment; the last one in the list is the
        // level on screen.
        for (String name : new String[]{"متوسطه دوم", "پایه دهم", "فیزیک دهم"}) {
            List<Fragment> pages = lessons.getSupportFragmentManager().getFragments();
            settle(500);
            row(pages.get(pages.size() - 1).requireView().findViewById(R.id.recyclerViewLessons), name).performClick();
            settle(500);
        }
        // Applying the filter finishes the filter screen.
        tap(filter, R.id.btnApplyFromFilter);
        assertTrue(filter.isFinishing());
        // Pausing and resuming the forum stands for its return to the foreground, where the
        // filtered list loads.
        new Instrumentation().callActivityOnPause(forum);
        new Instrumentation().callActivityOnResume(forum);
        settle(1000);
        // The chosen lesson is shown above the list, and no question of that lesson exists, so the
        // list is empty.
        assertEquals("فیزیک دهم", ((TextView) forum.findViewById(R.id.tvFilterLessonFrom)).getText().toString());
        assertEquals(View.VISIBLE, forum.findViewById(R.id.tvNoQuestionFrom).getVisibility());
        assertEquals(0, ((RecyclerView) forum.findViewById(R.id.recyclerViewFrom)).getAdapter().getItemCount());
    }

    @Test
    public void aQuestionNeedsATitleADescriptionAndALesson() throws Exception {
        Activity home = homeWith("09121800102", R.id.btnFromMain, "پرسش و پاسخ");
        tap(home, R.id.btnFromMain);
        Activity forum = follow(3000);
        tap(forum, R.id.btnNewQuestionFrom);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etTitleQuestionFrom)).setText("حد");
        // A title of two letters is under the four-character minimum, so the title alert shows.
        ask.findViewById(R.id.btnUploadQuestion).performClick();
        assertEquals("عنوان نمی تواند کمتر از 4 کاراکتر باشد", ((TextView) ask.findViewById(R.id.tvTitleAlertFrom)).getText().toString());
        ((EditText) ask.findViewById(R.id.etTitleQuestionFrom)).setText("حد توابع");
        ((EditText) ask.findViewById(R.id.etDescriptionQuestionFrom)).setText("حد چپ و راست را چطور حساب کنیم؟");
        // Title and description now pass, but no lesson was picked.
        ask.findViewById(R.id.btnUploadQuestion).performClick();
        settle(500);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.tvCategoryAlertQuestion).getVisibility());
        // The dialog stays open while a field is missing.
        assertTrue(ask.isShowing());
    }

    @Test
    public void anAnswerIsLikedOnceAndADislikeTurnsTheVote() throws Exception {
        Activity home = homeWith("09121800103", R.id.btnFromMain, "پرسش و پاسخ");
        tap(home, R.id.btnFromMain);
        Activity forum = follow(3000);
        row(forum.findViewById(R.id.recyclerViewFrom), "روش حل معادلات گویا").performClick();
        Activity detail = follow(3000);
        settle(500);
        View answer = row(detail.findViewById(R.id.recyclerViewAnswerFrom), "جواب هایی که مخرج را صفر می کنند قابل قبول نیستند.");
        TextView votes = answer.findViewById(R.id.txtVoteNum);
        // The count is read first, so the check below does not depend on the server's starting
        // number.
        int before = Integer.parseInt(votes.getText().toString());
        answer.findViewById(R.id.imgLikeCommentFrom).performClick();
        settle(1000);
        // A second like is refused with a toast.
        answer.findViewById(R.id.imgLikeCommentFrom).performClick();
        assertEquals("شما یک بار نظر مثبت ثبت کردید", toast());
        answer.findViewById(R.id.imgDisLikeCommentFrom).performClick();
        settle(1000);
        // Expected one below the count read before any vote: from 5 the text must read 4.
        assertEquals(String.valueOf(before - 1), votes.getText().toString());
    }

    /** From the question dialog: picks the device's picture in the file picker and runs its upload. */
    private static void uploadPicture(Activity forum, Dialog dialog) throws Exception {
        dialog.findViewById(R.id.btnSelectFileFrom).performClick();
        // The select button starts the picker, which open builds as a screen.
        Intent pick = next(3000);
        Activity picker = open(pick);
        ((CheckBox) row(picker.findViewById(R.id.rvFilePick), Media.picture.getName())).setChecked(true);
        tap(picker, R.id.btnFilePickDone);
        // The picker's result is handed to the forum by hand so the dialog gets the picked file.
        shadowOf(forum).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Picking the file starts an upload, which runUploads runs and waits for.
        runUploads();
    }

    /**
     * Runs the upload service the app started, as Android would, and lets its answer come back. The
     * service holds the screen's listener weakly; the test holds it meanwhile, as the busy host JVM
     * collects garbage far sooner than a phone would.
     */
    private static void runUploads() throws Exception {
        // The upload the app started is only recorded by Robolectric and has not run yet.
        Intent upload = shadowOf(app()).getNextStartedService();
        assertNotNull("no upload started", upload);
        // The static map of UploadService holds each screen listener in a WeakReference.
        Field f = UploadService.class.getDeclaredField("uploadDelegates");
        f.setAccessible(true);
        List<Object> held = new ArrayList<>();
        // Strong references are taken before the service runs, so the listeners live until the
        // upload answers.
        for (Object ref : ((Map<?, ?>) f.get(null)).values()) held.add(((WeakReference<?>) ref).get());
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // Polls up to 100 rounds of 100 ms, ten seconds, until the service's task list is empty.
        for (int i = 0; i < 100 && !UploadService.getTaskList().isEmpty(); i++) settle(100);
        // A little more time for the answer to reach the screen and show its toast.
        settle(300);
        // A null in the list means a listener had already been collected before it was held.
        assertFalse(held.contains(null));
    }

    /** Opens the lesson picker the app starts, walks the lesson tree by these names, and hands back the pick. */
    private static void pickLesson(Activity caller, String... names) throws Exception {
        // The picker was started by the click in the caller just before this.
        Intent started = next(3000);
        FragmentActivity lessons = (FragmentActivity) open(started);
        for (String name : names) {
            // The newest fragment is the current level; each click opens the next one.
            List<Fragment> pages = lessons.getSupportFragmentManager().getFragments();
            settle(500);
            row(pages.get(pages.size() - 1).requireView().findViewById(R.id.recyclerViewLessons), name).performClick();
            settle(500);
        }
        // Picking a leaf lesson finishes the picker with its result.
        assertTrue(lessons.isFinishing());
        // The picker's result is delivered to the caller by hand, as Robolectric does not pass it
        // between screens.
        shadowOf(caller).receiveResult(started, shadowOf(lessons).getResultCode(), shadowOf(lessons).getResultIntent());
        settle(300);
    }
}
