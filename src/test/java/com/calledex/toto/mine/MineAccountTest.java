/*
 * Drives the account part of Settings in Robolectric against the fake server, realtime database
 * and shared preferences that MineTestBase provides. It covers changing a password, logging out in
 * visitor, phone and email modes, rating the app, linking an email and deleting the account, plus
 * the paths where the server errors or can't be reached. Private helpers chain the screens the way
 * a user taps through them (Settings, then the account screen, then change password), so each test
 * starts from a signed-in user and a real click. Each flow is checked in three places: the stored
 * preferences, the server's tokens and records, and what the UI shows (toasts, dialogs, the next
 * started activity).
 */
package com.calledex.toto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.AppDatabase;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.RoomDatabase.Entity.MessageCounter;
import com.calledex.toto.RoomDatabase.Entity.VideoLike;
import com.calledex.toto.view.LoginOption;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.OldAccount;
import com.calledex.toto.view.user_mine.Details.Change_Password_Acitivity;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_Activity;
import com.calledex.toto.view.user_mine.Settings.Settings_Delete_Account_Activity;
import com.calledex.toto.view.user_mine.Settings.Settings_Mine_Link_Account_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

/** Settings: password, logout, rating, linked accounts and account deletion. */
public class MineAccountTest extends MineTestBase {

    /** A visitor registered on the server and signed in here, as a visitor registration leaves the prefs. */
    private String signInVisitor(String password) {
        // Registering on the fake server first means the returned id and its token exist there
        // before the prefs point at them.
        String userId = server.addVisitor("Guest", "India", password);
        // Writes the keys a visitor registration leaves; guest_userid and guest_password are what
        // a visitor logout keeps and what OldAccount logs in with. commit writes synchronously, so
        // the values are in place before any activity reads them.
        prefs().edit().putString("userId", userId).putString("userToken", server.token(userId)).putString("name", "Guest")
                .putString("country", "India").putString("registration_mode", "visitor").putString("guest_userid", userId)
                .putString("guest_password", password).commit();
        return userId;
    }

    /**
     * Opens Settings and taps the account row; follow returns the activity that tap started, so
     * the screen comes from the user's path rather than being built on its own.
     */
    private Settings_Delete_Account_Activity openAccount(String userId) {
        Mine_Settings_Activity settings = openSettings(userId);
        settings.findViewById(R.id.settings_account_row).performClick();
        return follow(settings, Settings_Delete_Account_Activity.class);
    }

    /**
     * Builds on openAccount, so the change-password screen is reached through Settings and the
     * account screen in turn.
     */
    private Change_Password_Acitivity openChangePassword(String userId) {
        Settings_Delete_Account_Activity account = openAccount(userId);
        account.findViewById(R.id.mine_change_password_button).performClick();
        return follow(account, Change_Password_Acitivity.class);
    }

