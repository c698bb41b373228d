/*
 * Runs the registration screens against the local server and Firebase database. It covers the
 * details form, the language and purpose steps, a visitor's logout and password re-login, and the
 * error paths. A finished registration is checked in four places: the prefs token, the database
 * users and connections nodes, and the server's ai_chat records. Several tests pause and resume a
 * screen three times to check that one ConnectionReceiver stays registered. Destroying the screen
 * must leave none and stop later country-code writes from reaching the prefs. An unreachable
 * server is made by stopping it or by pointing BASE_URL at a closed port.
 */
package com.calledex.toto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.view.GetLanguageActivity;
import com.calledex.toto.view.GetPurposeActivity;
import com.calledex.toto.view.InputUserDetailsActivity;
import com.calledex.toto.view.LoginOption;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.OldAccount;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_Activity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Server;

/** Jobs 4–6: registration in InputUserDetailsActivity, the language and purpose steps, a visitor's re-login. */
public class RegistrationJobsTest extends AppTestBase {

    private Object value(String path) {
        // A one-element array lets the anonymous listener store its result, since a captured local
        // must stay effectively final.
        Object[] value = {null};
        database().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Only one looper pass is run, so the value is null unless the callback arrived by then; a
        // cancelled read also leaves null.
        idleUntil(() -> true);
        return value[0];
    }

    /** The account's records: on the server (token), users/<id>, presence and the AI chats started for it. */
    private void assertRegistered(String userId, String name) {
        assertEquals(server.token(userId), prefs().getString("userToken", ""));
        // A node with children comes back from getValue as a Map, so profile_name is read as one
        // of its keys.
        assertEquals(name, ((Map<?, ?>) value("users/" + userId)).get("profile_name"));
        assertEquals(Boolean.TRUE, value("connections/" + userId));
        // At least one AI chat record on the server must target the new user.
        assertTrue(server.records("ai_chat").stream().anyMatch(r -> userId.equals(r.get("target_id"))));
    }

    /** The details form, taken through a few pauses (the user switches apps and back): one network receiver stays. */
    private InputUserDetailsActivity details(Intent intent, String name) {
        ActivityController<InputUserDetailsActivity> controller = Robolectric.buildActivity(InputUserDetailsActivity.class, intent).setup();
        // Three pause and resume cycles stand for the user switching apps; more than one receiver
        // afterwards means each resume added one.
        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        InputUserDetailsActivity details = controller.get();
        reportNetwork();
        ((EditText) details.findViewById(R.id.userName_edittext)).setText(name);
        return details;
    }

