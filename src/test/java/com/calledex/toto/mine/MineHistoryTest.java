/*
 * Checks the diamond points history, the payment history, customer service and About against the
 * records the fake server holds. Tests create records through the app's own Retrofit Api, open the
 * screen from the Mine tab and compare list rows with the server's stored fields. Times are
 * checked by formatting the server's stored millisecond value with the pattern the screen should
 * use, and one test feeds the adapters directly to show that a time which is not in milliseconds
 * is shown as it came. Error tests fail one server path and expect a toast while the screen stays
 * open.
 */
package com.calledex.toto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.Retrofit.Api;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.adapter.PaymentHistoryAdapter;
import com.calledex.toto.adapter.UserPointsAdapter;
import com.calledex.toto.model.ApiResultModel.PaymentHistoryModel;
import com.calledex.toto.model.DimaondHistory.PointsDetailsModel;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.DiamondHistory.MyPoints;
import com.calledex.toto.view.user_mine.PaymentHistory.Mine_Payment_History_Activity;
import com.calledex.toto.view.user_mine.Service.Mine_Customer_Service;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_AboutUs_Activity;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_Activity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/** Points and payment histories, customer service and about. */
public class MineHistoryTest extends MineTestBase {

    /**
     * The Api from the app's Retrofit singleton; records made through it land on the fake server,
     * where server.records reads them back.
     */
    private static Api api() {
        return RetrofitClientInstance.getInstance().getMyApi();
    }

    /**
     * Parses the string as epoch milliseconds and formats it in the default zone and locale; e.g.
     * "0" with dd-MM-yyyy HH:mm:ss in a UTC zone gives 01-01-1970 00:00:00.
     */
    private static String shown(String pattern, String millis) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    @Test
    public void points_listTheDiamondTransactions_atTheServersTime() throws IOException {
        String userId = signIn("Asha", "India");
        // Sets a balance above the 150 diamonds the gift below spends.
        server.setDiamonds(userId, 500);
        JsonObject gift = new JsonObject();
        gift.addProperty("user_id", userId);
        gift.addProperty("host_id", "1002");
        gift.addProperty("type", "gift");
        gift.addProperty("volumn", 1);
        gift.addProperty("diamond", 150);
        gift.addProperty("point", 150);
        gift.addProperty("timeZone", TimeZone.getDefault().getID());
        // execute runs the call synchronously on the test thread, and getError false means the
        // server stored the transaction.
        assertFalse(api().sendDiamondTransactionDetails(gift).execute().body().getError());
        Mine_Details_Activity mine = openMineTab(userId);

        mine.findViewById(R.id.mine_points_layout).performClick();
        MyPoints points = follow(mine, MyPoints.class);

        RecyclerView list = points.findViewById(R.id.points_details_list_view);
        // The adapter is set only after the reply comes in, so once it exists the rows can be
        // read.
        idleUntil(() -> list.getAdapter() != null);
        View row = row(list, 0);
        assertEquals("1002", text(row, R.id.my_points_name));
        assertEquals(points.getString(R.string.points_type_gift_), text(row, R.id.my_points_type));
        assertEquals("150", text(row, R.id.my_points_points));
        // The expected date is the server's stored time for the record, formatted here, so the
        // screen must show the server's time and not the device clock.
        assertEquals(shown("dd-MM-yyyy HH:mm:ss", server.records("diamond_txn").get(0).get("time")), text(row, R.id.my_points_points_date));
    }

    /** A server error is shown; through a few pauses one network receiver stays, and a network back after a loss asks again once. */
    @Test
    public void points_serverError_isShown_andAskedAgainOnceAfterPauses() {
        signIn("Asha", "India");
        // Failing the points path makes the load during setup end in the first error toast.
        server.failPath("/yocool/diamond/diamondDetailsCount/");
        ActivityController<MyPoints> controller = Robolectric.buildActivity(MyPoints.class).setup();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back after the simulated loss.
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        reportNetwork();
        shadowOf(network).setActiveNetworkInfo(up);
        // Going offline and back online makes the screen ask again; the wait for a second toast
        // shows the return led to a new request.
        reportNetwork();

        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        // No dialog is left showing, neither a no-internet one nor a wait dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        controller.pause().stop().destroy();
        assertEquals(0, connectionReceivers());
    }

