/*
 * Tests the wallet in the home drawer. The charge dialog formats the amount and its words, sends a
 * valid amount to a gateway URL on the server and refuses an empty one. A new balance is pushed to
 * the open home screen over the chat socket. ChatSocket keeps its socket in a Kotlin lazy delegate
 * that lasts for the whole run, so the class setup swaps the lazy's value for a socket aimed at
 * this class's server before any test runs.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;
import com.rentevel.studentayandesazan.chat.ChatSocket;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** The wallet on the home screen's drawer: charging it through the gateway, and the balance the socket delivers. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest extends AppRun {

    /**
     * ChatSocket makes its socket once per test run, for the stand-in of the first class that read it;
     * this class has its own stand-in, so the socket is pointed at it.
     */
    @BeforeClass
    public static void socketToThisStandIn() throws Exception {
        // socket$delegate is the static field Kotlin generates for a by-lazy property, and its
        // _value field holds the created socket or a not-yet-set marker.
        Field delegate = ChatSocket.class.getDeclaredField("socket$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        // A socket already created is closed so it stops talking to the earlier server; an unset
        // lazy holds no Socket and is simply filled.
        if (value.get(lazy) instanceof Socket) ((Socket) value.get(lazy)).close();
        // Writing _value directly makes later reads of the property return this socket without
        // running the lazy's initializer.
        value.set(lazy, IO.socket(server.baseUrl()));
    }

    /** Opens the drawer, taps the charge button and returns the charge dialog. */
    private static Dialog chargeDialog(Activity home) throws InterruptedException {
        tap(home, R.id.mainMenu);
        tap(home, R.id.btnIncreaseCredit);
        settle(300);
        return ShadowDialog.getLatestDialog();
    }

    private static TextView balance(Activity home) {
        return home.findViewById(R.id.tvAccountBalance);
    }

    @Test
    public void aChargeGoesToTheGatewayWhichAnswersUnpaidAndTheBalanceStays() throws Exception {
        Activity home = start("09127100001");
        Dialog dialog = chargeDialog(home);
        EditText amount = dialog.findViewById(R.id.etAmount);
        amount.setText("50000");
        // The field reformats what is typed, so 50000 becomes 50,000.
        assertEquals("50,000", amount.getText().toString());
        // The amount is also spelled out in Persian words under the field.
        assertEquals("پنجاه هزار تومان ", ((TextView) dialog.findViewById(R.id.tvShowAmountPersian)).getText().toString());
        dialog.findViewById(R.id.btnYesPayment).performClick();
        Intent gateway = next(2000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        String url = gateway.getDataString();
        // The url is passed as the message, so a failing check shows where the app pointed.
        assertTrue(url, url.startsWith(server.baseUrl() + "/gateway/"));

        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        assertTrue(page.getHeaderField("Location").contains("success=false"));
        settle(500);
        // The unpaid gateway leaves the drawer balance at 0.
        assertEquals("0", balance(home).getText().toString());
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        Dialog dialog = chargeDialog(start("09127100002"));
        // The error stays hidden until a confirm is tried.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvTitleErrorAmount).getVisibility());
        dialog.findViewById(R.id.btnYesPayment).performClick();
        settle(300);
        TextView error = dialog.findViewById(R.id.tvTitleErrorAmount);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("مبلغ وارد نشده", error.getText().toString());
        // No screen opens, so the empty amount never reaches the gateway.
        assertEquals("nothing", opened(next(500)));
    }

    @Test
    public void theSocketBringsANewBalanceToTheOpenHomeScreen() throws Exception {
        String mobile = "09127100003";
        Activity home = start(mobile);
        tap(home, R.id.mainMenu);
        // Polls up to 50 rounds of 200 until the socket connects, so the credit below is made only
        // after the connection is up.
        for (int i = 0; i < 50 && !ChatSocket.INSTANCE.getSocket().connected(); i++) settle(200);
        server.credit(mobile, 20000);
        // Polls the same way until the pushed balance appears; the home screen is not reopened, so
        // only the socket can bring the new value.
        for (int i = 0; i < 50 && !"20,000".contentEquals(balance(home).getText()); i++) settle(200);
        assertEquals("20,000", balance(home).getText().toString());
    }
}
