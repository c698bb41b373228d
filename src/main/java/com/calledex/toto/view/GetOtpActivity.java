/*
 * Verifies a phone number with Firebase phone authentication and then logs that number into the
 * app's own server. onCreate requests a code at once, and onCodeSent stores the verification id
 * that the verify button pairs with the typed code; onVerificationCompleted skips the typing when
 * the code is read automatically. Both paths meet in signInWithPhoneAuthCredential, which calls
 * fetchLogin only after a successful sign-in while the connection receiver reports a network.
 * fetchLogin either saves the session to the shared preferences or starts registration, and the
 * verify button is hidden during each attempt and shown again when it fails.
 */
package com.calledex.toto.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.LoginResultModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Phone login, second step. Sends a code to the "Mobile_No" extra ("+" dial code and number),
 * signs in with the code the user types, then asks the server for the account of that number: a
 * registered user goes to MainActivity, a new one to InputUserDetailsActivity.
 */
public class GetOtpActivity extends AppCompatActivity implements ConnectionReceiver.ReceiverListener {

    private TextView otp_mobile_number;
    private EditText otp_code_edittext;
    private Button otp_verify_button, otp_resend_button;
    /**
     * The number from the intent is shown on screen, given to Firebase as the phone number and
     * sent to the server as the login key.
     */
    private String Mobile_No;
    /**
     * Null until onCodeSent; the typed code is checked against this verification.
     */
    private String verificationId;
    private FirebaseAuth mAuth;
    private SharedPreferences sharedPreferences;
    private ConnectionReceiver broadcastReceiver;
    /**
     * False until the receiver first reports.
     */
    private boolean isConnected;
    private LoadingDialog loadingDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_otp);
        getSupportActionBar().hide();
        context = getApplicationContext();
        broadcastReceiver = new ConnectionReceiver(this);
        // The same preferences file as the other login screens; fetchLogin reads the push token
        // from it and writes the session into it.
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();

        Mobile_No = getIntent().getStringExtra("Mobile_No");

        otp_mobile_number = findViewById(R.id.otp_mobile_number);
        otp_code_edittext = findViewById(R.id.otp_code_edittext);
        otp_verify_button = findViewById(R.id.otp_verify_button);
        otp_resend_button = findViewById(R.id.otp_resend_button);

        otp_mobile_number.setText(Mobile_No);

        // The first code is requested as soon as the screen opens. mCallbacks is already set here
        // because field initializers run while the activity is constructed, before onCreate.
        sendVerificationCode();

        otp_verify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = otp_code_edittext.getText().toString().trim();
                // An empty code is refused first, then a code typed before onCodeSent has supplied
                // an id, since a credential needs both parts.
                if (code.isEmpty()) {
                    Toast.makeText(GetOtpActivity.this, getResources().getString(R.string.otp_code_input_error), Toast.LENGTH_SHORT).show();
                } else if (verificationId == null) {
                    Toast.makeText(GetOtpActivity.this, getResources().getString(R.string.otp_not_sent_error), Toast.LENGTH_SHORT).show();
                } else {
                    signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId, code));
                }
            }
        });

        otp_resend_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each resend starts a new verification; its onCodeSent replaces verificationId,
                // so the typed code is then checked against the newest request.
                sendVerificationCode();
            }
        });
    }

    private void sendVerificationCode() {
        // Firebase waits up to 60 seconds to read the code automatically; every outcome arrives
        // through mCallbacks.
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(Mobile_No)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(mCallbacks)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Whichever of onCodeSent and onVerificationCompleted fires, the flow reaches
     * signInWithPhoneAuthCredential, the first only after the user presses verify.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
            verificationId = id;
            Toast.makeText(context, getResources().getString(R.string.otp_code_sent, Mobile_No), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // The code was read without the user typing it.
            if (credential.getSmsCode() != null) {
                // Shows the read code in the field; a credential without an SMS code is still used
                // for sign-in below.
                otp_code_edittext.setText(credential.getSmsCode());
            }
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // A failed request leaves verificationId unchanged, so a code from an earlier
            // successful send can still be checked.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Hiding the button stops a second sign-in from starting while this one runs; the failing
        // branches here and in fetchLogin show it again.
        otp_verify_button.setVisibility(View.GONE);
        // With the activity as first argument the listener is activity-scoped, so the Tasks API
        // removes it when the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // A successful sign-in with no network stops here; pressing verify again
                    // repeats the sign-in before the server is asked.
                    if (isConnected) {
                        fetchLogin();
                    } else {
                        otp_verify_button.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    otp_verify_button.setVisibility(View.VISIBLE);
                    Toast.makeText(context, getResources().getString(R.string.otp_wrong_code_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void fetchLogin() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        // The stored push token goes with the request, or an empty string when none was saved.
        String firebaseToken = sharedPreferences.getString("firebasetoken", "");
        // Locale.ROOT makes the lowercasing independent of the device language, so an "I" never
        // turns into a dotless "ı" under a Turkish locale.
        String app_Name = Constants.app_name.toLowerCase(Locale.ROOT);

        // Phone mode sends only the number; the two empty strings take the places where
        // LoginOption sends the email and the Facebook id.
        Call<LoginResultModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchLogin("phone", Mobile_No, "", "", firebaseToken, app_Name);
        call.enqueue(new Callback<LoginResultModel>() {
            @Override
            public void onResponse(Call<LoginResultModel> call, Response<LoginResultModel> response) {
                loadingDialog.dismissDialog();
                LoginResultModel result = response.body();
                // Retrofit leaves the body null for an unsuccessful HTTP status or an empty body,
                // so that case gets the generic error and the button back.
                if (result == null) {
                    otp_verify_button.setVisibility(View.VISIBLE);
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong_please_try_error), Toast.LENGTH_SHORT).show();
                } else if (result.getError() != null && !result.getError() && result.getYofunUser() != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("userId", result.getYofunUser().getUsername());
                    editor.putString("userToken", result.getToken());
                    editor.putString("name", result.getYofunUser().getName());
                    editor.putString("profile_image", result.getYofunUser().getProfile_image());
                    editor.putString("registration_mode", "phone");
                    editor.putString("phone_number", Mobile_No);
                    // commit writes synchronously, so the session is stored before MainActivity
                    // starts; finish drops this screen from the back stack.
                    editor.commit();

                    startActivity(new Intent(GetOtpActivity.this, MainActivity.class));
                    finish();
                } else {
                    // No account for this number yet: registration starts with the user's details.
                    Intent intent = new Intent(GetOtpActivity.this, InputUserDetailsActivity.class);
                    // Phone registration has no name, mail, photo or Facebook id, so those extras
                    // are empty strings; an error reply or one without a user also lands here.
                    intent.putExtra("profile_name", "");
                    intent.putExtra("profile_mail", "");
                    intent.putExtra("profile_photo", "");
                    intent.putExtra("phone_number", Mobile_No);
                    intent.putExtra("facebook_id", "");
                    intent.putExtra("registration_mode", "phone");
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<LoginResultModel> call, Throwable t) {
                // A network or parsing failure keeps the user on this screen with the verify
                // button restored.
                loadingDialog.dismissDialog();
                otp_verify_button.setVisibility(View.VISIBLE);
                Log.e("ContentValues", " response error " + t.toString());
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Registered only on Android N and later; onPause unregisters under the same check so
            // each register has its matching unregister.
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        AGApplication.loadBaseUrl(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