    @Test
    public void paymentHistory_listsNewestFirst_atTheServersTime() throws IOException {
        String userId = signIn("Asha", "India");
        String zone = TimeZone.getDefault().getID();
        // Both transactions are saved in this order, so records index 0 is vip_in_30 and index 1
        // is dia_in_100.
        for (String service : new String[]{"vip_in_30", "dia_in_100"}) {
            api().saveTransactionDetails(userId, "TXN_FAILURE", service, zone, "T-" + service, "ORDERID_" + service, "paytm",
                    "99", "", "", 0, 0, "", "toto", "India", 1.99f).execute();
        }
        Mine_Details_Activity mine = openMineTab(userId);

        mine.findViewById(R.id.mine_payment_history_layout).performClick();
        Mine_Payment_History_Activity history = follow(mine, Mine_Payment_History_Activity.class);

        RecyclerView list = history.findViewById(R.id.payment_history_recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        String first = server.records("transaction").get(0).get("time");
        // The list shows newest first, so the first saved record is the last row, index 1.
        View oldest = row(list, 1);
        assertEquals(server.records("transaction").get(0).get("plan_name"), text(oldest, R.id.payment_type_text));
        // The payment screen formats the stored milliseconds with two spaces between the year and
        // the hour and an AM or PM marker.
        assertEquals(shown("dd MMMM yyyy  HH:mm:ss a", first), text(oldest, R.id.payment_time_text));
        assertEquals(server.records("transaction").get(1).get("plan_name"), text(row(list, 0), R.id.payment_type_text));
        // Both transactions were sent as TXN_FAILURE, so the VIP plan adds no days.
        assertEquals(0, server.vipDays(userId));
    }

    @Test
    public void paymentHistoryServerError_keepsTheScreenAndSaysSo() {
        signIn("Asha", "India");
        server.failPath("/yofun/payment/userPaymentHistory/");

        // Opened directly, so setup's first load is the failing request.
        Mine_Payment_History_Activity history = Robolectric.buildActivity(Mine_Payment_History_Activity.class).setup().get();

        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(history.isFinishing());
    }

    @Test
    public void histories_showATimeInAnotherForm_asItCame() {
        signIn("Asha", "India");
        // A points record whose time is a date string rather than milliseconds.
        PointsDetailsModel gift = new PointsDetailsModel();
        gift.setHost_id("1002");
        gift.setType("gift");
        gift.setVolume("1");
        gift.setDiamond("150");
        gift.setDate_time("2024-03-05 14:07");
        MyPoints points = Robolectric.buildActivity(MyPoints.class).setup().get();
        // Waits for the screen's own load to settle before the test swaps in its own layout
        // manager and adapter.
        idleUntil(() -> points.findViewById(R.id.diamond_history_textview).getVisibility() == View.VISIBLE);
        RecyclerView pointsList = points.findViewById(R.id.points_details_list_view);
        pointsList.setLayoutManager(new LinearLayoutManager(points));
        pointsList.setAdapter(new UserPointsAdapter(Collections.singletonList(gift), points));
        // The points adapter shows such a string unchanged.
        assertEquals("2024-03-05 14:07", text(row(pointsList, 0), R.id.my_points_points_date));

        PaymentHistoryModel vip = new PaymentHistoryModel();
        vip.setTxn_date_time("2024-03-05 14:07:09+05:30");
        vip.setPlan_name("VIP 30 days");
        vip.setPlan_type("vip");
        Mine_Payment_History_Activity history = Robolectric.buildActivity(Mine_Payment_History_Activity.class).setup().get();
        idleUntil(() -> history.findViewById(R.id.payment_history_textview).getVisibility() == View.VISIBLE);
        RecyclerView payments = history.findViewById(R.id.payment_history_recyclerView);
        payments.setLayoutManager(new LinearLayoutManager(history));
        payments.setAdapter(new PaymentHistoryAdapter(Collections.singletonList(vip), history));
        // The payment adapter shows the string with its single space doubled and the zone offset
        // kept.
        assertEquals("2024-03-05  14:07:09+05:30", text(row(payments, 0), R.id.payment_time_text));
    }

    @Test
    public void customerServiceAndAbout() {
        String userId = signIn("Asha", "India");
        Mine_Details_Activity mine = openMineTab(userId);

        mine.findViewById(R.id.mine_customer_service_layout).performClick();
        Mine_Customer_Service service = follow(mine, Mine_Customer_Service.class);
        // Tapping the fifth question shows its answer.
        service.findViewById(R.id.faq5).performClick();
        assertEquals(View.VISIBLE, service.findViewById(R.id.ans5).getVisibility());
        // The view with this id starts a mail intent to the contact_us_service address with a
        // fixed subject.
        service.findViewById(R.id.mine_details_aboutMe_edittext).performClick();
        Intent mail = nextStarted(service);
        assertEquals(Uri.parse("mailto:" + service.getString(R.string.contact_us_service)), mail.getData());
        assertEquals("Customer Service Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        mine.findViewById(R.id.mine_settings_layout).performClick();
        Mine_Settings_Activity settings = follow(mine, Mine_Settings_Activity.class);
        settings.findViewById(R.id.settings_about_us_row).performClick();
        Mine_Settings_AboutUs_Activity about = follow(settings, Mine_Settings_AboutUs_Activity.class);
        assertEquals("Version 1.1.7", text(about, R.id.app_version_textview));
        ((View) about.findViewById(R.id.privacy_policy_textview).getParent()).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(about).getAction());
        // Back from About starts Settings again, read here from the shadow after the privacy
        // intent was already taken.
        about.onBackPressed();
        assertEquals(Mine_Settings_Activity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
