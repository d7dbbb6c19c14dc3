/*
 * Walks the consultant flow screen by screen, keeping a stack of ActivityController objects so
 * that opening a screen pauses and stops the one below and back() resumes it. show must be given
 * the intent the app has just started, and each back() pops one screen an earlier show pushed. The
 * home screen from start is not on the stack, so the first screen pushed is the consultant menu.
 * page and row find a pager's fragment by index and a list row by the text it shows.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The study consultant: from the home tile to the consultants, a filter by grade, a consultant's page and comments,
 * the free first registration, "my consultants"; a second one paid at the gateway stand-in, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StudyConsultantJobTest extends AppRun {
    /**
     * The top is the screen currently in front; only screens opened through show are held here.
     */
    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();

    /** Opens the screen the app started, the one under it paused and stopped as on a device. */
    private Activity show(Intent intent) throws Exception {
        // A null intent means the app started no screen.
        assertNotNull("no screen was opened", intent);
        // A screen already finishing is not paused again; it stays on the stack until back() pops
        // it.
        if (!screens.isEmpty() && !screens.peek().get().isFinishing()) screens.peek().pause().stop();
        // The class comes from the intent's component name; asSubclass throws if it is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the new screen through create, start and resume before it is pushed.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle(800);
        return screens.peek().get();
    }

    /** The top screen finished: the one under it comes back. */
    private Activity back() throws Exception {
        // Destroys the top screen, then restarts and resumes the one below; with a single screen
        // on the stack peek returns null and the call throws.
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume();
        settle(800);
        return screens.peek().get();
    }

    /** The view of page index of a pager screen's fragments. */
    private static View page(Activity a, int index) {
        // The index follows the fragment manager's list; on the my-consultants screen 0 is the
        // search tab and 1 the user's own consultants.
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(index).requireView();
    }

    /** The row of a list holding the text, or null. */
    private static View row(View in, String text) {
        // Climbs from the matching text to the view that is a direct child of a RecyclerView; null
        // only when the text is not found.
        View v = find(in, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Goes from home to the consultant menu, checks its class, and opens the my-consultants
     * screen, leaving both on the stack.
     */
    private Activity consultants(String mobile) throws Exception {
        Activity home = start(mobile);
        tap(home, R.id.btnConsultant);
        Activity menu = show(next(3000));
        assertEquals(ConsultantActivity.class, menu.getClass());
        tap(menu, R.id.btnMyConsultant);
        return show(next(2000));
    }

    @Test
    public void aUserFindsAConsultantByGradeAndRegistersFreeWithThem() throws Exception {
        Activity my = consultants("09121100001");
        // For a new user the stored flag reads "true" at this point; after the free registration
        // it reads "false".
        assertEquals("true", user().getString("ModelHasConsultant", ""));
        assertNotNull(row(page(my, 0), "امیر قاسمی"));

        // Filtering goes filter screen, then lesson picker, then grade; the picker finishes itself
        // on the pick, and two backs apply the filter and return to the list.
        page(my, 0).findViewById(R.id.btnFilterTeacher).performClick();
        Activity filter = show(next(1000));
        row(filter.getWindow().getDecorView(), "انتخاب درس").performClick();
        Activity grades = show(next(1000));
        row(grades.getWindow().getDecorView(), "پایه دهم").performClick();
        assertTrue(grades.isFinishing());
        filter = back();
        tap(filter, R.id.btnApplyFilter);
        my = back();
        // With the grade filter applied, the first consultant is no longer listed.
        assertNull(row(page(my, 0), "امیر قاسمی"));
        // A lesson deleted in the filter stays deleted when the filter screen comes back.
        page(my, 0).findViewById(R.id.btnFilterTeacher).performClick();
        filter = show(next(1000));
        // Gives the filter list 300 ms to show its kept lesson rows before searching them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View lesson = row(filter.getWindow().getDecorView(), "پایه دهم");
        // Deletes the lesson, then clicks its row, which opens the picker; that picker is finished
        // at once, and the resumed filter must not bring the lesson back.
        lesson.findViewById(R.id.deleteFilter).performClick();
        lesson.performClick();
        show(next(1000)).finish();
        filter = back();
        assertNull(row(filter.getWindow().getDecorView(), "پایه دهم"));
        filter.finish();
        my = back();

        row(page(my, 0), "فاطمه جعفری").performClick();
        Activity details = show(next(1000));
        // The addresses button is not shown for this consultant.
        assertEquals(false, details.findViewById(R.id.btnAddressesTeacher).isShown());
        tap(details, R.id.btnCommentsTeacher);
        Activity comments = show(next(1000));
        assertNotNull(find(comments.getWindow().getDecorView(), "برنامه ریزی ایشان خیلی کمکم کرد."));
        // The screen is finished before back() so the stack matches what the app shows.
        comments.finish();
        back();
        View register = details.findViewById(R.id.btnReserve);
        // A free first registration is labelled on the register button; clicking it registers and
        // returns to the consultant menu.
        assertEquals("رایگان تا 3 روز", ((android.widget.TextView) register).getText().toString());
        register.performClick();
        settle(800);
        Activity menu = show(next(2000));
        assertEquals(ConsultantActivity.class, menu.getClass());
        assertEquals("false", user().getString("ModelHasConsultant", ""));
        tap(menu, R.id.btnMyConsultant);
        my = show(next(2000));
        // The new consultant appears in tab 1, the user's own consultants.
        assertNotNull(row(page(my, 1), "فاطمه جعفری"));
    }

    /** Opens the consultant's page from the consultants tab and taps register. */
    private Activity register(Activity my, String name) throws Exception {
        // The consultant's page stays on the stack; the caller must show the screen the register
        // tap starts.
        row(page(my, 0), name).performClick();
        Activity details = show(next(1000));
        details.findViewById(R.id.btnReserve).performClick();
        settle(1000);
        return details;
    }

    @Test
    public void aSecondConsultantIsPaidAtTheGatewayWhichAnswersUnpaid() throws Exception {
        // The first registration is free and returns to the menu, so the second must be paid.
        register(consultants("09121100002"), "امیر قاسمی");
        Activity menu = show(next(2000));
        tap(menu, R.id.btnMyConsultant);
        Activity my = show(next(2000));
        register(my, "فاطمه جعفری");
        android.app.Dialog pay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The payment dialog reports an empty balance, so paying goes out to the gateway.
        assertEquals(" موجودی حساب شما : 0 تومان ", ((android.widget.TextView) pay.findViewById(R.id.tvAccountBalance)).getText().toString());
        pay.findViewById(R.id.btnYesPayment).performClick();
        settle(1000);
        // The gateway opens as a view intent; its URL is read directly with redirects off so the
        // Location header can be checked.
        Intent gateway = next(1000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(gateway.getData().toString()).openConnection();
        c.setInstanceFollowRedirects(false);
        // The gateway redirects back to the app's payment link with success=false.
        assertTrue(c.getHeaderField("Location").startsWith("rentevel://payment?success=false"));

        // Starting again from home, tab 1 still lists the free consultant but not the unpaid one.
        tap(start("09121100002"), R.id.btnConsultant);
        tap(show(next(3000)), R.id.btnMyConsultant);
        my = show(next(2000));
        assertNotNull(row(page(my, 1), "امیر قاسمی"));
        assertNull(row(page(my, 1), "فاطمه جعفری"));
    }
}
