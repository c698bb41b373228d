/*
 * Exercises the Mine tab and the screens it opens, the profile details editor and the in-app
 * notification list, with a signed-in user and the fake server, realtime database and preferences
 * from MineTestBase. The tab test seeds server and preference values, checks what the tab shows,
 * then taps each row in turn and checks that back returns to the tab. Editor tests follow a save
 * from the form to the server, the realtime database and the preferences, including its local
 * checks and its failure. Notification tests push records under InApp_Notification and the user
 * id, and tests that pause and resume a screen count registered network receivers.
 */
package com.calledex.toto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.model.UserNotifModel;
import com.calledex.toto.view.user_mine.InAppNotificationActivity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.Mine_Seen_My_Profile_Activity;
import com.calledex.toto.view.user_mine.DiamondHistory.MyPoints;
import com.calledex.toto.view.user_mine.Details.Mine_Change_Profile_Image;
import com.calledex.toto.view.user_mine.Details.Mine_Details_Change_Activity;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.PaymentHistory.Mine_Payment_History_Activity;
import com.calledex.toto.view.user_mine.Service.Mine_Customer_Service;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The Mine tab, the details screen and the in-app notifications. */
public class MineJobsTest extends MineTestBase {

    @Test
    public void mineTab_showsTheUser_andEveryScreenReturnsToIt() {
        String userId = signIn("Asha", "India");
        server.setDiamonds(userId, 450);
        server.setVipDays(userId, 30);
        // Seeds the unread counter the tab shows as its badge text.
        prefs().edit().putInt("mine_notif_counter", 2).commit();

        Mine_Details_Activity mine = openMineTab(userId);

        assertEquals("Asha", text(mine, R.id.mine_profile_name));
        assertEquals("ID: " + userId, text(mine, R.id.mine_profile_id));
        assertEquals("450", text(mine, R.id.mine_diamonds_count));
        // Thirty VIP days make the VIP badge visible.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_vip_badge).getVisibility());
        assertEquals("2", text(mine, R.id.mine_notif_counter_textview));

        // Rows and screens pair by index, so a new row needs its screen at the same position.
        int[] rows = {R.id.mine_profile_image, R.id.mine_edit_details, R.id.mine_diamonds_layout, R.id.mine_vip_layout,
                R.id.mine_notification_layout, R.id.mine_points_layout, R.id.mine_payment_history_layout,
                R.id.mine_seen_profile_layout, R.id.mine_customer_service_layout, R.id.mine_settings_layout};
        Class<?>[] screens = {Mine_Change_Profile_Image.class, Mine_Details_Change_Activity.class, Mine_Diamonds_Activity.class,
                Mine_My_Vip_Activity.class, InAppNotificationActivity.class, MyPoints.class, Mine_Payment_History_Activity.class,
                Mine_Seen_My_Profile_Activity.class, Mine_Customer_Service.class, Mine_Settings_Activity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // follow is given the screen class cast to Class<Activity>; the annotation covers the
            // unchecked cast from the Class<?> element.
            @SuppressWarnings("unchecked")
            Activity screen = follow(mine, (Class<Activity>) screens[i]);
            idleUntil(() -> true);
            while (shadowOf(screen).getNextStartedActivity() != null) ;
            // The loop before this drains every intent the screen started while loading, so the
            // intent read after back is the back navigation.
            screen.onBackPressed();
            Intent back = nextStarted(screen);
            // A screen may return by finishing or by starting Mine_Details_Activity; both pass,
            // and the simple class name labels a failure.
            assertTrue(screens[i].getSimpleName(), back == null ? screen.isFinishing()
                    : back.getComponent().getClassName().equals(Mine_Details_Activity.class.getName()));
        }
    }

