/*
 * Logs a visitor back in with a user id and password through the server's login call in "visitor"
 * mode. onCreate fills both fields from the shared preferences; the login button checks the input
 * and the network state kept by onNetworkChange before doLogin sends the request. A successful
 * reply replaces the stored session and guest credentials and opens MainActivity, and any other
 * outcome leaves the user here with a message.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.LoginResponseModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A visitor logs in again with the guest id and password kept in the preferences (after a logout
 * or a password change), or starts a new account from LoginOption.
 */
public class OldAccount extends AppCompatActivity implements ConnectionReceiver.ReceiverListener {

    private EditText old_account_userid, old_account_password;
    private Button old_account_login_button, old_account_new_button;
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
        setContentView(R.layout.activity_old_account);
        getSupportActionBar().hide();
        context = getApplicationContext();
        broadcastReceiver = new ConnectionReceiver(this);

        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);

        old_account_userid = findViewById(R.id.old_account_userid);
        old_account_password = findViewById(R.id.old_account_password);
        old_account_login_button = findViewById(R.id.old_account_login_button);
        old_account_new_button = findViewById(R.id.old_account_new_button);

        // Empty strings when nothing is stored under these keys, so the user then types both.
        old_account_userid.setText(sharedPreferences.getString("guest_userid", ""));
        old_account_password.setText(sharedPreferences.getString("guest_password", ""));

        old_account_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is trimmed but the password is not, so spaces in a password are sent
                // exactly as typed.
                String username = old_account_userid.getText().toString().trim();
                String password = old_account_password.getText().toString();
                // Empty fields are refused before the network check, and no request goes out while
                // isConnected is false.
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(OldAccount.this, getResources().getString(R.string.all_input_error), Toast.LENGTH_SHORT).show();
                } else if (isConnected) {
                    doLogin(username, password);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        old_account_new_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login options without finishing, so back returns to this screen.
                startActivity(new Intent(OldAccount.this, LoginOption.class));
            }
        });
    }

    private void doLogin(final String username, final String password) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        // The stored push token goes with the login, or an empty string when none was saved.
        final String firebaseToken = sharedPreferences.getString("firebasetoken", "");

        Call<LoginResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().doLogin(username, password, firebaseToken, "visitor");
        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                loadingDialog.dismissDialog();
                LoginResponseModel result = response.body();
                // A null body means an unsuccessful HTTP status or an empty body; either gets the
                // generic error.
                if (result == null) {
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong_please_try_error), Toast.LENGTH_SHORT).show();
                } else if (result.getError() == null || result.getError()) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    String userId = result.getYofunUser().getUsername();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("userId", userId);
                    editor.putString("userToken", result.getToken());
                    editor.putString("name", result.getYofunUser().getName());
                    editor.putString("profile_image", result.getYofunUser().getProfile_image());
                    editor.putString("registration_mode", "visitor");
                    // The stored id is the username the server returned, not the typed text, and
                    // the password is the one just accepted; onCreate prefills the fields with
                    // this pair next time.
                    editor.putString("guest_userid", userId);
                    editor.putString("guest_password", password);
                    // commit writes synchronously, so the session is stored before MainActivity
                    // starts; finish drops this screen from the back stack.
                    editor.commit();

                    startActivity(new Intent(OldAccount.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                // A network or parsing failure closes the dialog and shows the exception's
                // message, leaving the fields as they were.
                loadingDialog.dismissDialog();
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
            // the two calls stay paired.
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
