/*
 * Tests the home screen under a tall 360 by 1400 dp configuration: its tiles, the drawer rows
 * (invite, support, rules, survey, logout), the bon explanation dialog and the first-run guided
 * tour. The drawer helper opens the drawer without animation and clicks a row by its text,
 * climbing to the nearest clickable ancestor. The tour test counts FancyShowCaseView overlays
 * found as direct children of the window decor.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calririx.rentevel.student.util.Utils;
import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.new_ui.RequestsActivity;
import com.rentevel.studentayandesazan.ui.activity.SplashActivity;
import com.rentevel.studentayandesazan.ui.activity.SurveyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import me.toptas.fancyshowcase.FancyShowCaseView;

/** The home screen (tall, so the whole drawer shows): its tiles, the drawer with the wallet, invite, support and logout, and the guided tour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeJobTest extends AppRun {

    /** Opens the drawer and taps the row showing this text. */
    private static void drawer(Activity home, String text) throws InterruptedException {
        tap(home, R.id.mainMenu);
        // The tap's slide runs on frames that this host does not draw: open as it ends.
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // The search is limited to the drawer's list, so a tile on the home screen showing the
        // same text is not hit.
        View row = find(home.findViewById(R.id.recyclerViewDrawer), text);
        assertNotNull("no drawer row " + text, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        settle(300);
    }

    /**
     * Only the decor's direct children are checked. The method returns the first overlay found, or
     * null when no tour step is showing.
     */
    private static FancyShowCaseView showCase(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) return (FancyShowCaseView) decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aSignedInUserSeesTheWalletOpensTilesAndInvitesAFriend() throws Exception {
        Activity home = start("09127000001");
        // A new user's bon count reads 0, and so does the account balance once the drawer is open.
        assertEquals("0", ((TextView) home.findViewById(R.id.btnShowBon)).getText().toString());
        tap(home, R.id.mainMenu);
        assertEquals("0", ((TextView) home.findViewById(R.id.tvAccountBalance)).getText().toString());
        tap(home, R.id.btnRequestMain);
        assertEquals(RequestsActivity.class.getName(), opened(next(1000)));

        drawer(home, home.getString(R.string.introduce_friends));
        Dialog share = ShadowDialog.getLatestDialog();
        // The expected invite code is read from the stored token model, so the dialog must show
        // the same code the app holds.
        String code = Utils.INSTANCE.modelToken(app()).getUserCode();
        assertEquals(code, ((TextView) share.findViewById(R.id.tvReagentCode)).getText().toString());
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = next(1000);
        // Sharing goes through a chooser, and the real send intent is its EXTRA_INTENT. Its text
        // must start with a newline and the greeting, and end with a blank line followed by the
        // code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("\nدوست خوبم") && text.endsWith("\n\n" + code));
    }

    @Test
    public void supportOpensTheDialer() throws Exception {
        Activity home = start("09127000002");
        drawer(home, home.getString(R.string.support));
        Intent dial = next(1000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The support row opens the dialer with a tel: address, not a direct call.
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void theBonExplanationTheInfoLinksAndTheSurveyOpen() throws Exception {
        Activity home = start("09127000005");
        tap(home, R.id.rtBon);
        TextView bon = ShadowDialog.getLatestDialog().findViewById(R.id.tvDescriptionDialog);
        assertTrue(bon.getText().toString().startsWith("بن تخفیف"));
        drawer(home, home.getString(R.string.setting_rules));
        Intent link = next(1000);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The rules row opens an https link in a view intent.
        assertEquals("https", link.getData().getScheme());
        drawer(home, home.getString(R.string.survey));
        assertEquals(SurveyActivity.class.getName(), opened(next(1000)));
    }

    @Test
    public void logoutClearsTheTokenAndGoesBackToTheSplash() throws Exception {
        Activity home = start("09127000003");
        drawer(home, home.getString(R.string.setting_exit));
        assertEquals(SplashActivity.class.getName(), opened(next(1000)));
        assertTrue(home.isFinishing());
        // After logout the stored token reads back as empty and the user no longer counts as real.
        assertEquals("", Utils.INSTANCE.getToken(app()));
        assertFalse(Utils.INSTANCE.isRealUser(app()));
    }

    @Test
    public void aGuestHasNoWalletNorLogoutInTheDrawer() throws Exception {
        Activity home = start(null);
        tap(home, R.id.mainMenu);
        // For a guest the balance view is absent from the drawer, not just hidden, so findViewById
        // returns null.
        assertNull(home.findViewById(R.id.tvAccountBalance));
        assertNull(find(home.findViewById(R.id.recyclerViewDrawer), home.getString(R.string.setting_exit)));
    }

    @Test
    public void theGuidedTourWalksTheTilesOnceAndNotAgain() throws Exception {
        Activity home = start("09127000004");
        int steps = 0;
        // Each step is dismissed by clicking the overlay's last child. The decor is searched again
        // after each click, so the loop ends when no overlay remains.
        for (FancyShowCaseView step = showCase(home); step != null; step = showCase(home)) {
            step.getChildAt(step.getChildCount() - 1).performClick();
            settle(100);
            steps++;
        }
        assertEquals(7, steps);
        // Starting home again for the same number shows no tour, so the first run's completion
        // must be remembered.
        assertNull(showCase(start("09127000004")));
    }
}
