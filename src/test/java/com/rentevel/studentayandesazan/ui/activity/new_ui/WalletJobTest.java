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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** The wallet on the home screen's drawer: charging it through the gateway, and the balance the socket delivers. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest extends AppRun {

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
        assertEquals("50,000", amount.getText().toString());
        assertEquals("پنجاه هزار تومان ", ((TextView) dialog.findViewById(R.id.tvShowAmountPersian)).getText().toString());
        dialog.findViewById(R.id.btnYesPayment).performClick();
        Intent gateway = next(2000);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        String url = gateway.getDataString();
        assertTrue(url, url.startsWith(server.baseUrl() + "/gateway/"));

        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        assertTrue(page.getHeaderField("Location").contains("success=false"));
        settle(500);
        assertEquals("0", balance(home).getText().toString());
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        Dialog dialog = chargeDialog(start("09127100002"));
        dialog.findViewById(R.id.btnYesPayment).performClick();
        settle(300);
        TextView error = dialog.findViewById(R.id.tvTitleErrorAmount);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("مبلغ وارد نشده", error.getText().toString());
        assertEquals("nothing", opened(next(500)));
    }

    @Test
    public void theSocketBringsANewBalanceToTheOpenHomeScreen() throws Exception {
        String mobile = "09127100003";
        Activity home = start(mobile);
        tap(home, R.id.mainMenu);
        settle(1500);
        server.credit(mobile, 20000);
        settle(1500);
        assertEquals("20,000", balance(home).getText().toString());
    }
}