    /**
     * Fills old, new and repeated password in that order and then submits; passing empty strings
     * lets the tests reach each of the form's own checks.
     */
    private static void type(Change_Password_Acitivity screen, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.input_old_password_edittext)).setText(old);
        ((EditText) screen.findViewById(R.id.input_new_password_edittext)).setText(fresh);
        ((EditText) screen.findViewById(R.id.re_enter_new_password_text)).setText(again);
        screen.findViewById(R.id.button_change_password).performClick();
    }

    /** Logs out from Settings and returns the screen the app goes to. */
    private Intent logout(String userId) {
        Mine_Settings_Activity settings = openSettings(userId);
        // The network report comes before the click so the screen counts as online; without it
        // logout ends with the no-internet toast, as waitDialog_closesWhenTheServerCannotBeReached
        // in MineJobsTest shows.
        reportNetwork();
        settings.findViewById(R.id.settings_logout_row).performClick();
        // The logout row only opens a confirmation dialog; the logout itself starts from that
        // dialog's button.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_button).performClick();
        // Returns the intent of the screen started once logout finishes, which the callers compare
        // with OldAccount or LoginOption.
        return awaitStarted(settings);
    }

    @Test
    public void changePassword_checksTheTypedOldOne_andTheNewOneLogsIn() {
        String userId = signInVisitor("secret1");
        Change_Password_Acitivity screen = openChangePassword(userId);
        reportNetwork();

        // A correct old password and a matching eight-character new one pass every local check, so
        // the request goes to the server.
        type(screen, "secret1", "newpass9", "newpass9");

        // A successful change starts OldAccount; the test builds that activity from the started
        // intent so it can log in on it as the user would.
        OldAccount old = Robolectric.buildActivity(OldAccount.class, awaitStarted(screen, OldAccount.class)).setup().get();
        // The stored guest password is emptied by the change, so the login below can only succeed
        // with the newly typed password.
        assertEquals("", prefs().getString("guest_password", "-"));
        reportNetwork();
        ((EditText) old.findViewById(R.id.old_account_password)).setText("newpass9");
        old.findViewById(R.id.old_account_login_button).performClick();
        // Reaching MainActivity shows the server accepted the new password.
        awaitStarted(old, MainActivity.class);
        // After that login the stored token matches the server's current token and the new
        // password is stored again as the guest password.
        assertEquals(server.token(userId), prefs().getString("userToken", ""));
        assertEquals("newpass9", prefs().getString("guest_password", ""));
    }

    @Test
    public void changePassword_formChecks() {
        String userId = signInVisitor("secret1");
        Change_Password_Acitivity screen = openChangePassword(userId);
        reportNetwork();
        // Each row pairs with the message at the same index: all empty, new empty, new only three
        // characters, repeat empty, repeat different. Each case replaces the previous toast and
        // only the latest one is read, so the pairs must stay aligned.
        String[][] typed = {{"", "", ""}, {"secret1", "", "newpass9"}, {"secret1", "abc", "abc"}, {"secret1", "newpass9", ""},
                {"secret1", "newpass9", "newpass8"}};
        int[] says = {R.string.all_password_error, R.string.new_password_error, R.string.userPassword_length_error,
                R.string.renter_password_error, R.string.password_matching_error};
        for (int i = 0; i < says.length; i++) {
            type(screen, typed[i][0], typed[i][1], typed[i][2]);
            assertEquals(screen.getString(says[i]), ShadowToast.getTextOfLatestToast());
        }

        // This input passes every local check, so the server answers; its reply arrives later,
        // hence the wait for the toast text.
        type(screen, "guessed", "newpass9", "newpass9");
        idleUntil(() -> "old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started and the token is unchanged, so a rejected old password leaves the
        // session as it was.
        assertNull(nextStarted(screen));
        assertEquals(prefs().getString("userToken", ""), server.token(userId));
    }

    /** Through a few pauses (the user switches apps and back) one network receiver stays; a server error is shown. */
    @Test
    public void changePassword_afterPauses_showsAServerError() {
        signInVisitor("secret1");
        // Built straight from its class, not through Settings, so the controller can drive its
        // lifecycle.
        ActivityController<Change_Password_Acitivity> controller = Robolectric.buildActivity(Change_Password_Acitivity.class).setup();
        // Three pause and resume cycles; if resuming registered a receiver that pausing didn't
        // remove, the count would go above one.
        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        reportNetwork();
        // Only this path fails, so the request reaches the server and comes back as an error.
        server.failPath("/auth/yomeAuth/changePassword/");

        type(controller.get(), "secret1", "newpass9", "newpass9");

        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog is closed and the stored guest password is still the old one after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("secret1", prefs().getString("guest_password", ""));
        controller.pause().stop().destroy();
        // Destroying the screen must remove its receiver, leaving none registered.
        assertEquals(0, connectionReceivers());
    }

    /** Only these keys are left, and the server setting in force. */
    private void assertClearedBut(String... kept) {
        // BASE_URL is always added to the expected keys; e.g.
        // assertClearedBut("registration_mode", "guest_userid", "guest_password") expects exactly
        // those three plus BASE_URL, which must still point at the fake server's port.
        Set<String> keys = new HashSet<>(Arrays.asList(kept));
        keys.add("BASE_URL");
        assertEquals(keys, prefs().getAll().keySet());
        assertEquals("http://127.0.0.1:" + server.port() + "/", prefs().getString("BASE_URL", ""));
    }

    @Test
    public void logout_visitorKeepsTheGuestCredentials_andGoesToOldAccount() {
        String userId = signInVisitor("secret1");

        Intent next = logout(userId);

        // A visitor logs out to OldAccount, where the kept credentials can sign in again.
        assertEquals(OldAccount.class.getName(), next.getComponent().getClassName());
        // The three kept values are joined so one check covers them; here it reads visitor, the
        // user id and secret1 separated by bars.
        assertEquals("visitor|" + userId + "|secret1", prefs().getString("registration_mode", "") + "|"
                + prefs().getString("guest_userid", "") + "|" + prefs().getString("guest_password", ""));
        assertClearedBut("registration_mode", "guest_userid", "guest_password");
        // Logout empties the user's firebase_token in the realtime database, and the server then
        // gives null for the user's token.
        assertEquals("", read("users/" + userId + "/firebase_token").getValue());
        assertNull(server.token(userId));
    }

    @Test
    public void logout_otherModes() {
        // A user made by signIn logs out to LoginOption rather than OldAccount.
        String phone = signIn("Ravi", "India");
        assertEquals(LoginOption.class.getName(), logout(phone).getComponent().getClassName());
        // The "-" defaults would show if the keys were removed, so "|" proves both keys are still
        // present with empty values, while name is kept.
        assertEquals("|", prefs().getString("userId", "-") + "|" + prefs().getString("userToken", "-"));
        assertEquals("Ravi", prefs().getString("name", ""));
        assertNull(server.token(phone));

        String google = signIn("Asha", "India");
        // With the mode set to email, logout keeps nothing but BASE_URL.
        prefs().edit().putString("registration_mode", "email").commit();
        assertEquals(LoginOption.class.getName(), logout(google).getComponent().getClassName());
        assertClearedBut();
    }

    @Test
    public void logoutThatCannotReachTheServer_closesTheWaitDialogAndSaysSo() {
        String userId = signIn("Ravi", "India");
        Mine_Settings_Activity settings = openSettings(userId);
        // The device reports a connection but the server is stopped, so the request itself fails
        // rather than the offline check.
        reportNetwork();
        server.stop();

        settings.findViewById(R.id.settings_logout_row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_button).performClick();

        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog closes and userId stays stored, so a failed logout keeps the user signed
        // in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(userId, prefs().getString("userId", ""));
    }

    @Test
    public void settings_keepOneNetworkReceiver_andShowTheNoInternetDialogOverTheOpenScreen() {
        signIn("Asha", "India");
        // a settings screen opened and left before
        Robolectric.buildActivity(Mine_Settings_Activity.class).setup().pause().stop().destroy();
        // The screen destroyed above must have removed its receiver, and three pause and resume
        // cycles must not add more, so exactly one remains.
        ActivityController<Mine_Settings_Activity> settings = Robolectric.buildActivity(Mine_Settings_Activity.class).setup();
        for (int i = 0; i < 3; i++) settings.pause().resume();
        assertEquals(1, connectionReceivers());

        // With no active network info the next report reads as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reportNetwork();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The no-internet dialog's base context is the open settings activity, so it is shown over
        // the screen in front and not the destroyed one.
        assertSame(settings.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void rate_opensTheStorePage_andLinkAccountAddsASource() {
        String userId = signIn("Asha", "India");
        Mine_Settings_Activity settings = openSettings(userId);

        settings.findViewById(R.id.settings_rate_us_row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this call only gives queued work a chance to run
        // before the started intent is read.
        idleUntil(() -> true);
        Intent store = nextStarted(settings);
        // The rate intent targets the com.android.vending package with a details URL built from
        // this app's package name.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), store.getDataString());

        settings.findViewById(R.id.settings_link_account_row).performClick();
        Settings_Mine_Link_Account_Activity link = follow(settings, Settings_Mine_Link_Account_Activity.class);
        TextView linked = link.findViewById(R.id.linked_accounts_textview);
        // The list first shows phone only; tapping link email adds email once the request
        // completes, so both states are waited for.
        idleUntil(() -> linked.getText().toString().equals("Linked: phone"));
        link.findViewById(R.id.link_email_button).performClick();
        idleUntil(() -> linked.getText().toString().equals("Linked: phone, email"));
        // After linking, the email button is hidden and the email status is shown in its place.
        assertEquals(View.GONE, link.findViewById(R.id.link_email_button).getVisibility());
        assertEquals(View.VISIBLE, link.findViewById(R.id.link_email_status).getVisibility());
    }

    @Test
    public void deleteAccount_removesItOnTheServer_emptiesTheLocalTables_andGoesToLoginOption() throws Exception {
        String userId = signIn("Asha", "India");
        // Uses the app's own database instance, so deleting the account empties the tables the
        // test filled.
        AppDatabase db = DatabaseClient.getInstance(context).getAppDatabase();
        // Room refuses queries on the main thread by default, so the inserts run on a separate
        // executor and get waits for them to finish.
        Executors.newSingleThreadExecutor().submit(() -> {
            BlockUser blocked = new BlockUser();
            // One row per table: the blocked user gets a profile id, the other entities are stored
            // with their defaults.
            blocked.setProfile_id("1001");
            db.blockUserDAO().insert(blocked);
            db.messageCounterDAO().insert(new MessageCounter());
            db.chatListDAO().insert(new ChatList());
            db.chatDataDAO().insert(new ChatData());
            db.callListDAO().insert(new CallList());
            db.videoLikeDAO().insert(new VideoLike());
        }).get();
        // rows adds up all six table counts, so 6 means each insert landed.
        assertEquals(6, rows(db));
        Settings_Delete_Account_Activity account = openAccount(userId);
        reportNetwork();

        account.findViewById(R.id.mine_delete_account_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_account_dialog_button).performClick();

        awaitStarted(account, LoginOption.class);
        // Once the account is deleted the fake server throws IllegalArgumentException for the
        // user's token, unlike the null a logged-out user gives.
        assertThrows(IllegalArgumentException.class, () -> server.token(userId));
        assertClearedBut();
        // The tables are polled until they reach 0, so the check does not depend on the emptying
        // finishing before LoginOption starts.
        idleUntil(() -> rows(db) == 0);
    }

    @Test
    public void deleteAccountServerError_keepsTheAccountAndSaysSo() {
        String userId = signIn("Asha", "India");
        // Failing the delete path before the screen opens makes the confirmed delete come back as
        // an error.
        server.failPath("/auth/yomeAuth/delete_yofun_user/");
        Settings_Delete_Account_Activity account = openAccount(userId);
        reportNetwork();

        account.findViewById(R.id.mine_delete_account_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_account_dialog_button).performClick();

        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The account screen stays open and userId stays stored after the failed delete.
        assertFalse(account.isFinishing());
        assertEquals(userId, prefs().getString("userId", ""));
    }

    /**
     * Runs off the main thread for the same Room reason as the inserts, and wraps any failure in
     * an AssertionError so the test fails with its cause.
     */
    private static int rows(AppDatabase db) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> {
                SupportSQLiteDatabase sql = db.getOpenHelper().getReadableDatabase();
                // Six scalar subqueries added in one SELECT give a single row with one column,
                // read at index 0; one row in each table gives 6.
                try (android.database.Cursor c = sql.query("SELECT (SELECT COUNT(*) FROM BlockUser) + (SELECT COUNT(*) FROM MessageCounter)"
                        + " + (SELECT COUNT(*) FROM ChatList) + (SELECT COUNT(*) FROM ChatData) + (SELECT COUNT(*) FROM CallList)"
                        + " + (SELECT COUNT(*) FROM VideoLike)")) {
                    c.moveToFirst();
                    return c.getInt(0);
                }
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
