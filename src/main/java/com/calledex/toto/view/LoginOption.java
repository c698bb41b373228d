/*
 * Lets a signed-out user pick a way to log in and routes each choice either to a server check or
 * to registration. Google results come back through onActivityResult under RC_SIGN_IN and Facebook
 * results through callbackManager, and both end in fetchLoginData with their own mode and ids.
 * fetchLoginData saves the session and opens MainActivity for an account the server knows, and
 * otherwise calls openRegistration with the profile data the provider gave. The phone button hands
 * off to MobileLoginActivity, the saved visitor account to OldAccount, and the visitor button goes
 * to registration without asking the server.
 */
package com.calledex.toto.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.LoginResultModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First screen of a user who is not signed in: Google (registration mode "email"), Facebook, phone
 * number, or a visitor account. A Google or Facebook account the server already knows is logged in
 * and goes to MainActivity; any other goes on to InputUserDetailsActivity to register.
 */
public class LoginOption extends AppCompatActivity {
    /**
     * Request code of the Google sign-in screen.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Package-private views, all looked up by initviews before any listener is attached.
     */
    Button login_google_button, login_facebook_button, login_phone_button, login_guest_button;
    TextView login_old_account_text;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager callbackManager;
    private SharedPreferences sharedPreferences;
    private LoadingDialog loadingDialog;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_option);
        getSupportActionBar().hide();
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        initviews();

        // MobileLoginActivity and InputUserDetailsActivity read the location only once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both location permissions are asked for in one request, with request code 1, only
            // while fine location is not granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }

        // requestEmail lets the signed-in account carry an email, which onActivityResult uses both
        // as the server key and as the mail for registration.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(LoginOption.this, gso);

        // The Facebook login's result comes back through callbackManager in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // For Facebook the user id from the access token is the server's lookup key.
                String facebook_id = loginResult.getAccessToken().getUserId();
                Profile profile = Profile.getCurrentProfile();
                // The current profile can still be null right after login, so the name falls back
                // to an empty string, as a missing email does.
                String name = (profile == null || profile.getName() == null) ? "" : profile.getName();
                String email = loginResult.getEmail() == null ? "" : loginResult.getEmail();
                // The email goes only as the profile mail for a possible registration; the lookup
                // argument for email is empty, so the server is asked by Facebook id alone.
                fetchLoginData("facebook", "", facebook_id, name, email, "");
            }

            @Override
            public void onCancel() {
                // Cancelling only logs; the user stays on this screen and can choose again.
                Log.e("facebook", "login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // A visitor account kept on this device can be logged in again.
        if (!sharedPreferences.getString("guest_userid", "").isEmpty()) {
            login_old_account_text.setVisibility(View.VISIBLE);
        }

        login_google_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in onActivityResult under RC_SIGN_IN.
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
        login_facebook_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome reaches the callback registered in onCreate once onActivityResult
                // passes it to callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(LoginOption.this, Arrays.asList("public_profile", "email"));
            }
        });
        login_phone_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginOption.this, MobileLoginActivity.class));
            }
        });
        login_guest_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visitor registers straight away with every profile field empty; no server
                // lookup is made for this mode.
                openRegistration("visitor", "", "", "", "");
            }
        });
        login_old_account_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginOption.this, OldAccount.class));
            }
        });
    }

    private void initviews() {
        login_google_button = findViewById(R.id.login_google_button);
        login_facebook_button = findViewById(R.id.login_facebook_button);
        login_phone_button = findViewById(R.id.login_phone_button);
        login_guest_button = findViewById(R.id.login_guest_button);
        login_old_account_text = findViewById(R.id.login_old_account_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callbackManager first, since its request code is not
        // RC_SIGN_IN; the Google branch below runs only for RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException for a cancelled or failed sign-in, which is logged
                // with its status code and leaves the user here.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String email = account.getEmail() == null ? "" : account.getEmail();
                String name = account.getDisplayName() == null ? "" : account.getDisplayName();
                String photo = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
                // Google logins use mode "email": the address is both the lookup key and the
                // profile mail, and the name and photo URL, empty when missing, are kept for
                // registration.
                fetchLoginData("email", email, "", name, email, photo);
            } catch (ApiException e) {
                Log.e("google", "sign-in failed, code " + e.getStatusCode());
            }
        }
    }

    /**
     * Asks the server whether the Google ("email") or Facebook account is registered: a registered
     * account is logged in, any other is registered through InputUserDetailsActivity.
     */
    private void fetchLoginData(final String loginMode, final String email, final String facebookId,
                                final String profileName, final String profileMail, final String profilePhoto) {
        // A new dialog for each request; both callbacks dismiss it before doing anything else.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        String firebaseToken = sharedPreferences.getString("firebasetoken", "");
        // The second argument carries the phone number in GetOtpActivity and is empty here. Google
        // sends ("email", "", address, "", token, app name) and Facebook sends ("facebook", "",
        // "", id, token, app name), so exactly one identifier is filled.
        Call<LoginResultModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchLogin(loginMode, "",
                email, facebookId, firebaseToken, Constants.app_name.toLowerCase(Locale.ROOT));
        call.enqueue(new Callback<LoginResultModel>() {
            @Override
            public void onResponse(Call<LoginResultModel> call, Response<LoginResultModel> response) {
                loadingDialog.dismissDialog();
                LoginResultModel result = response.body();
                if (result == null) {
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong_please_try_error), Toast.LENGTH_SHORT).show();
                } else if (Boolean.FALSE.equals(result.getError()) && result.getYofunUser() != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("userId", result.getYofunUser().getUsername());
                    editor.putString("userToken", result.getToken());
                    editor.putString("name", result.getYofunUser().getName());
                    editor.putString("profile_image", result.getYofunUser().getProfile_image());
                    // Only the key matching the mode is written: email for "email", facebook_id
                    // otherwise, which in every call here means "facebook".
                    editor.putString("registration_mode", loginMode);
                    if (loginMode.equals("email")) {
                        editor.putString("email", email);
                    } else {
                        editor.putString("facebook_id", facebookId);
                    }
                    // commit writes synchronously, so the session is stored before MainActivity
                    // opens; finish takes this screen off the back stack.
                    editor.commit();
                    startActivity(new Intent(LoginOption.this, MainActivity.class));
                    finish();
                } else {
                    // The account is not registered yet.
                    openRegistration(loginMode, profileName, profileMail, profilePhoto, facebookId);
                }
            }

            @Override
            public void onFailure(Call<LoginResultModel> call, Throwable t) {
                loadingDialog.dismissDialog();
                // No screen change on failure; the user can pick an option again.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openRegistration(String registrationMode, String profileName, String profileMail,
                                  String profilePhoto, String facebookId) {
        // This screen is not finished, so back from registration returns here; phone_number is
        // always empty because GetOtpActivity starts phone registrations itself.
        Intent intent = new Intent(LoginOption.this, InputUserDetailsActivity.class);
        intent.putExtra("profile_name", profileName);
        intent.putExtra("profile_mail", profileMail);
        intent.putExtra("profile_photo", profilePhoto);
        intent.putExtra("phone_number", "");
        intent.putExtra("facebook_id", facebookId);
        intent.putExtra("registration_mode", registrationMode);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The first screen: going back leaves the app.
        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AGApplication.loadBaseUrl(this);
    }
}
