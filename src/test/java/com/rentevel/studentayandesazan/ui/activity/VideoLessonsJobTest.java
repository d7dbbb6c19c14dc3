/*
 * Covers the video-lesson and help tiles of the home screen. A signed-in user with credit buys the
 * package, drills down by level, grade and lesson, filters the videos by title and plays one. Help
 * opens the same list screen without its filter and plays a tutorial. Users without the package,
 * and guests, are turned away. Each playing test ends in assertPlays, which polls the player until
 * it leaves its idle and buffering states.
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
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Video lessons bought in the app, picked by lesson and title and played; the app's tutorials from home's help. */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonsJobTest extends AppRun {

    @Test
    public void aBuyerPicksALessonFindsAVideoAndPlaysIt() throws Exception {
        // The token and the 45000 credit are set for this number before the app starts, so the
        // purchase below can be paid from that credit.
        String mobile = "09121710001";
        server.signedInToken(mobile, true, true);
        server.credit(mobile, 45000);
        Activity home = start(mobile);
        tap(home, R.id.btnVideoLearning);
        buy(follow(3000), "آموزش ویدیویی");

        // The tile is tapped a second time because, once bought, it leads to the lesson picker
        // rather than to the purchase screen.
        tap(home, R.id.btnVideoLearning);
        Activity lessons = follow(3000);
        assertEquals(CourseActivity.class, lessons.getClass());
        // Levels outside the bought package are not listed, so this level row must be absent.
        assertNull(row(lessons, "ابتدایی"));
        click(lessons, "متوسطه دوم");
        click(lessons, "پایه دهم");
        click(lessons, "ریاضی دهم");
        // Picking the lesson finishes the picker before the video list opens.
        assertTrue(lessons.isFinishing());
        Activity videos = follow(3000);
        assertEquals(VideoLearningActivity.class, videos.getClass());
        assertNotNull(row(videos, "آموزش مجموعه ها - ریاضی دهم"));
        // The list is already narrowed to the picked lesson, so a video from another subject is
        // absent.
        assertNull(row(videos, "حرکت شناسی - فیزیک دوازدهم"));
        ((TextView) videos.findViewById(R.id.textFilter)).setText("مثلثات");
        // The filter text is set directly and then applied with the search button. After that, the
        // first video no longer matches.
        tap(videos, R.id.btnSearchTextFilter);
        assertNull(row(videos, "آموزش مجموعه ها - ریاضی دهم"));
        click(videos, "آموزش مثلثات - ریاضی دهم");

        Intent play = next(1000);
        // The VideoPath extra is the server's base address followed by the clip's media path.
        assertEquals(server.baseUrl() + "/files/media/trig.mp4", play.getStringExtra("VideoPath"));
        assertPlays(open(play));
    }

    @Test
    public void helpListsTheAppsTutorialsAndPlaysOne() throws Exception {
        Activity home = start("09121710002");
        tap(home, R.id.btnHelp);
        Activity tutorials = follow(3000);
        assertEquals(VideoLearningActivity.class, tutorials.getClass());
        // Opened from help, the list hides its filter button.
        assertEquals(View.GONE, tutorials.findViewById(R.id.btnFilter).getVisibility());
        assertNotNull(row(tutorials, "راهنمای رزرو کلاس"));
        click(tutorials, "راهنمای جستجوی معلم");
        Intent play = next(1000);
        assertEquals(server.baseUrl() + "/files/media/tutorial-search.mp4", play.getStringExtra("VideoPath"));
        assertPlays(open(play));
    }

    @Test
    public void aUserWithoutThePackageIsSentToBuyIt() throws Exception {
        Activity home = start("09121710003");
        tap(home, R.id.btnVideoLearning);
        // Without the package the tile opens the purchase screen instead of the lesson picker.
        assertEquals(BuyActivity.class.getName(), opened(next(1000)));
    }

    @Test
    public void aGuestIsToldToSignInAndHelpStaysShut() throws Exception {
        Activity home = start(null);
        tap(home, R.id.btnVideoLearning);
        // A guest gets the sign-in toast instead of a screen.
        assertEquals(home.getString(R.string.checkUser), toast());
        tap(home, R.id.btnHelp);
        // For a guest the help tile starts nothing within the short wait.
        assertEquals("nothing", opened(next(300)));
    }

    // ---- helpers ----

    /** The player screen has fetched the one-second clip and is ready or has played it through. */
    private static void assertPlays(Activity player) throws Exception {
        assertEquals(VideoPlayerActivity.class, player.getClass());
        // Polls up to 100 rounds, reading the player from the view every time because it may not
        // be attached yet. The loop stops as soon as the state is neither idle nor buffering.
        Player p = null;
        for (int i = 0; i < 100; i++) {
            p = ((com.google.android.exoplayer2.ui.PlayerView) player.findViewById(R.id.videoPlayerView)).getPlayer();
            if (p != null && p.getPlaybackState() != Player.STATE_IDLE && p.getPlaybackState() != Player.STATE_BUFFERING) break;
            settle(50);
        }
        assertNotNull(p);
        // There must be no player error, the state must be ready or ended, and the duration must
        // be 1000 ms, which is the one-second clip.
        assertNull(p.getPlayerError());
        assertTrue("state " + p.getPlaybackState(), p.getPlaybackState() == Player.STATE_READY || p.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(1000, p.getDuration());
    }
}
