/*
 * Drives the sign-in screens against the local server. It covers Google and Facebook sign-in from
 * LoginOption, the phone flow from MobileLoginActivity through GetOtpActivity, and the checks that
 * reject a short number or a wrong code. Accounts the server already knows end on MainActivity
 * with their id, token and mode in the prefs. New ones end on InputUserDetailsActivity with their
 * details passed as extras. Screens started for a result are built here and their result is passed
 * back by hand. Firebase Auth's auto-retrieved SMS code settings supply the verification code each
 * phone test expects.
 */
package com.calledex.toto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.view.GetOtpActivity;
import com.calledex.toto.view.InputUserDetailsActivity;
import com.calledex.toto.view.LoginOption;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.MobileLoginActivity;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

/** Jobs 2 and 3: LoginOption's sign-in modes and the phone login through MobileLoginActivity and GetOtpActivity. */
public class LoginJobsTest extends AppTestBase {

    /** An account registered on the server the way the app registers one. */
    private String registered(String mode, String phone, String email, String facebook) throws IOException {
        // Calls the app's registration API synchronously through Retrofit's execute(). The
        // returned username is the id later compared with the prefs. A non-success response has a
        // null body, and the chained call then throws.
        return RetrofitClientInstance.getInstance().getMyApi().doRegistration("Known User", "dev", "", "toto", "toto",
                "1.1.7", "2000-01-01", "male", "Manila", "Metro Manila", "Philippines", "Friends", phone, email,
                facebook, mode, "UTC").execute().body().getYofunUser().getUsername();
    }

    /** Answers a sign-in screen the way the system does: its result goes back to the screen that asked. */
    private static void answer(Activity caller, Class<? extends Activity> screenClass) {
        // Takes result requests until one names a component; if none does, asked becomes null and
        // the loop throws a NullPointerException.
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(caller).getNextStartedActivityForResult();
        } while (asked.intent.getComponent() == null); // the location permission request passed over
        assertEquals(screenClass.getName(), asked.intent.getComponent().getClassName());
        // Drains plain starts that have no component or repeat the request just answered
        // (filterEquals ignores extras), so a later awaitStarted sees only what the caller opens
        // after the result.
        for (Intent started; (started = shadowOf(caller).peekNextStartedActivity()) != null
                && (started.getComponent() == null || started.filterEquals(asked.intent)); ) {
            shadowOf(caller).getNextStartedActivity();
        }
        // Only onCreate runs, so the screen's result code and intent must already be set by then
        // for the next line to read them.
        Activity screen = Robolectric.buildActivity(screenClass, asked.intent).create().get();
        // Delivers that result to the caller's onActivityResult, as the system would after the
        // screen finished.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void googleAccountKnownToServer_isLoggedInToHome() throws IOException {
        // An email-mode account, so the phone and Facebook fields are empty.
        String userId = registered("email", "", "known@example.com", "");
        GoogleSignIn.setAccountForSignIn("known@example.com", "Known User", "g-1", null);
        LoginOption login = Robolectric.buildActivity(LoginOption.class).setup().get();

        login.findViewById(R.id.login_google_button).performClick();
        answer(login, SignInHubActivity.class);