    @Test
    public void editDetails_sendsNameAndBirthDate_keepsTheRestOnTheDevice() {
        String userId = signIn("Asha", "India");
        Mine_Details_Activity mine = openMineTab(userId);
        mine.findViewById(R.id.mine_edit_details).performClick();
        Mine_Details_Change_Activity edit = follow(mine, Mine_Details_Change_Activity.class);

        ((EditText) edit.findViewById(R.id.mine_details_Name_edittext)).setText("Asha Rao");
        edit.findViewById(R.id.mine_details_date_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the saved date reads 1995-05-17.
        picker.updateDate(1995, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) edit.findViewById(R.id.mine_details_height_edittext)).setText("165");
        ((EditText) edit.findViewById(R.id.mine_details_weight_edittext)).setText("58");
        ((EditText) edit.findViewById(R.id.mine_details_aboutMe_edittext)).setText("Tea and books");
        // Reported just before saving so the save counts as online.
        reportNetwork();
        edit.findViewById(R.id.save_mine_details_button).performClick();

        awaitStarted(edit, Mine_Details_Activity.class);
        // Name and date of birth reach the server, and the name also reaches profile_name in the
        // realtime database.
        assertEquals("Asha Rao", server.profile(userId, "name"));
        assertEquals("1995-05-17", server.profile(userId, "dob"));
        assertEquals("Asha Rao", read("users/" + userId + "/profile_name").getValue());
        assertEquals("1995-05-17", prefs().getString("birthDate", ""));
        // Height, weight and about text are checked only in the preferences, joined with bars.
        assertEquals("165|58|Tea and books", prefs().getString("height", "") + "|" + prefs().getString("weight", "")
                + "|" + prefs().getString("about_me", ""));
        // A save adds exactly one details notification for the user and sets the unread counter to
        // 1.
        DataSnapshot notes = read("InApp_Notification/" + userId);
        assertEquals(1, notes.getChildrenCount());
        assertEquals("details", notes.getChildren().iterator().next().getValue(UserNotifModel.class).getNotifType());
        assertEquals(1, prefs().getInt("mine_notif_counter", 0));
    }

