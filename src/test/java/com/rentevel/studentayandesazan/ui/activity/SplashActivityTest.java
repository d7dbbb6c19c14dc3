/*
 * Checks where SplashActivity sends the user on start-up: the intro on a first run, home for a
 * guest, and the screen chosen by a stored token's claims. It also covers the retry button without
 * network, the forced-update dialog and the payment return link. startAsSeen marks the intro as
 * seen in the user preferences before building the splash, so routing tests skip the intro. The
 * method run after each test resets the server's versions, because one test raises them.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.calririx.rentevel.student.util.Utils;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.IntroActivity;
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: intro, guest start-up, routing by the token's claims, retry, the update check, the payment return. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppRun {

    /**
     * Runs after each test so the raised versions of aHigherMinimumVersionHidesContinue do not
     * reach later tests.
     */
    @After
    public void currentVersion() {
        server.setVersions(1, 1);
    }

    /**
     * The launch intent may be null for a plain start; the intent the splash starts is awaited for
     * up to 15000 ms, since start-up calls the server.
     */
    private static Intent startAsSeen(Intent launch) throws InterruptedException {
        // commit writes the flag synchronously, so it is stored before the splash reads it.
        user().edit().putInt("IntroA", 1).commit();
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return next(15000);
    }

    @Test
    public void firstStartShowsTheIntroAndSkipMarksItSeen() throws Exception {
        // No IntroA flag is stored, so the splash must open the intro.
        Robolectric.buildActivity(SplashActivity.class).setup();
        IntroActivity intro = (IntroActivity) follow(3000);
        // The skip button is found by its label; clicking it stores IntroA as 1 and finishes the
        // intro.
        find(intro.getWindow().getDecorView(), "انصراف").performClick();
        assertEquals(1, user().getInt("IntroA", 0));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void guestStartStoresTheConfigurationAndOpensHome() throws Exception {
        // A guest still gets a token, and the base URL and the packages text from the server's
        // reply are stored in the preferences.
        assertEquals(MainActivity.class.getName(), opened(startAsSeen(null)));
        assertFalse(Utils.INSTANCE.isRealUser(app()));
        assertNotEquals("", Utils.INSTANCE.getToken(app()));
        assertEquals(server.baseUrl(), user().getString("BaseUrl", ""));
        assertTrue(user().getString("Packages", "").contains("IsBuy"));
    }

    @Test
    public void aStoredTokenRoutesByItsClaims() throws Exception {
        // The three tokens differ only in their two claims: both true routes to home, the first
        // alone to the profile, neither to sign-in.
        Utils.INSTANCE.setToken(app(), server.signedInToken("09125550001", true, true));
        assertEquals(MainActivity.class.getName(), opened(startAsSeen(null)));
        Utils.INSTANCE.setToken(app(), server.signedInToken("09125550002", true, false));
        assertEquals(SecondRegisterActivity.class.getName(), opened(startAsSeen(null)));
        Utils.INSTANCE.setToken(app(), server.signedInToken("09125550003", false, false));
        assertEquals(LoginActivity.class.getName(), opened(startAsSeen(null)));
    }

    @Test
    public void withoutNetworkRetryShowsAndThenProceeds() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the splash shows its retry button instead of going on.
        shadowOf(cm).setActiveNetworkInfo(null);
        user().edit().putInt("IntroA", 1).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.btnTryAgainSplash);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The network is restored before the click, so the retry goes on to home.
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals(MainActivity.class.getName(), opened(next(15000)));
    }

    @Test
    public void aHigherMinimumVersionHidesContinue() throws Exception {
        // With both versions raised to 5 no screen opens; the update dialog shows with its
        // continue button gone.
        server.setVersions(5, 5);
        assertEquals("nothing", opened(startAsSeen(null)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnContinuationUpdate).getVisibility());
    }

    @Test
    public void thePaymentReturnLinkOpensTheExam() throws Exception {
        // A view intent for the payment link with success=true and index=1 must open the exam
        // detail screen.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("rentevel://payment?success=true&index=1"));
        assertEquals(FirstDetailExamActivity.class.getName(), opened(startAsSeen(back)));
    }
}
