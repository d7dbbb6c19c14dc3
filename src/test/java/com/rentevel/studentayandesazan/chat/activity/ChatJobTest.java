/*
 * Drives the chat screens end to end under Robolectric: a user reaches a chat list from Rasa or
 * the consultant screen, and a master is picked from a people list whose result is handed back to
 * the chat. Attachments go through the attach sheet and a file picker fed by the Media provider,
 * then through the upload service, which the test runs itself while holding the upload delegates
 * strongly. Socket events are pushed by calling the fragment's private listener on a separate
 * thread. Private fields and a hidden ViewRootImpl method are reached by reflection. Media.file is
 * static state shared by the provider and the tests, and it is set before each attach.
 */
package com.rentevel.studentayandesazan.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.chat.fragment.ChatFragment;
import com.rentevel.studentayandesazan.ui.activity.PlayerActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.socket.emitter.Emitter;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Chat with a Rasa master: text, an image, a document, a video and a voice message sent, answers received, seen. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest extends AppRun {

    /** Lets the socket's events and the screen's timed steps run for a while. */
    private static void pass(int millis) throws InterruptedException {
        // The wait is cut into 100 ms steps, each calling settle(50) and then moving the main
        // looper's clock on by 100 ms; 1500 gives 15 steps, and anything under 100 gives none
        // because of integer division.
        for (int i = 0; i < millis / 100; i++) {
            settle(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The device's media store as the file picker reads it: the one picture or video on the device. */
    public static class Media extends ContentProvider {
        /**
         * Set by a test before the provider is registered; every query returns this one file,
         * whatever the Uri or selection.
         */
        static File file;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row is always path, name, size, so the projection must have three columns in
            // that order; a projection of another length makes addRow throw.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{file.getPath(), file.getName(), file.length()});
            return c;
        }

        /**
         * Every Uri is reported as image/png, including the video attached later.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The microphone: a recording leaves a short sound file where the app asked for it. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Keeps the shadow's own stop handling, then writes eight bytes to the output path the
            // app set, so the upload that follows finds a non-empty file.
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0});
            } catch (IOException e) {
                // stop() declares no checked exceptions, so a failed write is rethrown unchecked
                // and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the upload service the app started, as Android would, and lets its answer come back. The
     * service holds the screen's listener weakly; the test holds it meanwhile, as the busy host JVM
     * collects garbage far sooner than a phone would.
     */
    private static void runUploads() throws Exception {
        // Takes the next service start queued by the app; null means no upload was started, and
        // the assertion says so.
        Intent upload = shadowOf(app()).getNextStartedService();
        assertNotNull("no upload started", upload);
        // uploadDelegates is a private static map whose values are weak references; each referent
        // is copied into held, a strong list, before the service runs, so it cannot be collected
        // during the upload.
        Field f = UploadService.class.getDeclaredField("uploadDelegates");
        f.setAccessible(true);
        List<Object> held = new ArrayList<>();
        for (Object ref : ((Map<?, ?>) f.get(null)).values()) held.add(((WeakReference<?>) ref).get());
        // Creates the service and gives it one start command, as the system would after
        // startService.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // Waits up to 100 rounds of settle(100) for the task list to empty, then lets the answer
        // reach the screen.
        for (int i = 0; i < 100 && !UploadService.getTaskList().isEmpty(); i++) settle(100);
        pass(1500);
        // A null in held means a delegate was already collected before it was copied, so the
        // screen's listener was lost.
        assertFalse(held.contains(null));
    }

    /** Attaches a file of this kind ("عکس", "فایل") through the sheet and the picker, ticking the named file. */
    private static void attach(ChatActivity chat, View page, String kind, String fileName) throws Exception {
        // The attach button opens a dialog sheet whose list has a row for each kind of attachment,
        // matched by its Persian label.
        page.findViewById(R.id.clickAttach).performClick();
        settle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        row(sheet.findViewById(R.id.recyclerView), kind).performClick();
        // The picker is started as an intent and opened by the test; ticking the file's checkbox
        // and pressing done sets the picker's result.
        Intent pick = next(3000);
        Activity picker = open(pick);
        ((CheckBox) row(picker.findViewById(R.id.rvFilePick), fileName)).setChecked(true);
        tap(picker, R.id.btnFilePickDone);
        // The result code and data are delivered against the original pick intent, so the chat can
        // match them to its request.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        runUploads();
    }

    private static int icon(View row) {
        // Gives the drawable resource id that the row's send-state icon was created from, so it
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imageSend)).getDrawable()).getCreatedFromResId();
    }

    /** A Rasa user's chat with the first master, opened from Rasa through the list of people to chat with. */
    private static ChatActivity chatWithMaster(String mobile) throws Exception {
        // Home leads to Rasa and then to its chat list; the floating teacher button starts the
        // masters list for a result rather than as a plain new screen.
        Activity home = homeWith(mobile, R.id.btnRasa, "راسا (کارپوشه روزانه)");
        tap(home, R.id.btnRasa);
        Activity rasa = follow(3000);
        tap(rasa, R.id.btn_chat);
        Activity chatScreen = follow(3000);
        pass(1000);
        tap(chatScreen, R.id.floatBtnTeacher);
        Intent pickStarted = next(3000);
        Activity masters = open(pickStarted);
        settle(1000);
        // Clicking the master's row finishes the list with its choice, which is delivered to the
        // chat list as an activity result.
        row(masters.findViewById(R.id.recyclerView), "استاد لیلا امینی").performClick();
        shadowOf(chatScreen).receiveResult(pickStarted, shadowOf(masters).getResultCode(), shadowOf(masters).getResultIntent());
        pass(1000);
        // Cast to ChatActivity so the tests can reach its fragments.
        return (ChatActivity) chatScreen;
    }

    @Test
    public void aBlankMessageOrAShortPressSendsNothing() throws Exception {
        ChatActivity chat = chatWithMaster("09121200002");
        // A message of spaces only is sent, then the voice button is pressed and released after
        // half a second, too short to count as a recording.
        View page = chat.getChatFragment().requireView();
        ((EditText) page.findViewById(R.id.etMessage)).setText("   ");
        page.findViewById(R.id.imageSend).performClick();
        // Permissions are granted before the press so the button can start recording.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        backInFront(chat);
        View voice = page.findViewById(R.id.voice_btn);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pass(500);
        // The recorder is read while the button is still down, so the test holds the same
        // MediaRecorder that the release must free.
        MediaRecorder microphone = (MediaRecorder) field(chat.getChatFragment(), "recorder");
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pass(1500);
        RecyclerView messages = page.findViewById(R.id.recyclerView);
        // Nothing may reach the list, no upload service may start, and the short press must still
        // release the recorder.
        assertTrue(messages.getAdapter() == null || messages.getAdapter().getItemCount() == 0);
        assertEquals(null, shadowOf(app()).getNextStartedService());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
    }

    @Test
    public void aChatMayOpenWithAPicture() throws Exception {
        ChatActivity chat = chatWithMaster("09121200004");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The provider is registered after Media.file is set, because query reads the static field
        // on each call.
        Media.file = File.createTempFile("jozve", ".png");
        Files.write(Media.file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Robolectric.setupContentProvider(Media.class, "media");
        View page = chat.getChatFragment().requireView();
        attach(chat, page, "عکس", Media.file.getName());
        RecyclerView messages = page.findViewById(R.id.recyclerView);
        // A row holding an image view shows the sent picture, and the master's answer must follow
        // it.
        rowWith(messages, R.id.image);
        assertNotNull(row(messages, "استاد لیلا امینی: تصویری که فرستادید را دیدم؛ نکته های آن را در برنامه این هفته آورده ام."));
    }

    @Test
    public void aStudentWithoutAConsultantFindsNoOneToChatWith() throws Exception {
        // This user has no consultant, so the people list opened from the consultant chat shows
        // its empty-state animation.
        Activity home = start("09121200003");
        tap(home, R.id.btnConsultant);
        Activity consultant = follow(3000);
        tap(consultant, R.id.chat_btn);
        Activity chat = follow(3000);
        pass(500);
        tap(chat, R.id.floatBtnTeacher);
        Activity people = follow(3000);
        settle(1000);
        assertEquals(View.VISIBLE, people.findViewById(R.id.lottieEmptyMoshaver).getVisibility());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aStudentChatsWithAMaster() throws Exception {
        ChatActivity chat = chatWithMaster("09121200001");
        View page = chat.getChatFragment().requireView();
        // The chat header shows the master picked in chatWithMaster.
        assertEquals("استاد لیلا امینی", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        ((EditText) page.findViewById(R.id.etMessage)).setText("سلام، برنامه این هفته را می فرستید؟");
        page.findViewById(R.id.imageSend).performClick();
        pass(3000);
        RecyclerView messages = page.findViewById(R.id.recyclerView);
        assertNotNull(row(messages, "سلام، برنامه این هفته را می فرستید؟"));
        assertNotNull(row(messages, "استاد لیلا امینی: برنامه مطالعه این هفته در بخش برنامه مشاوره ثبت شده است؛ هر روز گزارش آن را بفرستید."));
        // Once the reply has arrived, the sent text's row carries the seen icon.
        assertEquals(R.drawable.ic_chat_seen_white, icon(row(messages, "سلام، برنامه این هفته را می فرستید؟")));

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Media.file = File.createTempFile("nemoodar", ".png");
        Files.write(Media.file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Robolectric.setupContentProvider(Media.class, "media");
        attach(chat, page, "عکس", Media.file.getName());
        assertNotNull(row(messages, "استاد لیلا امینی: تصویری که فرستادید را دیدم؛ نکته های آن را در برنامه این هفته آورده ام."));
        // Tapping the sent picture opens MediaActivity with the image's address under the server's
        // /files/ path.
        rowWith(messages, R.id.image).findViewById(R.id.image).performClick();
        Intent shown = next(3000);
        assertEquals(MediaActivity.class.getName(), opened(shown));
        assertTrue(shown.getStringExtra("URLIMAGE").startsWith(server.baseUrl() + "/files/"));
        open(shown);

        File document = new File(Environment.getExternalStorageDirectory(), "gozaresh-hafte.pdf");
        Files.write(document.toPath(), "%PDF-1.4 gozaresh".getBytes(StandardCharsets.UTF_8));
        // The PDF is written to external storage first and is then picked under the file kind of
        // the same sheet.
        attach(chat, page, "فایل", document.getName());
        assertNotNull(row(messages, "استاد لیلا امینی: فایل شما را دریافت کردم و بررسی می کنم."));

        // The video reuses Media.file, so the provider now lists the video; it is picked under the
        // video kind.
        Media.file = new File(Environment.getExternalStorageDirectory(), "hal-tamrin.mp4");
        Files.write(Media.file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        attach(chat, page, "فیلم", Media.file.getName());
        assertNotNull(row(messages, "استاد لیلا امینی: ویدیوی شما رسید؛ پس از دیدن آن پاسخ می دهم."));
        // The video row is found by its progress bar, and tapping its image opens PlayerActivity
        // with the remote file path.
        rowWith(messages, R.id.progressBar).findViewById(R.id.image).performClick();
        Intent played = next(3000);
        assertEquals(PlayerActivity.class.getName(), opened(played));
        assertTrue(played.getStringExtra("filePathTeacher").startsWith(server.baseUrl() + "/files/"));
        open(played);

        View voice = page.findViewById(R.id.voice_btn);
        // The window is shown again before the press, and 2.5 seconds pass before release, so this
        // recording is long enough to be sent, unlike the half second in the blank test.
        backInFront(chat);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pass(2500);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        runUploads();
        assertNotNull(row(messages, "استاد لیلا امینی: پیام صوتی شما را شنیدم."));

        // Every MediaPlayer source gets a length of 2000 ms so the voice player can prepare; a
        // click must turn its play sign into the pause sign.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        TextView play = (TextView) find(rowWith(messages, R.id.voicePlayerView), "▶");
        play.performClick();
        assertEquals("❚❚", play.getText().toString());

        ChatFragment open = chat.getChatFragment();
        // An iterator over listChat is opened before the event and advanced after it, so handling
        // the event on the socket thread must not disturb a reader already walking the list.
        Iterator<?> reading = ((List<?>) field(open, "listChat")).iterator();
        // Code 1 carries a message for this chat's id, and Code 6 carries a full name that the
        // header must still show afterwards.
        socketEvent(open, "{\"Code\":1,\"Result\":{\"Id\":\"" + open.model.getId() + "\",\"Message\":\"جلسه فردا است.\"}}");
        reading.next();
        socketEvent(open, "{\"Code\":6,\"Result\":{\"Id\":\"" + open.model.getId() + "\",\"FullName\":\"استاد لیلا امینی\"}}");
        pass(500);
        assertNotNull(row(messages, "جلسه فردا است."));
        assertEquals("استاد لیلا امینی", ((TextView) page.findViewById(R.id.tvName)).getText().toString());

        // Going back shows the list of conversations, where this chat's unread badge must be
        // hidden because every message was seen.
        chat.onBackPressed();
        pass(1000);
        View conversation = row(chat.getListChatFragment().requireView().findViewById(R.id.recyclerView), "استاد لیلا امینی");
        assertEquals(View.GONE, conversation.findViewById(R.id.layoutUnreadMessage).getVisibility());
        assertFalse(conversation.findViewById(R.id.tvUnreadMessage).isShown());

        // RxJava errors are gathered into crashes instead of breaking the thread, so a load that
        // finishes after the chat is left shows up as a failed assertion.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        synchronized (server) { // the stand-in answers the chat's first page only once the chat is left
            conversation.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            chat.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(1000);
        // The handler is reset so later tests get RxJava's default error handling.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals("[]", crashes.toString());
    }

    /**
     * Reads a private field of ChatFragment by its declared name; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private static Object field(ChatFragment page, String name) throws Exception {
        Field f = ChatFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(page);
    }

    /** An event of the chat socket, delivered as the socket delivers it: on its own thread. */
    private static void socketEvent(ChatFragment page, String json) throws Exception {
        Emitter.Listener listener = (Emitter.Listener) field(page, "socketListener");
        // The listener runs on a new thread that is joined, so the call has returned before the
        // test goes on.
        Thread socket = new Thread(() -> listener.call(json));
        socket.start();
        socket.join();
    }

    /**
     * The chat comes back in front after the pickers: Robolectric leaves its window hidden once another
     * screen opened over it, and the recording clock of the voice button only runs on a shown window.
     */
    private static void backInFront(Activity activity) throws Exception {
        // handleAppVisibility is hidden in ViewRootImpl and reached by reflection; passing true
        // marks the decor view's root as visible again.
        Method show = ViewRootImpl.class.getDeclaredMethod("handleAppVisibility", boolean.class);
        show.setAccessible(true);
        show.invoke(activity.getWindow().getDecorView().getViewRootImpl(), true);
        settle(100);
    }

    /** The first row of the list holding a view with this id, scrolled to. */
    private static View rowWith(RecyclerView list, int id) {
        // Matches any row whose view tree contains the id, and passes a message naming the id for
        // when no row matches.
        return row(list, r -> r.findViewById(id) != null, "no row with " + id);
    }
}
