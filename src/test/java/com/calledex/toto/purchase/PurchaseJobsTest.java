/*
 * Drives the purchase flows through real activities: each test signs a user in, goes from the home
 * footer to the Mine tab, then to the diamonds store or the VIP plans, then to the payment screen
 * and the result screen. Every next screen is built from the intent the previous one started. The
 * helpers chain in that order (openMine, openDiamonds or openVip, checkoutVip, confirm, result),
 * and each waits for a view to turn visible or a list to fill before the next click. The server
 * object is read for the requests the app sent (schedule, paytm_token, coda_init, transaction) and
 * for the diamonds and VIP days it credited, and prefs for what the app stored locally. Gateway
 * outcomes are queued on TransactionManager or CFPaymentService before the result screen is
 * reached.
 */
package com.calledex.toto.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_FAQ_Activity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.Payment.CodaPaymentsActivity;
import com.calledex.toto.view.user_mine.Payment.Mine_Settings_Vip_Payment_Activity;
import com.calledex.toto.view.user_mine.Payment.PaymentTransactionResult;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.cashfree.pg.CFPaymentService;
import com.paytm.pgsdk.TransactionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Purchases: diamonds store, VIP plans, checkout and the payment result, from the Mine tab. */
public class PurchaseJobsTest extends AppTestBase {

