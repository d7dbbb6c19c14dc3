/*
 * Drives the question tile on the home screen through buying a package. questionTile taps the tile
 * and follows whichever screen it opens. select ticks a package row in the buy list. Each test
 * then checks where the tap leads, the amount in the pay dialog, or what a later home screen
 * shows. Tests that pay from the wallet call start, credit the account on the server, then call
 * start again, so the screens they use are opened after the credit exists. Gateway checks open the
 * returned URL without following redirects and read its Location header.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.ui.activity.BuyActivity;
import com.rentevel.studentayandesazan.ui.activity.LoginActivity;
import com.rentevel.studentayandesazan.ui.activity.FilterLessonQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** Packages: a tile of an unbought package leads to BuyActivity; bought from the wallet, the tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PackagesJobTest extends AppRun {

    /** Taps the sample-question tile (package 1) and opens the screen it leads to. */
    private static Activity questionTile(Activity home) throws Exception {
        tap(home, R.id.btnQuestionMain);
        // The screen is returned, not asserted, because the same tap leads to BuyActivity before a
        // purchase and to FilterLessonQuestionActivity after one.
        return follow(2000);
    }

    /** Selects the package row with this title. */
    private static void select(Activity buy, String title) throws InterruptedException {
        View row = find(buy.findViewById(R.id.recyclerViewBuy), title);
        assertNotNull("no package " + title, row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.btnSelect).performClick();
        // Lets the click's work run before the next step reads the selection.
        settle(100);
    }

    @Test
    public void aPackageBoughtFromTheWalletOpensItsTile() throws Exception {
        String mobile = "09127300001";
        // start runs once before server.credit and again after it, so the home and buy screens
        // used below open after the credit.
        start(mobile);
        server.credit(mobile, 50000);
        Activity buy = questionTile(start(mobile));
        assertEquals(BuyActivity.class, buy.getClass());
        assertNotNull(find(buy.findViewById(R.id.recyclerViewBuy), "30,000 تومان "));
        select(buy, "نمونه سوال");
        tap(buy, R.id.btn_buy);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog is prefilled with the chosen package's price, the same 30,000 that the
        // list shows above.
        assertEquals("30,000", ((TextView) pay.findViewById(R.id.etAmount)).getText().toString());
        pay.findViewById(R.id.btnYesPayment).performClick();
        settle(1500);
        // A finishing BuyActivity marks a payment taken from the wallet; the unpaid test below
        // goes to the gateway instead.
        assertTrue(buy.isFinishing());

        Activity home = start(mobile);
        assertEquals(FilterLessonQuestionActivity.class, questionTile(home).getClass());
        tap(home, R.id.mainMenu);
        // Worked balance: the 50,000 credit less the 30,000 package leaves the 20,000 shown in the
        // drawer.
        assertEquals("20,000", ((TextView) home.findViewById(R.id.tvAccountBalance)).getText().toString());
    }

    @Test
    public void withoutEnoughInTheWalletTheGatewayAnswersUnpaidAndThePackageStaysUnbought() throws Exception {
        Activity home = start("09127300002");
        Activity buy = questionTile(home);
        select(buy, "نمونه سوال");
        tap(buy, R.id.btn_buy);
        settle(500);
        // This number was never credited, so confirming sends the user out to a gateway URL
        // instead of finishing the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPayment).performClick();
        Intent gateway = next(2000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(gateway.getDataString()).openConnection();
        // Redirects are not followed, so the gateway's own answer, a Location header carrying
        // success=false, can be read.
        page.setInstanceFollowRedirects(false);
        assertTrue(page.getHeaderField("Location").contains("success=false"));

        Activity again = questionTile(start(null));
        // The tile, tapped again from a fresh home screen, still leads to BuyActivity, so the
        // unpaid gateway visit bought nothing.
        assertEquals(BuyActivity.class, again.getClass());
    }

    @Test
    public void aPackageDeselectedAfterAnUnpaidGatewayIsNotPaidForAgain() throws Exception {
        String mobile = "09127300005";
        start(mobile);
        // 30,000 is not enough for the first package chosen, which goes to the gateway, but it
        // covers the sample-question package paid for afterwards.
        server.credit(mobile, 30000);
        Activity buy = questionTile(start(mobile));
        select(buy, "آموزش ویدیویی");
        tap(buy, R.id.btn_buy);
        settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPayment).performClick();
        assertEquals(Intent.ACTION_VIEW, next(2000).getAction());

        // Tapping the same row again deselects it, so the payment below covers only the second
        // package and can finish from the wallet.
        select(buy, "آموزش ویدیویی");
        select(buy, "نمونه سوال");
        tap(buy, R.id.btn_buy);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPayment).performClick();
        settle(1500);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void payingWithNoPackageChosenIsRefused() throws Exception {
        Activity buy = questionTile(start("09127300003"));
        tap(buy, R.id.btn_buy);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPayment).performClick();
        settle(300);
        // With nothing selected, confirming is refused with a toast asking the user to choose a
        // package.
        assertEquals("یک پکیج را برای خرید انتخاب کنید", toast());
    }

    @Test
    public void aGuestsPackageTileLeadsToSignInNotToBuying() throws Exception {
        Activity home = start(null);
        tap(home, R.id.btnQuestionMain);
        assertEquals(home.getString(R.string.checkUser), toast());
        // The guest's tap itself starts no screen; the sign-in screen comes only from the dialog's
        // yes button below.
        assertEquals("nothing", opened(next(300)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteYes).performClick();
        assertEquals(LoginActivity.class.getName(), opened(next(1000)));
    }
}
