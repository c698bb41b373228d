/*
 * Runs the change-password screen. The stored user id and token are read once in onCreate, the
 * three fields are checked in a fixed order when the button is tapped, and a Retrofit call is made
 * only when the last connectivity report said the device is online. On success the stored token
 * and guest password are blanked and OldAccount is opened. isConnected starts false and changes
 * only through onNetworkChange, so it depends on the ConnectionReceiver registered in onResume and
 * dropped in onPause or onDestroy.
 */
package com.calledex.toto.view.user_mine.Details;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.ChangePasswordResponseModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.OldAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Change_Password_Acitivity extends AppCompatActivity
      implements ConnectionReceiver.ReceiverListener{

    private EditText input_old_password_edittext;
    private EditText input_new_password_edittext;
    private EditText input_renew_password_textInput;
    Button button_change_password;
    private String user_old_password;
    private String user_new_password;
    private String user_renter_password;

    private String userId;
    private String userToken;
    private SharedPreferences sharedPreferences;

    private LoadingDialog loadingDialog;
    private boolean isConnected;
    private ConnectionReceiver broadcastReceiver;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_acitivity);
        this.getSupportActionBar().hide();
        context = getApplicationContext();

        // userId and userToken are read only here, so a value saved elsewhere while this screen is
        // alive is not seen until the activity is created again.
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userToken = sharedPreferences.getString("userToken", "");

        initviews();
        button_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read again on every tap, and changePassword sends these member
                // copies, not fresh reads of the views.
                user_old_password          = input_old_password_edittext.getText().toString();
                user_new_password          = input_new_password_edittext.getText().toString();
                user_renter_password       = input_renew_password_textInput.getText().toString();

                // The checks run top to bottom and only the first failing one shows a toast. For
                // example, new "abc" with re-entry "abc" stops at the length check, and new
                // "abcdef" with an empty re-entry stops at the re-entry check. The old password is
                // sent as typed, with no check here.
                if (user_new_password.isEmpty() && user_renter_password.isEmpty()){
                    Toast.makeText(getApplicationContext(), R.string.all_password_error,
                          Toast.LENGTH_LONG).show();
                } else if(user_new_password.isEmpty()){
                    Toast.makeText(getApplicationContext(), R.string.new_password_error,
                          Toast.LENGTH_LONG).show();
                } else if(user_new_password.length() < 6){
                    Toast.makeText(context, getResources().getString(R.string.userPassword_length_error),
                          Toast.LENGTH_SHORT).show();
                }else if(user_renter_password.isEmpty()){
                    Toast.makeText(getApplicationContext(), R.string.renter_password_error,
                          Toast.LENGTH_LONG).show();
                }else if(user_new_password.equals(user_renter_password)){
                    // A matching pair with no connection shows the no-internet toast and sends
                    // nothing.
                    if(isConnected){
                        changePassword();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.internet_notavailable),
                              Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.password_matching_error,
                          Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void changePassword() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        Log.e("response", userId);
        // The Authorization-style argument is the stored token with the prefix "Token " added,
        // followed by the user id and both passwords.
        Call<ChangePasswordResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().changePassword("Token " + userToken, userId,
              user_old_password, user_new_password);
        call.enqueue(new Callback<ChangePasswordResponseModel>() {
            @Override
            public void onResponse(Call<ChangePasswordResponseModel> call, Response<ChangePasswordResponseModel> response) {
                // Retrofit leaves body() null for non-2xx responses or an empty body. The dialog
                // is dismissed before returning so it does not stay on screen.
                if (response.body() == null) {
                    loadingDialog.dismissDialog();
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("response", response.body().toString());
                loadingDialog.dismissDialog();
                // getError() true keeps the user on this screen and shows the server's message.
                // Otherwise the same message is shown and the account is treated as needing a new
                // sign-in.
                if(response.body().getError()){
                    Toast.makeText(getApplicationContext(), response.body().getMessage(),
                          Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(),
                          Toast.LENGTH_SHORT).show();
                    // commit() writes synchronously, so the blanked token and guest password are
                    // already stored when OldAccount starts and reads them. This activity is not
                    // finished here.
                    sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("guest_password", "");
                    editor.putString("userToken", "");
                    editor.commit();
                    Intent intent = new Intent(Change_Password_Acitivity.this, OldAccount.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordResponseModel> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null", so Log.e
                // never receives null.
                Log.e("response", String.valueOf(t.getMessage()));
                loadingDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), t.toString(),
                      Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initviews() {
        input_old_password_edittext =(EditText)findViewById(R.id.input_old_password_edittext);
        input_new_password_edittext =(EditText)findViewById(R.id.input_new_password_edittext);
        input_renew_password_textInput =(EditText)findViewById(R.id.re_enter_new_password_text);
        button_change_password = (Button) findViewById(R.id.button_change_password);
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on every resume because unRegisterBroadcast sets the field to
        // null when the activity pauses.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        SharedPreferences prefs = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // AGApplication.BASE_URL is a static shared by the app. It is reset from preferences on
        // every resume, with a built-in default when nothing is stored.
        AGApplication.BASE_URL = prefs.getString("BASE_URL",
              "http://backend.example/");
    }

    protected void registerBroadcast(){
        // This API level check must match the one in unRegisterBroadcast so the code never
        // unregisters a receiver that was not registered.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    protected void unRegisterBroadcast(){
        // onPause and onDestroy both call this. Setting the field to null after the first call
        // makes the second call skip unregisterReceiver, which throws for a receiver that is not
        // registered.
        if (broadcastReceiver != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }
}