    /** The screen started with the intent, built from it. */
    private static <T extends Activity> T follow(Intent next, Class<T> screen) {
        // Checks the target class before building, so a wrong navigation fails here as a
        // class-name mismatch; the intent must be explicit, since getComponent() is null for an
        // implicit one and this line would throw.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create and resume, so its views
        // exist and its first loads have begun when it is returned.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity a, int id) {
        // Throws if the screen has no view with this id or if that view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the server without running the app's main thread (so nothing the app does next has run). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10,000 ms, then fails with "timed out"; it only sleeps the
        // test thread, so a test can act after the app's request has reached the server but before
        // the app reacts to it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The Mine tab, opened from the home screen's footer. */
    private Mine_Details_Activity openMine(String userId) {
        MainActivity home = startHome(userId);
        // The footer's mine icon starts the Mine tab, and the new screen is built from what home
        // started.
        home.findViewById(R.id.mine_icon_image).performClick();
        return follow(home, Mine_Details_Activity.class);
    }

    private Mine_Diamonds_Activity openDiamonds(String userId) {
        Mine_Details_Activity mine = openMine(userId);
        mine.findViewById(R.id.mine_diamonds_layout).performClick();
        Mine_Diamonds_Activity store = follow(mine, Mine_Diamonds_Activity.class);
        RecyclerView plans = store.findViewById(R.id.diamonds_offer_recyclerView);
        // The plan rows arrive asynchronously; waiting for a laid-out child lets callers pick rows
        // by position at once.
        idleUntil(() -> plans.getChildCount() > 0);
        return store;
    }

    private Mine_My_Vip_Activity openVip(String userId) {
        Mine_Details_Activity mine = openMine(userId);
        mine.findViewById(R.id.mine_vip_layout).performClick();
        Mine_My_Vip_Activity vip = follow(mine, Mine_My_Vip_Activity.class);
        // The continue button turning visible is taken as the sign that the plans have loaded, so
        // a tile clicked next has a plan to select.
        idleUntil(() -> vip.findViewById(R.id.vip_package_continue_button).getVisibility() == View.VISIBLE);
        return vip;
    }

    /** The payment screen for the VIP plan of the tile clicked, its modes loaded. */
    private Mine_Settings_Vip_Payment_Activity checkoutVip(String userId, int tile) {
        Mine_My_Vip_Activity vip = openVip(userId);
        // The tile selects a plan, and continue then starts the payment screen with that plan's
        // extras.
        vip.findViewById(tile).performClick();
        vip.findViewById(R.id.vip_package_continue_button).performClick();
        Mine_Settings_Vip_Payment_Activity pay = follow(vip, Mine_Settings_Vip_Payment_Activity.class);
        // The confirm button turning visible is taken as the sign that the payment modes for this
        // user's country have loaded.
        idleUntil(() -> pay.findViewById(R.id.payment_confirm_button).getVisibility() == View.VISIBLE);
        return pay;
    }

    private Map<String, String> confirm(Mine_Settings_Vip_Payment_Activity pay, int mode) throws InterruptedException {
        // The mode is clicked before confirm so that confirm schedules the order for that gateway.
        pay.findViewById(mode).performClick();
        pay.findViewById(R.id.payment_confirm_button).performClick();
        // Confirming makes the app post a schedule request; the first recorded one is returned, so
        // a second confirm in the same test has to be read from index 1, as the UPI test does.
        waitFor(() -> !server.records("schedule").isEmpty());
        return server.records("schedule").get(0);
    }

    private PaymentTransactionResult result(Activity pay) {
        // Takes the intent awaitStarted gives for this screen and requires it to target
        // PaymentTransactionResult before building the result screen.
        return follow(awaitStarted(pay), PaymentTransactionResult.class);
    }

    @Test
    public void diamondsStore_showsBalanceAndCountryPlans_faqAndBackGoWhereFromSays() {
        String userId = signIn("Asha", "India");
        // A known starting balance of 250 on the server lets the store's balance text be matched.
        server.setDiamonds(userId, 250);

        Mine_Diamonds_Activity store = openDiamonds(userId);

        // The balance arrives after the screen opens, so the text is waited for rather than read
        // once.
        idleUntil(() -> text(store, R.id.available_mine_diamonds).equals("250"));
        RecyclerView plans = store.findViewById(R.id.diamonds_offer_recyclerView);
        // Three plans for this country; the first row's buy button starts checkout for dia_in_100
        // as a diamond product.
        assertEquals(3, plans.getAdapter().getItemCount());
        View first = plans.getChildAt(0);
        assertEquals("100 Diamonds", ((TextView) first.findViewById(R.id.diamonds_offer_type_text)).getText().toString());
        assertEquals("INR 79", ((TextView) first.findViewById(R.id.diamond_offer_button)).getText().toString());
        first.findViewById(R.id.diamond_offer_button).performClick();
        // Only the intent is checked; the payment screen itself is not built in this test.
        Intent pay = nextStarted(store);
        assertEquals(Mine_Settings_Vip_Payment_Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("dia_in_100", pay.getStringExtra("service_Id"));
        assertEquals("diamond", pay.getStringExtra("product_type"));

        store.findViewById(R.id.diamonds_faq_textview).performClick();
        Mine_Diamonds_FAQ_Activity faq = follow(store, Mine_Diamonds_FAQ_Activity.class);
        // Back from the FAQ starts a new store instead of only finishing, which is why it is
        // followed like a forward step.
        faq.onBackPressed();
        Mine_Diamonds_Activity again = follow(faq, Mine_Diamonds_Activity.class);
        again.onBackPressed();
        // Back from a store opened through Mine starts the Mine tab again.
        assertEquals(Mine_Details_Activity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void diamondsStore_backToAProfile_carriesTheProfileOn() {
        signIn("Asha", "India");
        // Built directly with from "view", as when the store is reached from a profile, plus that
        // profile's data and distance extras.
        Mine_Diamonds_Activity store = Robolectric.buildActivity(Mine_Diamonds_Activity.class,
                new Intent(context, Mine_Diamonds_Activity.class).putExtra("from", "view")
                        .putExtra("data", "20001").putExtra("distance", "12")).setup().get();

        store.onBackPressed();

        Intent back = nextStarted(store);
        assertEquals(UserProfileView.class.getName(), back.getComponent().getClassName());
        assertEquals("20001", back.getStringExtra("data"));
        assertEquals("12", back.getStringExtra("distance"));
        // data and distance pass through unchanged, while from becomes "main" for the profile
        // screen.
        assertEquals("main", back.getStringExtra("from"));
    }

    @Test
    public void vipPlans_continueCarriesTheChosenPlan() {
        String userId = signIn("Asha", "India");

        Mine_My_Vip_Activity vip = openVip(userId);

        assertEquals("INR 99", text(vip, R.id.main_offer_rps_month_textview));
        assertEquals("Months VIP", text(vip, R.id.month_3_offer_vip_month_textview_hint));
        // Selecting the three-month tile before continue makes every extra below describe that
        // plan: its package name, local price, product id, service id, 90 VIP days and the 4.99
        // dollar price.
        vip.findViewById(R.id.month_3_layout).performClick();
        vip.findViewById(R.id.vip_package_continue_button).performClick();
        Intent pay = nextStarted(vip);
        assertEquals(Mine_Settings_Vip_Payment_Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3 Months VIP", pay.getStringExtra("package"));
        assertEquals("INR 249", pay.getStringExtra("price"));
        assertEquals("toto.vip.3months", pay.getStringExtra("product_Id"));
        assertEquals("vip_in_90", pay.getStringExtra("service_Id"));
        assertEquals("vip", pay.getStringExtra("from"));
        assertEquals(90, pay.getIntExtra("vip_days", 0));
        // The float extra is compared within 0.001, since 4.99f is not exact in binary.
        assertEquals(4.99f, pay.getFloatExtra("price_usd", 0), 0.001);
    }

    @Test
    public void checkout_paytmUnpaid_showsFailureAndTheWayBack() throws Exception {
        String userId = signIn("Asha", "India");

        // month_main_layout is the one-month plan, which schedules 99 under vip_in_30.
        Mine_Settings_Vip_Payment_Activity pay = checkoutVip(userId, R.id.month_main_layout);

        // For an India user, paytm_layout and phonePe_layout are shown and paytm_upi_layout is
        // hidden.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.paytm_layout).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.phonePe_layout).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.paytm_upi_layout).getVisibility());
        Map<String, String> schedule = confirm(pay, R.id.paytm_layout);
        assertEquals("99", schedule.get("order_amount"));
        assertEquals("vip_in_30", schedule.get("service_id"));
        assertEquals("paytm", schedule.get("gateway"));

        // No result bundle is queued on TransactionManager in this test, and the result screen is
        // expected to show a failure.
        PaymentTransactionResult result = result(pay);

        // The token request carries the same order id as the schedule, which ties the gateway call
        // to the scheduled order.
        assertEquals(schedule.get("order_id"), server.records("paytm_token").get(0).get("order_id"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_failure).getVisibility());
        // The try-again button shows later than the failure button, so it is waited for.
        idleUntil(() -> result.findViewById(R.id.payment_transaction_again_button).getVisibility() == View.VISIBLE);
        Map<String, String> txn = server.records("transaction").get(0);
        assertEquals("FAILURE", txn.get("txn_status"));
        assertEquals(schedule.get("order_id"), txn.get("order_id"));
        // A failed payment credits nothing: the server keeps 0 VIP days and is_vip is unset or
        // false.
        assertEquals(0, server.vipDays(userId));
        assertFalse(prefs().getBoolean("is_vip", false));
        result.findViewById(R.id.payment_transaction_again_button).performClick();
        Intent again = nextStarted(result);
        assertEquals(Mine_Settings_Vip_Payment_Activity.class.getName(), again.getComponent().getClassName());
        // Try again reopens the payment screen for the same one-month plan, with its product and
        // service ids.
        assertEquals("toto.vip.1month", again.getStringExtra("product_Id"));
        assertEquals("vip_in_30", again.getStringExtra("service_Id"));
    }

    @Test
    public void checkout_cashfreeUpiWithoutAnApp_staysPut_cashfreeCancelled_endsOnFailure() throws Exception {
        String userId = signIn("Asha", "India");
        Mine_Settings_Vip_Payment_Activity pay = checkoutVip(userId, R.id.month_main_layout);

        // The UPI mode is confirmed with no UPI app available, so a schedule is recorded but the
        // app only shows installed_app_error.
        confirm(pay, R.id.upi_layout);
        idleUntil(() -> context.getString(R.string.installed_app_error).equals(ShadowToast.getTextOfLatestToast()));
        // A null here means the payment screen started nothing and stays open.
        assertNull(nextStarted(pay));
        // Choosing phonePe_layout and confirming again records a second schedule, read below at
        // index 1 with gateway "Cashfree"; confirm is not used here because it returns index 0.
        pay.findViewById(R.id.phonePe_layout).performClick();
        pay.findViewById(R.id.payment_confirm_button).performClick();
        PaymentTransactionResult result = result(pay);

        // No CFPaymentService result is queued, and the result screen shows a failure.
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_failure).getVisibility());
        idleUntil(() -> !server.records("transaction").isEmpty());
        assertEquals("FAILURE", server.records("transaction").get(0).get("txn_status"));
        assertEquals("Cashfree", server.records("schedule").get(1).get("gateway"));
        assertEquals(0, server.vipDays(userId));
    }

    @Test
    public void checkout_easyPaisaInPakistan_codaTakesNoPayment_endsOnFailure() throws Exception {
        String userId = signIn("Ali", "Pakistan");
        Mine_Settings_Vip_Payment_Activity pay = checkoutVip(userId, R.id.month_main_layout);

        // For a Pakistan user, the easyPaisa mode schedules with gateway "codapay" and opens
        // CodaPaymentsActivity.
        Map<String, String> schedule = confirm(pay, R.id.easyPaisa_layout);
        assertEquals("codapay", schedule.get("gateway"));
        CodaPaymentsActivity coda = follow(awaitStarted(pay), CodaPaymentsActivity.class);
        // coda_init links the scheduled order id to the txnId that the web page then loads.
        Map<String, String> init = server.records("coda_init").get(0);
        assertEquals(schedule.get("order_id"), init.get("orderId"));
        // The web view's last URL is the app's CODA_URL base plus the begin path and this txnId,
        // so the page shown belongs to this order's transaction.
        assertEquals(AGApplication.CODA_URL + "airtime/begin?type=3&txn_id=" + init.get("txnId"),
                shadowOf((WebView) coda.findViewById(R.id.coda_payment_webview)).getLastLoadedUrl());

        // Leaving the payment page with back, without paying, starts the result screen with a
        // FAILURE status and the same txnId.
        coda.onBackPressed();
        PaymentTransactionResult result = result(coda);

        assertEquals("FAILURE", result.getIntent().getStringExtra("txStatus"));
        assertEquals(init.get("txnId"), result.getIntent().getStringExtra("txnId"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_failure).getVisibility());
        idleUntil(() -> !server.records("transaction").isEmpty());
        assertEquals("FAILURE", server.records("transaction").get(0).get("txn_status"));
        assertEquals(0, server.vipDays(userId));
    }

    @Test
    public void checkout_globalUser_paysInDollars_playBillingAnswersUnpaid() throws Exception {
        String userId = signIn("Sam", "global");
        // commit() stores is_asia false synchronously, before checkout opens; with the global
        // country, the schedule below then carries the dollar amount 1.99 and vip_gl_30.
        prefs().edit().putBoolean("is_asia", false).commit();

        Mine_Settings_Vip_Payment_Activity pay = checkoutVip(userId, R.id.month_main_layout);

        // The local price layout is hidden for this user.
        assertEquals(View.GONE, pay.findViewById(R.id.payment_price_layout).getVisibility());
        Map<String, String> schedule = confirm(pay, R.id.gpay_layout);
        assertEquals("1.99", schedule.get("order_amount"));
        assertEquals("vip_gl_30", schedule.get("service_id"));
        // The toast is checked for null first, since none may have been shown yet and equals would
        // throw on it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(context.getString(R.string.something_went_wrong)));
        // Unlike the unpaid gateway cases, no transaction record is saved here.
        assertTrue(server.records("transaction").isEmpty());
        assertEquals(0, server.vipDays(userId));
    }

    @Test
    public void paytmSuccess_savesTheTransaction_andTheServerCreditsVip() throws Exception {
        String userId = signIn("Asha", "India");
        Mine_Settings_Vip_Payment_Activity pay = checkoutVip(userId, R.id.month_main_layout);

        // The scheduled order id goes into the success bundle, so the transaction the app saves
        // belongs to this order.
        String order = confirm(pay, R.id.paytm_layout).get("order_id");
        Bundle paid = new Bundle();
        paid.putString("response", "{\"STATUS\":\"TXN_SUCCESS\",\"ORDERID\":\"" + order
                + "\",\"TXNAMOUNT\":\"99.00\",\"TXNDATE\":\"2024-05-01 10:00:00.0\"}");
        paid.putString("TXNID", "2024050111212800110168");
        // Queued before the result is awaited; because confirm waits without running the main
        // thread, the app has not yet started the transaction when this is set.
        TransactionManager.setNextResult(paid);
        PaymentTransactionResult result = result(pay);

        // Both conditions are waited for together: 30 VIP days on the server and a saved
        // transaction.
        idleUntil(() -> server.vipDays(userId) == 30 && !server.records("transaction").isEmpty());
        Map<String, String> txn = server.records("transaction").get(0);
        assertEquals("SUCCESS", txn.get("txn_status"));
        assertEquals(order, txn.get("order_id"));
        // The saved amount is the bundle's TXNAMOUNT of 99.00 with the INR prefix.
        assertEquals("INR 99.00", txn.get("order_amount"));
        // is_vip true and a visible home button mark the app's local side of the success.
        idleUntil(() -> prefs().getBoolean("is_vip", false) && result.findViewById(R.id.payment_transaction_home_button).getVisibility() == View.VISIBLE);
        result.findViewById(R.id.payment_transaction_home_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(result).getComponent().getClassName());
    }

    @Test
    public void cashfreeDiamondsSuccess_creditsDiamonds_andLeavesANonVipUserNonVip() throws Exception {
        String userId = signIn("Asha", "India");
        Mine_Diamonds_Activity store = openDiamonds(userId);
        ((RecyclerView) store.findViewById(R.id.diamonds_offer_recyclerView)).getChildAt(1).performClick();
        Mine_Settings_Vip_Payment_Activity pay = follow(store, Mine_Settings_Vip_Payment_Activity.class);
        idleUntil(() -> pay.findViewById(R.id.payment_confirm_button).getVisibility() == View.VISIBLE);

        String order = confirm(pay, R.id.phonePe_layout).get("order_id");
        Bundle paid = new Bundle();
        paid.putString("txStatus", "SUCCESS");
        paid.putString("orderId", order);
        paid.putString("orderAmount", "349.00");
        paid.putString("paymentMode", "WALLET");
        paid.putString("referenceId", "885473");
        // Queued before the result screen, as in the Paytm case, and carrying the scheduled order
        // id.
        CFPaymentService.setNextResult(paid);
        result(pay);

        // getBoolean defaults to true here, so the wait passes only once is_vip has been stored as
        // false; diamonds must reach the string "500".
        idleUntil(() -> prefs().getString("diamonds", "").equals("500") && !prefs().getBoolean("is_vip", true));
        // Server side: 500 diamonds credited, no VIP days, and the transaction saved under
        // dia_in_500.
        assertEquals(500, server.diamonds(userId));
        assertEquals(0, server.vipDays(userId));
        assertEquals("dia_in_500", server.records("transaction").get(0).get("service_id"));
    }
}