        // The server knows this account, so the caller goes home and its id, token, mode and email
        // are stored.
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(userId, prefs().getString("userId", ""));
        assertEquals(server.token(userId), prefs().getString("userToken", ""));
        assertEquals("email", prefs().getString("registration_mode", ""));
        assertEquals("known@example.com", prefs().getString("email", ""));
    }

    @Test
    public void newFacebookAccount_goesToRegistrationWithItsDetails() {
        // This Facebook id was never registered, so login goes on to registration with the
        // account's name, mail and id as extras.
        LoginManager.setAccountForLogin("fb-77", "Ravi Kumar", "ravi@example.com");
        LoginOption login = Robolectric.buildActivity(LoginOption.class).setup().get();

        login.findViewById(R.id.login_facebook_button).performClick();
        answer(login, FacebookActivity.class);

        Intent details = awaitStarted(login);
        assertEquals(InputUserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Ravi Kumar", details.getStringExtra("profile_name"));
        assertEquals("ravi@example.com", details.getStringExtra("profile_mail"));
        assertEquals("fb-77", details.getStringExtra("facebook_id"));
        assertEquals("facebook", details.getStringExtra("registration_mode"));
    }

    @Test
    public void phoneLogin_locationGivesDialCode_codeSignsIn_newNumberGoesToRegistration() {
        // Set before the screen is created; the asserts below expect this fix to resolve to India,
        // dial code +91 and iso IN.
        locatedAt(19.07, 72.88);
        LoginOption login = Robolectric.buildActivity(LoginOption.class).setup().get();

        // A fresh install: LoginOption asks for the location, and the user grants it.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        // Granting alone does not notify the activity, so its permission callback is also called
        // directly with both results granted.
        shadowOf((Application) context).grantPermissions(asked.requestedPermissions);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        login.findViewById(R.id.login_phone_button).performClick();
        MobileLoginActivity mobile = Robolectric.buildActivity(MobileLoginActivity.class, awaitStarted(login)).setup().get();

        TextView dialCode = mobile.findViewById(R.id.mobile_code_spinner);
        // The dial code fills in asynchronously after the location lookup, so the test waits for
        // it rather than reading it at once.
        idleUntil(() -> dialCode.getText().toString().equals("+91"));
        assertEquals("India", prefs().getString("country", ""));
        assertEquals("IN", prefs().getString("iso", ""));
        ((EditText) mobile.findViewById(R.id.mobile_number_edittext)).setText("9876543210");
        // Reported before each submission so the screen's ConnectionReceiver has seen the network
        // come up.
        reportNetwork();
        mobile.findViewById(R.id.mobile_otp_button).performClick();
        Intent otpIntent = awaitStarted(mobile);
        // The number sent on is the dial code joined to the typed digits: "+91" + "9876543210".
        assertEquals("+919876543210", otpIntent.getStringExtra("Mobile_No"));

        // Makes verification of that number complete with this code, which the test then types so
        // the codes match.
        FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber("+919876543210", "246810");
        GetOtpActivity otp = Robolectric.buildActivity(GetOtpActivity.class, otpIntent).setup().get();
        reportNetwork();
        ((EditText) otp.findViewById(R.id.otp_code_edittext)).setText("246810");
        otp.findViewById(R.id.otp_verify_button).performClick();

        Intent details = awaitStarted(otp);
        assertEquals(InputUserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("+919876543210", details.getStringExtra("phone_number"));
        assertEquals("phone", details.getStringExtra("registration_mode"));
        // Phone sign-in carries no name, so the registration form gets an empty one.
        assertEquals("", details.getStringExtra("profile_name"));
    }

    @Test
    public void phoneLogin_keepsOneNetworkReceiverThroughPauses_andOnceLeftTakesNoMoreCountryCodes() {
        grantLocation();
        locatedAt(19.07, 72.88);
        ActivityController<MobileLoginActivity> controller = Robolectric.buildActivity(MobileLoginActivity.class).setup();
        MobileLoginActivity mobile = controller.get();
        TextView dialCode = mobile.findViewById(R.id.mobile_code_spinner);
        idleUntil(() -> dialCode.getText().toString().equals("+91"));

        // Three pause and resume cycles; if each resume added a receiver without pause removing
        // it, the count would be 4, not 1.
        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        reportNetwork();
        ((EditText) mobile.findViewById(R.id.mobile_number_edittext)).setText("98765");
        mobile.findViewById(R.id.mobile_otp_button).performClick();
        // With the network reported, the toast shows that five digits fail the length check
        // itself.
        assertEquals(context.getString(R.string.mobile_number_input_error), ShadowToast.getTextOfLatestToast());

        // After destroy, no receiver may remain, and the later database write is used to show the
        // screen no longer listens.
        controller.pause().stop().destroy();
        assertEquals(0, connectionReceivers());
        database().getReference("countryCode/india/1").setValue("XX");
        // One looper pass lets any remaining listener run; the iso must still be IN rather than
        // the new value.
        idleUntil(() -> true);
        assertEquals("IN", prefs().getString("iso", ""));
    }

    @Test
    public void knownPhoneNumber_isLoggedInToHome() throws IOException {
        // Registered in phone mode with this exact number, so the OTP step finds the account and
        // goes home instead of to registration.
        String userId = registered("phone", "+639171234567", "", "");
        FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber("+639171234567", "1357");
        GetOtpActivity otp = Robolectric.buildActivity(GetOtpActivity.class,
                new Intent(context, GetOtpActivity.class).putExtra("Mobile_No", "+639171234567")).setup().get();
        reportNetwork();
        ((EditText) otp.findViewById(R.id.otp_code_edittext)).setText("1357");
        otp.findViewById(R.id.otp_verify_button).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(otp).getComponent().getClassName());
        assertEquals(userId, prefs().getString("userId", ""));
        assertEquals("phone", prefs().getString("registration_mode", ""));
        assertEquals("+639171234567", prefs().getString("phone_number", ""));
    }

    @Test
    public void phoneForms_rejectShortNumberAndWrongCode() {
        MobileLoginActivity mobile = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        reportNetwork();
        ((EditText) mobile.findViewById(R.id.mobile_number_edittext)).setText("98765");
        mobile.findViewById(R.id.mobile_otp_button).performClick();
        assertEquals(context.getString(R.string.mobile_number_input_error), ShadowToast.getTextOfLatestToast());
        // Nothing may start after a rejected number.
        assertNull(shadowOf(mobile).getNextStartedActivity());

        FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber("+919876543210", "246810");
        GetOtpActivity otp = Robolectric.buildActivity(GetOtpActivity.class,
                new Intent(context, GetOtpActivity.class).putExtra("Mobile_No", "+919876543210")).setup().get();
        reportNetwork();
        ((EditText) otp.findViewById(R.id.otp_code_edittext)).setText("111111");
        otp.findViewById(R.id.otp_verify_button).performClick();
        // The wrong-code toast appears only after asynchronous verification, so the test waits for
        // it instead of asserting at once.
        idleUntil(() -> context.getString(R.string.otp_wrong_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