    @Test
    public void editDetails_formChecks() {
        String userId = signIn("Asha", "India");
        Mine_Details_Activity mine = openMineTab(userId);
        mine.findViewById(R.id.mine_edit_details).performClick();
        Mine_Details_Change_Activity edit = follow(mine, Mine_Details_Change_Activity.class);
        reportNetwork();
        EditText name = edit.findViewById(R.id.mine_details_Name_edittext);

        // Saving an untouched form is refused with nothing_to_save.
        edit.findViewById(R.id.save_mine_details_button).performClick();
        assertEquals(edit.getString(R.string.nothing_to_save), ShadowToast.getTextOfLatestToast());

        name.setText("Ann2");
        // The name field rejects text with a digit and stays empty, so the save fails the name
        // check and the server keeps Asha.
        assertEquals("", name.getText().toString());
        edit.findViewById(R.id.save_mine_details_button).performClick();
        assertEquals(edit.getString(R.string.name_input_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Asha", server.profile(userId, "name"));
    }

    /** Through a few pauses (the user switches apps and back) one network receiver stays; a server error is shown. */
    @Test
    public void editDetails_afterPauses_showsAServerError() {
        String userId = signIn("Asha", "India");
        ActivityController<Mine_Details_Change_Activity> controller = Robolectric.buildActivity(Mine_Details_Change_Activity.class).setup();
        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        reportNetwork();
        // Only the profile-change path fails, so the save reaches the server and comes back as an
        // error.
        server.failPath("/yofun/mine/changeProfile/");
        Mine_Details_Change_Activity edit = controller.get();

        ((EditText) edit.findViewById(R.id.mine_details_Name_edittext)).setText("Asha Rao");
        edit.findViewById(R.id.save_mine_details_button).performClick();

        idleUntil(() -> edit.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The wait dialog is closed and the server still holds the old name.
        assertEquals("Asha", server.profile(userId, "name"));
        controller.pause().stop().destroy();
        // Destroying the screen must remove its receiver, leaving none.
        assertEquals(0, connectionReceivers());
    }

    @Test
    public void notifications_listNewestFirst_andResetTheCounter() {
        String userId = signIn("Asha", "India");
        // The image note is pushed second and is expected at row 0, newest first.
        String[][] sent = {{"details", "01 March 10.00 AM"}, {"image", "02 March 11.30 AM"}};
        for (String[] s : sent) {
            UserNotifModel note = new UserNotifModel();
            note.setNotifType(s[0]);
            note.setTimeStamp(s[1]);
            // Rows don't show this stored message: they show profile_image_upload_success for
            // image and profile_details_upload_success for details, picked by notifType.
            note.setNotifMsg("Updated successfully\n" + s[1]);
            database().getReference("InApp_Notification").child(userId).push().setValue(note);
        }
        prefs().edit().putInt("mine_notif_counter", 2).commit();
        Mine_Details_Activity mine = openMineTab(userId);

        mine.findViewById(R.id.mine_notification_layout).performClick();
        InAppNotificationActivity notifications = follow(mine, InAppNotificationActivity.class);

        RecyclerView list = notifications.findViewById(R.id.inApp_notification_recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals(mine.getString(R.string.profile_image_upload_success), text(newest, R.id.notification_msg_textview));
        assertEquals("02 March 11.30 AM", text(newest, R.id.notification_msg_time_textview));
        assertEquals(mine.getString(R.string.profile_details_upload_success), text(row(list, 1), R.id.notification_msg_textview));
        // Opening the list resets the counter from 2 to 0.
        assertEquals(0, prefs().getInt("mine_notif_counter", -1));
    }

    @Test
    public void notifications_keepOneNetworkReceiver_andOnceLeftNoLongerFollowTheDatabase() {
        String userId = signIn("Asha", "India");
        ActivityController<InAppNotificationActivity> controller = Robolectric.buildActivity(InAppNotificationActivity.class).setup();
        InAppNotificationActivity notifications = controller.get();
        // Waiting for the empty-state text lets the first database read finish before the
        // lifecycle steps.
        idleUntil(() -> notifications.findViewById(R.id.no_notification_textview).getVisibility() == View.VISIBLE);
        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reportNetwork();
        ArrayList<View> offline = new ArrayList<>();
        // The no-internet text is looked for anywhere in the window by its text, not by an id.
        notifications.getWindow().getDecorView().findViewsWithText(offline,
                notifications.getString(R.string.internet_notavailable), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(offline.isEmpty());

        controller.pause().stop().destroy();
        UserNotifModel note = new UserNotifModel();
        note.setNotifType("details");
        note.setTimeStamp("01 March 10.00 AM");
        // A note pushed after destroy must not reach the list.
        database().getReference("InApp_Notification").child(userId).push().setValue(note);
        idleUntil(() -> true);
        // The list still has no adapter, so the destroyed screen no longer follows the database.
        assertNull(((RecyclerView) notifications.findViewById(R.id.inApp_notification_recyclerView)).getAdapter());
    }

    @Test
    public void waitDialog_closesWhenTheServerCannotBeReached() {
        String userId = signIn("Asha", "India");
        Mine_Details_Activity mine = openMineTab(userId);

        mine.findViewById(R.id.mine_settings_layout).performClick();
        Mine_Settings_Activity settings = follow(mine, Mine_Settings_Activity.class);
        settings.findViewById(R.id.settings_logout_row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_button).performClick();
        idleUntil(() -> true);
        // No network report was made here, so logout ends with the internet_notavailable toast and
        // the wait dialog closed.
        assertEquals(mine.getString(R.string.internet_notavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        mine.findViewById(R.id.mine_edit_details).performClick();
        Mine_Details_Change_Activity edit = follow(mine, Mine_Details_Change_Activity.class);
        reportNetwork();
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = network.getActiveNetworkInfo();
        // A report arrives first and the connection is removed only before the save, so the check
        // at save time sees no network.
        shadowOf(network).setActiveNetworkInfo(null);
        ((EditText) edit.findViewById(R.id.mine_details_Name_edittext)).setText("Asha Rao");
        edit.findViewById(R.id.save_mine_details_button).performClick();
        idleUntil(() -> true);
        assertEquals(mine.getString(R.string.internet_notavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.stop();
        // The network is back but the server is stopped, so the points request fails after the
        // check.
        shadowOf(network).setActiveNetworkInfo(up);
        mine.findViewById(R.id.mine_points_layout).performClick();
        follow(mine, MyPoints.class);
        // The points screen's wait dialog must still close once its request fails.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
