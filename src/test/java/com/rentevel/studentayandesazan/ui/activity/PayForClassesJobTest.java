/*
 * Drives class payments through the requests screen on a tall w400dp-h2400dp screen, so the lists
 * lay out many rows at once. request() opens the details of the row that shows both a course and a
 * status, tapRow picks entries in the payment-type lists, and gateway() reads where the bank page
 * redirects the browser. The tests check the factor totals, a wallet that cannot cover the cost, a
 * transfer that needs its tracking code, the internet gateway leaving classes unpaid, the
 * instalment dialog's choices, and wallet payment once the server has credited the account.
 * Payment dialogs are read through ShadowDialog's latest dialog right after the tap that opens
 * them.
 */
package com.rentevel.studentayandesazan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevel.studentayandesazan.AppRun;
import com.rentevel.studentayandesazan.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying for classes (the stand-in's data for 09121033333, zero balance): the factor of a confirmed
 * class and an instalment of a held one; the wallet does not cover them, a transfer needs its tracking
 * code, the gateway stand-in answers unpaid and the classes stay unpaid; a held class is paid from the
 * wallet when test code filled it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PayForClassesJobTest extends AppRun {
    /**
     * The account whose requests hold the courses used below. Its balance is zero, as the
     * instalment dialog shows.
     */
    private static final String USER = "09121033333";

    /** Home → requests → the request's screen of the row showing both texts. */
    private static Activity request(String course, String status) throws Exception {
        return request(USER, course, status);
    }

    private static Activity request(String mobile, String course, String status) throws Exception {
        tap(start(mobile), R.id.btnRequestMain);
        FragmentActivity list = (FragmentActivity) follow(3000);
        settle(1500);
        // The first fragment of the requests screen holds the list, and the 1500 ms wait before
        // this lets its rows load. Only rows that are already laid out are searched, so a request
        // below them ends in the AssertionError.
        RecyclerView rows = list.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerViewReq);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Both texts must match, because the same course can appear in several requests with
            // different statuses.
            if (find(row, course) != null && find(row, status) != null) {
                row.performClick();
                return follow(2000);
            }
        }
        throw new AssertionError("no row " + course + " / " + status);
    }

    /** Taps the row showing this text in a list inside the view (scrolled to its end when not in sight). */
    private static void tapRow(View in, String text) throws InterruptedException {
        View v = find(in, text);
        // If the text is not among the bound rows, the list scrolls to its last item once and
        // searches again. A row that is still missing makes the climb below throw.
        if (v == null && in instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) in;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle(100);
            v = find(in, text);
        }

        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        settle(800);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the gateway page as the browser does; returns where it sends the browser back. */
    private static String gateway(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        HttpURLConnection c = (HttpURLConnection) new URL(view.getData().toString()).openConnection();
        c.setInstanceFollowRedirects(false);
        // With redirects turned off, the 302 exposes the return link in Location instead of
        // following it.
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    @Test
    public void theFactorIsRefusedByTheWalletAndLeftUnpaidAtTheGateway() throws Exception {
        Activity detail = request("فیزیک دهم", "تایید شده");
        assertEquals("پرداخت", text(detail, R.id.btnOkReq));
        tap(detail, R.id.btnOkReq);
        Activity ready = follow(2000);
        settle(800);
        assertEquals(" تعداد بن های شما :  1", text(ready, R.id.tvBonCountPay));
        // Selecting the ready-to-pay item uses up the user's one bon, so the count drops from 1 to
        // 0. The factor then shows 200,000 less a 40,000 discount, giving 160,000.
        ready.findViewById(R.id.btnSelectReadyToPay).performClick();
        assertEquals(" تعداد بن های شما :  0", text(ready, R.id.tvBonCountPay));
        tap(ready, R.id.btnTypePay);
        Activity factor = follow(2000);
        settle(800);
        assertEquals("200,000 تومان", text(factor, R.id.tvFactorLessonPriceV2));
        assertEquals("40,000 تومان", text(factor, R.id.tvFactorDiscountTotalV2));
        assertEquals("160,000 تومان", text(factor, R.id.tvPriceTotalV2));

        tap(factor, R.id.btnFinalOk);
        settle(800);
        View types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialogReadyPay);
        // Picks the wallet type and then the option it reveals, both in the same list. With a zero
        // balance, the wallet refuses with a toast.
        tapRow(types, "کیف پول");
        tapRow(types, "پرداخت از کیف پول");
        assertEquals("موجودی کیف پول کافی نیست", toast());

        tap(factor, R.id.btnFinalOk);
        settle(800);
        types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialogReadyPay);
        tapRow(types, "کارت به کارت");
        // The same text is tapped twice, first as the type row and then as the option row it
        // reveals, which opens the transfer dialog.
        tapRow(types, "کارت به کارت");
        Dialog transfer = ShadowDialog.getLatestDialog();
        // Confirming without a tracking code shows the error title. The dialog is then dismissed
        // so it does not stay open over the factor.
        transfer.findViewById(R.id.btnOkCode).performClick();
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.tvTitleErrorFactor).getVisibility());
        transfer.dismiss();

        tap(factor, R.id.btnFinalOk);
        settle(800);
        types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialogReadyPay);
        tapRow(types, "پرداخت اینترنتی");
        tapRow(types, "درگاه بانک ملت");
        // The gateway answers unpaid, and the request reopened afterwards still offers pay.
        assertTrue(gateway(next(1000)).startsWith("rentevel://payment?success=false"));

        detail = request("فیزیک دهم", "تایید شده");
        assertEquals("پرداخت", text(detail, R.id.btnOkReq));
    }

    @Test
    public void anInstalmentNeedsAChoiceAndTheWalletChargeEndsUnpaidAtTheGateway() throws Exception {
        Activity detail = request("فیزیک دوازدهم", "برگزار شده");
        tap(detail, R.id.btnOkReq);
        Dialog payTime = ShadowDialog.getLatestDialog();
        // The instalment dialog shows the zero balance and the amount in words, and no wallet
        // option is offered for this zero balance.
        assertEquals(" موجودی حساب شما : 0 تومان ", ((TextView) payTime.findViewById(R.id.tvAccountBalance)).getText().toString());
        assertEquals("دویست و بیست و پنج هزار تومان ", ((TextView) payTime.findViewById(R.id.tvShowAmountPersianPayTime)).getText().toString());
        View types = payTime.findViewById(R.id.recyclerViewPayTime);
        assertTrue(find(types, "پرداخت از کیف پول") == null);
        payTime.findViewById(R.id.btnYesPaymentPayTime).performClick();
        // Confirming before any type is chosen is refused with a toast, and the dialog stays open.
        assertEquals("لطفاً نوع پرداخت خود را مشخص کنید", toast());

        tapRow(types, "پرداخت اینترنتی");
        payTime.findViewById(R.id.btnYesPaymentPayTime).performClick();
        settle(800);
        Dialog charge = ShadowDialog.getLatestDialog();
        // Internet payment replaces the instalment dialog with a wallet-charge dialog, whose
        // confirm button leads to the gateway.
        assertTrue(charge.isShowing() && !payTime.isShowing());
        charge.findViewById(R.id.btnYesPayment).performClick();
        settle(800);
        assertTrue(gateway(next(1000)).startsWith("rentevel://payment?success=false"));

        detail = request("فیزیک دوازدهم", "برگزار شده");
        assertEquals("پرداخت", text(detail, R.id.btnOkReq));

        tap(detail, R.id.btnOkReq);
        payTime = ShadowDialog.getLatestDialog();
        // Paying cash to the teacher skips any gateway and goes straight to the rating dialog,
        // where a rating of 4 is saved.
        tapRow(payTime.findViewById(R.id.recyclerViewPayTime), "پرداخت نقدی به معلم");
        payTime.findViewById(R.id.btnYesPaymentPayTime).performClick();
        settle(800);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.btnSaveRateReq).performClick();
        settle(800);
        assertEquals("نظر شما ثبت شد", toast());
    }

    @Test
    public void anInstalmentIsPaidFromTheWalletWhenItCoversTheCost() throws Exception {
        String mobile = "09121111111";
        // A credit of 180,000 covers this instalment, so the wallet option pays it and the rating
        // dialog follows.
        server.credit(mobile, 180000);
        Activity detail = request(mobile, "فیزیک دهم", "برگزار شده");
        tap(detail, R.id.btnOkReq);
        Dialog payTime = ShadowDialog.getLatestDialog();
        tapRow(payTime.findViewById(R.id.recyclerViewPayTime), "پرداخت از کیف پول");
        payTime.findViewById(R.id.btnYesPaymentPayTime).performClick();
        settle(800);
        assertEquals("هزینه کلاس از کیف پول پرداخت شد", toast());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveRateReq).isShown());

        detail = request(mobile, "فیزیک دهم", "برگزار شده");
        // Once paid, the request's details offer rating instead of pay.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnRateReq).getVisibility());
    }

    @Test
    public void aWalletChargeForAClassTheBalanceCoversAsksForTheCostNotLess() throws Exception {
        String mobile = "09121111111";
        // With 300,000 credited, the charge dialog still asks for the full 180,000 class cost and
        // not an amount reduced by the balance.
        server.credit(mobile, 300000);
        tap(start(mobile), R.id.btnRequestMain);
        FragmentActivity list = (FragmentActivity) follow(3000);
        settle(1500);
        RecyclerView rows = list.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerViewReq);
        View pay = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Uses the pay button inside the row rather than the row's own click. The last
            // matching row wins, and pay stays null when none matches.
            if (find(rows.getChildAt(i), "فیزیک دهم") != null) pay = rows.getChildAt(i).findViewById(R.id.btnPayRate);
        }
        pay.performClick();
        settle(800);
        Dialog payTime = ShadowDialog.getLatestDialog();
        tapRow(payTime.findViewById(R.id.recyclerViewPayTime), "پرداخت اینترنتی");
        payTime.findViewById(R.id.btnYesPaymentPayTime).performClick();
        settle(800);
        assertEquals("180,000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etAmount)).getText().toString());
    }
}