    @Test
    public void phoneUser_registersAndGoesHome() {
        Intent fromOtp = new Intent(context, InputUserDetailsActivity.class).putExtra("profile_name", "")
                .putExtra("profile_mail", "").putExtra("profile_photo", "").putExtra("phone_number", "+919876543210")
                .putExtra("facebook_id", "").putExtra("registration_mode", "phone");
        InputUserDetailsActivity details = details(fromOtp, "Asha Rao");
        // Joins the birthdate fields with hyphens in year-month-day order, e.g. "1999", "04", "02"
        // give "1999-04-02", which the prefs must match after registering.
        String shownBirthdate = ((TextView) details.findViewById(R.id.birth_year_textview)).getText() + "-"
                + ((TextView) details.findViewById(R.id.birth_month_textview)).getText() + "-"
                + ((TextView) details.findViewById(R.id.birth_date_textview)).getText();
        // In phone mode this button registers directly and goes home, with no separate language
        // step.
        details.findViewById(R.id.getLanguage_button).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(details).getComponent().getClassName());
        String userId = prefs().getString("userId", "");
        assertRegistered(userId, "Asha Rao");
        assertEquals("phone", prefs().getString("registration_mode", ""));
        assertEquals("+919876543210", prefs().getString("phone_number", ""));
        assertEquals(shownBirthdate, prefs().getString("birthDate", ""));
    }

    @Test
    public void visitor_registers_thenAfterLogoutLogsInAgainThroughOldAccount() {
        LoginOption login = Robolectric.buildActivity(LoginOption.class).setup().get();
        login.findViewById(R.id.login_guest_button).performClick();
        InputUserDetailsActivity details = details(awaitStarted(login), "Guest Ravi");
        details.findViewById(R.id.getLanguage_button).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(details).getComponent().getClassName());
        String userId = prefs().getString("userId", "");
        assertRegistered(userId, "Guest Ravi");
        // A visitor's id is also kept as guest_userid, and the generated password, exactly six
        // characters, is what OldAccount later accepts.
        assertEquals(userId, prefs().getString("guest_userid", ""));
        String password = prefs().getString("guest_password", "");
        assertEquals(6, password.length());

        // The visitor logs out from Mine → Settings, on a device whose location is allowed.
        grantLocation();
        locatedAt(19.07, 72.88);
        // Waits until the home screen has copied the VIP state and diamonds from the server into
        // the prefs.
        MainActivity home = startHome(userId);
        // The home lists appear only after the clock moves, so settle advances it until
        // final_host_list is stored.
        settle(() -> !prefs().getString("final_host_list", "").isEmpty());
        home.findViewById(R.id.mine_icon_image).performClick();
        Mine_Details_Activity mine = follow(home, Mine_Details_Activity.class);
        mine.findViewById(R.id.mine_settings_layout).performClick();
        Mine_Settings_Activity settings = follow(mine, Mine_Settings_Activity.class);
        reportNetwork();
        settings.findViewById(R.id.settings_logout_row).performClick();
        // The logout row opens a confirmation dialog, and only its button logs out and opens
        // OldAccount.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_dialog_button).performClick();
        OldAccount old = Robolectric.buildActivity(OldAccount.class, awaitStarted(settings, OldAccount.class)).setup().get();
        reportNetwork();
        EditText passwordField = old.findViewById(R.id.old_account_password);

        // A wrong six-character password must show the error toast and start nothing.
        passwordField.setText("wrong1");
        old.findViewById(R.id.old_account_login_button).performClick();
        idleUntil(() -> "wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());

        passwordField.setText(password);
        old.findViewById(R.id.old_account_login_button).performClick();
        // The right password signs back in as the same id with the server's current token.
        Intent again = awaitStarted(old, MainActivity.class);
        assertEquals(userId, prefs().getString("userId", ""));
        assertEquals(server.token(userId), prefs().getString("userToken", ""));
        MainActivity homeAgain = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        RecyclerView hosts = homeAgain.findViewById(R.id.recomm_profile_list_view);
        // The home opened after re-login must fill its host list, showing the restored session
        // works against the server.
        settle(() -> hosts.getAdapter() != null && hosts.getAdapter().getItemCount() > 0);
    }

    /** The bundle InputUserDetailsActivity builds for GetLanguageActivity. */
    private Intent languageStep() {
        Bundle bundle = new Bundle();
        bundle.putString("profile_name", "Mei Santos");
        bundle.putString("birthdate", "1999-04-02");
        bundle.putString("profile_gender", "female");
        bundle.putString("city", "Manila");
        bundle.putString("state", "Metro Manila");
        bundle.putString("country", "Philippines");
        bundle.putString("phone_number", "");
        bundle.putString("profile_mail", "mei@example.com");
        bundle.putString("facebookId", "");
        bundle.putString("profile_photo", "");
        bundle.putString("registration_mode", "email");
        // putExtras(Bundle) copies every key, so GetLanguageActivity reads these values as plain
        // extras.
        return new Intent(context, GetLanguageActivity.class).putExtras(bundle);
    }

    @Test
    public void languageThenPurpose_registersAndGoesHome() {
        GetLanguageActivity language = Robolectric.buildActivity(GetLanguageActivity.class, languageStep()).setup().get();
        language.findViewById(R.id.language_hindi).performClick();
        // Hindi is chosen before continuing, and the next step is built from the intent this click
        // starts.
        language.findViewById(R.id.language_continue_button).performClick();
        ActivityController<GetPurposeActivity> controller = Robolectric.buildActivity(GetPurposeActivity.class, awaitStarted(language)).setup();
        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        GetPurposeActivity purpose = controller.get();
        reportNetwork();
        purpose.findViewById(R.id.purpose_friends).performClick();
        purpose.findViewById(R.id.language_next_button).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(purpose).getComponent().getClassName());
        String userId = prefs().getString("userId", "");
        assertRegistered(userId, "Mei Santos");
        assertEquals("email", prefs().getString("registration_mode", ""));
        assertEquals("mei@example.com", prefs().getString("email", ""));
        assertEquals("1999-04-02", prefs().getString("birthDate", ""));
        // The iso comes from the country in the bundle; the later write under
        // countryCode/philippines shows that the destroyed screen no longer updates it.
        assertEquals("PH", prefs().getString("iso", ""));

        controller.pause().stop().destroy();
        assertEquals(0, connectionReceivers());
        database().getReference("countryCode/philippines/1").setValue("XX");
        idleUntil(() -> true);
        assertEquals("PH", prefs().getString("iso", ""));
    }

    /** The request just sent reaches the server; the app's next ones (the AI chat) find no server. */
    private static void noServerAfterThisRequest() {
        // Port 0 picks a free port; stopping at once leaves it closed, so requests sent to it are
        // very likely refused.
        Server gone = Server.start(0);
        gone.stop();
        // Only the in-memory BASE_URL changes, not the stored pref, so later requests from this
        // process go to the closed port.
        AGApplication.BASE_URL = "http://127.0.0.1:" + gone.port() + "/";
    }

    @Test
    public void aiChatUnreachableAfterRegistering_goesToLoginOption() {
        Intent fromOtp = new Intent(context, InputUserDetailsActivity.class).putExtra("profile_name", "")
                .putExtra("profile_mail", "").putExtra("profile_photo", "").putExtra("phone_number", "+919876543210")
                .putExtra("facebook_id", "").putExtra("registration_mode", "phone");
        InputUserDetailsActivity details = details(fromOtp, "Asha Rao");
        details.findViewById(R.id.getLanguage_button).performClick();
        // Called after the click, so the registration request has already gone out with the
        // working address.
        noServerAfterThisRequest();
        assertEquals(LoginOption.class.getName(), awaitStarted(details).getComponent().getClassName());
        // The id is stored even though the flow falls back to LoginOption when the AI chat request
        // fails.
        assertFalse(prefs().getString("userId", "").isEmpty());

        // putExtras(Intent) copies the language step's extras, so this screen gets the same
        // registration details.
        GetPurposeActivity purpose = Robolectric.buildActivity(GetPurposeActivity.class,
                new Intent(context, GetPurposeActivity.class).putExtras(languageStep())).setup().get();
        reportNetwork();
        purpose.findViewById(R.id.purpose_friends).performClick();
        purpose.findViewById(R.id.language_next_button).performClick();
        noServerAfterThisRequest();
        assertEquals(LoginOption.class.getName(), awaitStarted(purpose).getComponent().getClassName());
    }

    @Test
    public void registrationForms_rejectMissingNameAndPurpose_purposeCanBeResentAfterAFailure() {
        Intent visitor = new Intent(context, InputUserDetailsActivity.class).putExtra("profile_name", "")
                .putExtra("registration_mode", "visitor");
        // An empty name is typed so the form's name check fails before any request is sent.
        InputUserDetailsActivity details = details(visitor, "");
        details.findViewById(R.id.getLanguage_button).performClick();
        assertEquals(context.getString(R.string.name_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        GetPurposeActivity purpose = Robolectric.buildActivity(GetPurposeActivity.class,
                new Intent(context, GetPurposeActivity.class).putExtras(languageStep())).setup().get();
        reportNetwork();
        int toasts = ShadowToast.shownToastCount();
        purpose.findViewById(R.id.language_next_button).performClick();
        // The count must rise by exactly one, so a click with no purpose shows a single error
        // toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.purpose_none_error), ShadowToast.getTextOfLatestToast());
        // A rejected form keeps its button visible, so the user can submit again.
        assertEquals(View.VISIBLE, purpose.findViewById(R.id.language_next_button).getVisibility());
        assertNull(shadowOf(purpose).getNextStartedActivity());

        // With the server unreachable the purpose screen can be submitted again.
        server.stop();
        purpose.findViewById(R.id.purpose_lonely).performClick();
        purpose.findViewById(R.id.language_next_button).performClick();
        // With the server stopped, the request fails, and the visible button shows the screen can
        // take another submission.
        idleUntil(() -> purpose.findViewById(R.id.language_next_button).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(purpose).getNextStartedActivity());
    }
}
