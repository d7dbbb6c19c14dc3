/*
 * Keeps a stack of activity controllers that mirrors the back stack, with the top entry as the
 * visible screen. Each round lets the looper run, records the top screen, then reacts once: it
 * opens a newly started screen, pops a finishing one and restarts the one below, or taps Skip on
 * the intro. The loop ends when the stack empties, when the deadline set by -Dseconds (60 by
 * default) passes, or when the home screen is the only one left.
 */
package com.rentevel.studentayandesazan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevel.studentayandesazan.service.ServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.Server;

/**
 * The start command (README): starts the server stand-in, then the app from its LAUNCHER activity as its
 * host does, follows the screens the app opens by itself, prints each screen's visible texts with their
 * view ids and saves a PNG of it in target/screens. Not a test: surefire leaves it out unless named with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Pushes and pops happen only in open and in the loop, so the top is always the screen being
     * shown.
     */
    private final Deque<ActivityController<?>> stack = new ArrayDeque<>();
    /**
     * Counts the screens shown, so picture names sort in the order the screens appeared.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Server server = Server.start(Integer.getInteger("port", 0));
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, server.baseUrl() + "/api/");
        System.out.println("Server stand-in at " + server.baseUrl() + "/");
        Application app = RuntimeEnvironment.getApplication();
        // The same intent a launcher would use, so the first screen is whatever the manifest marks
        // as LAUNCHER.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        long end = System.currentTimeMillis() + Long.getLong("seconds", 60) * 1000;
        while (!stack.isEmpty() && System.currentTimeMillis() < end) {
            settle(1500);
            Activity top = stack.peek().get();
            show(top);
            // Takes one started intent per round; if a screen starts two at once, the second is
            // handled in the next round.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // A finishing screen is destroyed when it is replaced; otherwise it is only
                // stopped, so it can come back later.
                if (top.isFinishing()) stack.pop().pause().stop().destroy();
                else stack.peek().pause().stop();
                open(next);
            } else if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                // When the top finishes with nothing new started, the screen below comes back
                // through restart and resume, as on a device.
                if (!stack.isEmpty()) stack.peek().restart().resume();
            } else if (top.getClass().getSimpleName().equals("IntroActivity")) {
                // Matches the button by its label text, because no view id is used here.
                View skip = find(top.getWindow().getDecorView(), "انصراف");
                System.out.println("StartApp: pressing Skip on the intro");
                skip.performClick();
            } else if (stack.size() == 1 && top.getClass().getSimpleName().equals("MainActivity")) {
                break;
            }
        }
        server.stop();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("StartApp: opening " + type.getSimpleName());
        ActivityController<?> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        controller.setup();
    }

    /** Lets the main looper run while the app's requests to the stand-in come back. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Zero-padded, so the third screen of class X becomes "03-X" and the files list in order.
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        System.out.println("== Screen " + name);
        texts(root, "  ");
        // The window is measured and laid out at this fixed size before drawing, so every picture
        // has the same dimensions.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A white fill keeps transparent areas from appearing black or clear in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + png.getPath() + ")");
    }

    private static void texts(View view, String indent) {
        // An invisible view hides its whole subtree, so nothing inside it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "-";
            try {
                // Views with no id, or with one not found in the resources, make this throw, and
                // "-" is printed instead.
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // a view without an id, or one made in code
            }
            System.out.println(indent + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
        }
    }

    private static View find(View view, String text) {
        // Unlike AppRun's find, this ignores visibility and returns the first match in depth-first
        // order; contentEquals also compares styled text.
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
}
