package com.rentevel.studentayandesazan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calririx.rentevel.student.util.Utils;
import com.rentevel.studentayandesazan.service.ServiceFactory;
import com.rentevel.studentayandesazan.ui.activity.BuyActivity;
import com.rentevel.studentayandesazan.ui.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import standin.Server;

/**
 * Test helper: the server stand-in on loopback with the app pointed at it, and the app run as a user runs
 * it (from the splash, screen after screen, letting the replies come back on the main looper).
 */
public abstract class AppRun {
    protected static Server server;
    /** One port for the whole run: the app keeps some addresses (the chat socket's) for its process's life. */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(port);
        port = server.port();
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, server.baseUrl() + "/api/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences user() {
        return app().getSharedPreferences("USER", Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper for a while, and on while the stand-in is still answering (up to 15 s more), so
     * that replies from the stand-in arrive.
     */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long cap = end + 15000;
        while (System.currentTimeMillis() < end || (server.busy(300) && System.currentTimeMillis() < cap)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app opens within the time, or null. */
    protected static Intent next(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    protected static String opened(Intent intent) {
        return intent == null ? "nothing" : intent.getComponent().getClassName();
    }

    /** Opens the screen the intent names (as the app started it) and lets its first requests come back. */
    protected static Activity open(Intent intent) throws Exception {
        assertNotNull("no screen was opened", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(300);
        return activity;
    }

    /** Waits for the app to open the next screen and opens it. */
    protected static Activity follow(long millis) throws Exception {
        return open(next(millis));
    }

    /**
     * Starts the app from its splash, the intro already seen, as a guest (mobile null) or as a signed-in
     * user with a complete profile, and answers the screen it opens (the home screen).
     */
    protected static Activity start(String mobile) throws Exception {
        user().edit().putInt("IntroA", 1).commit();
        if (mobile != null) Utils.INSTANCE.setToken(app(), server.signedInToken(mobile, true, true));
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(15000);
    }

    /** The visible view showing exactly this text, or null. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with this id and lets the work it starts come back. */
    protected static void tap(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle(300);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** On BuyActivity: picks the package with this title and pays from the wallet. */
    protected static void buy(Activity buy, String title) throws Exception {
        assertEquals(BuyActivity.class, buy.getClass());
        settle(1000);
        row((RecyclerView) buy.findViewById(R.id.recyclerViewBuy), title).findViewById(R.id.btnSelect).performClick();
        tap(buy, R.id.btn_buy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYesPayment).performClick();
        settle(1500);
        assertTrue(buy.isFinishing());
    }

    /** Home as a user who bought the package with this title in the app, from this home tile, from a credited wallet. */
    protected static Activity homeWith(String mobile, int tile, String title) throws Exception {
        server.signedInToken(mobile, true, true);
        server.credit(mobile, 100000);
        Activity home = start(mobile);
        tap(home, tile);
        buy(follow(3000), title);
        return home;
    }

    /** The row of the list showing this text, scrolled to. */
    protected static View row(RecyclerView list, String text) {
        return row(list, r -> find(r, text) != null, "no row " + text);
    }

    /** The first row of the list that holds, scrolled to; fails with this message when none does. */
    protected static View row(RecyclerView list, Predicate<View> holds, String none) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) if (holds.test(list.getChildAt(i))) return list.getChildAt(i);
        }
        throw new AssertionError(none);
    }

    /** Lays the screen out and gives the list row that shows this text, or null. */
    protected static View row(Activity a, String text) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        View v = find(decor, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        return v;
    }

    protected static void click(Activity a, String text) throws InterruptedException {
        View r = row(a, text);
        assertNotNull("no row " + text, r);
        r.performClick();
        settle(500);
    }
}
