/*
 * Shows the signed-in user's id and, for visitor accounts, a masked guest password with a
 * show/hide toggle, and lets the user delete the account. delete_Account opens a confirmation
 * dialog; confirming shows a loading dialog, checks isConnected and sends doDeleteAccount with the
 * stored token and userId. On a success reply it blanks the stored credentials and calls
 * clearAppData, which wipes the preferences and the local Room tables and opens LoginOption.
 * isConnected is written only by onNetworkChange, through the ConnectionReceiver registered in
 * onResume. onResume also reloads AGApplication.BASE_URL from preferences, and that is the one key
 * clearAppData keeps.
 */
package com.calledex.toto.view.user_mine.Settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.model.ApiResultModel.LogoutResultModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.LoginOption;
import com.calledex.toto.view.user_mine.Details.Change_Password_Acitivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Settings_Delete_Account_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {
    private SharedPreferences sharedPreferences;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference chatReference;
    /**
     * Read once in onCreate. token and userId are the credentials every delete request sends;
     * guest_password is set only for visitor accounts.
     */
    private String userId, token, guest_password, registrationMode;
    private LinearLayout mine_icon;
    private TextView show_password_textview;
    private RelativeLayout guest_password_show_layout;
    private TextView mine_account_user_password_textview, mine_change_password_button, mine_account_user_id_textview;
    /**
     * isSnack turns true on the first offline report, so the "internet available" snackbar appears
     * only after a loss, never on the first connected report.
     */
    private boolean isSnack = false,isConnected;
    private ConnectionReceiver broadcastReceiver;private LoadingDialog loadingDialog;
    TextView mine_delete_account_button;
    private Context context;private View root_layout;
    /**
     * true while the plain guest password is on screen; it starts false to match the masked text.
     */
    boolean show_pass=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        getSupportActionBar().hide();
        broadcastReceiver = new ConnectionReceiver(this);
        initviews();
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        root_layout=(View)findViewById(R.id.delete_root_layout);
        context=getApplicationContext();
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // A missing key yields an empty string, which is then shown and sent to the server as is.
        userId = sharedPreferences.getString("userId", "");
        token = sharedPreferences.getString("userToken", "");
        mine_account_user_id_textview.setText(userId);
        registrationMode = sharedPreferences.getString("registration_mode", "");
        Log.e("guest", registrationMode);
        // The comparison ignores case, so "Visitor" or "VISITOR" also unlock the guest password
        // row and the change-password button.
        if (registrationMode.equalsIgnoreCase("visitor")) {
            guest_password = sharedPreferences.getString("guest_password", "");
            mine_account_user_password_textview.setText("******");
            guest_password_show_layout.setVisibility(View.VISIBLE);
            mine_change_password_button.setVisibility(View.VISIBLE);
        }
        show_password_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between the mask and the stored guest password, and the label
                // names the action the next tap will take.
                if(show_pass){
                    mine_account_user_password_textview.setText("******");
                    show_password_textview.setText("Show");
                    show_pass=false;
                }else{
                    mine_account_user_password_textview.setText(guest_password);
                    show_password_textview.setText("Hide");
                    show_pass=true;
                }
            }
        });
    }

    private void initviews() {
        mine_icon = findViewById(R.id.mine_icon);

        mine_delete_account_button = findViewById(R.id.mine_delete_account_button);
        mine_account_user_id_textview = findViewById(R.id.mine_account_user_id_textview);
        mine_account_user_password_textview = findViewById(R.id.mine_account_user_password_textview);
        show_password_textview = findViewById(R.id.show_password_textview);
        guest_password_show_layout = findViewById(R.id.guest_password_show_layout);
        mine_change_password_button = findViewById(R.id.mine_change_password_button);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and the settings screen is then started as a
        // fresh activity rather than found on the back stack.
        super.onBackPressed();
        startActivity(new Intent(this, Mine_Settings_Activity.class));
    }

    /**
     * The single View parameter is the signature Android needs for a handler named in a layout's
     * onClick attribute.
     */
    public void change_password(View view) {
        startActivity(new Intent(this, Change_Password_Acitivity.class));
    }


    public void delete_Account(View view) {

        // A new dialog is built on each tap, and both button listeners capture this instance so
        // they can dismiss it.
        Dialog builder = new Dialog(Settings_Delete_Account_Activity.this);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The colour is fully transparent, so only the dialog layout's own background
                // shows.
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.delete_account_dialog);
        Button delete_account_button = builder.findViewById(R.id.delete_account_dialog_button);
        delete_account_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new loading dialog is made on each confirm and stored in the field that the
                // network callbacks dismiss.
                loadingDialog =  new LoadingDialog(Settings_Delete_Account_Activity.this);
                loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
                // isConnected is false until the receiver first reports, so a confirm tap before
                // that report takes the offline branch.
                if (isConnected) {
                    Log.e("response_user", userId);
                    // The auth header is the word "Token", a space, then the stored token: a token
                    // "abc123" is sent as "Token abc123".
                    RetrofitClientInstance.getInstance()
                            .getMyApi().doDeleteAccount("Token " + token, userId)
                            .enqueue(new Callback<LogoutResultModel>() {
                                @Override
                                public void onResponse(Call<LogoutResultModel> call, Response<LogoutResultModel> response) {
                                    // An error status has no body: as on a failure, the
                                    // confirmation dialog stays open.
                                    if (response.body() == null) {
                                        loadingDialog.dismissDialog();
                                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The confirmation dialog closes only once a body arrives,
                                    // whether the server reports success or an error.
                                    builder.dismiss();
                                    Log.e("response delete", response.body().toString());
                                    loadingDialog.dismissDialog();
                                    // getError false marks success; in both cases the server's own
                                    // message is what the toast shows.
                                    if(!response.body().getError()) {

                                        // commit writes at once, so the id and token are blank
                                        // before clearAppData starts.
                                        SharedPreferences.Editor editor = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).edit();
                                        editor.putString("userId", "");
                                        editor.putString("userToken", "");
                                        editor.commit();
                                        Toast.makeText(context,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        clearAppData();
                                    }else {
                                        Toast.makeText(context,response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<LogoutResultModel> call, Throwable t) {
                                    // On a network or conversion failure the exception text is
                                    // shown and the confirmation dialog stays open for a retry.
                                    loadingDialog.dismissDialog();
                                    Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    // Offline: no request is made, and the loading dialog is closed again at once.
                    loadingDialog.dismissDialog();
                    Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancel_account_button = builder.findViewById(R.id.cancel_account_dialog_button);
        cancel_account_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    public void delete_Account_Permanently(View view) {

    }

    // Wipes the local data of the deleted account, then returns to the login screen.
    private void clearAppData() {
        // This clears every key in the file but the BASE_URL setting in force.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing and the BASE_URL put go in one edit, so after apply only the server address in
        // use remains.
        editor.clear().putString("BASE_URL", AGApplication.BASE_URL);
        editor.apply();

        // Each table is cleared in its own AsyncTask. With execute, these tasks share the default
        // serial executor, so they run in the order started, but nothing waits for them before
        // LoginOption opens.
        class DeleteBlockList extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(Settings_Delete_Account_Activity.this).getAppDatabase()
                        .blockUserDAO()
                        .deleteList();
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);

            }
        }
        DeleteBlockList deleteList = new DeleteBlockList();
        deleteList.execute();

        class DeleteMessageCounter extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(Settings_Delete_Account_Activity.this).getAppDatabase()
                        .messageCounterDAO()
                        .deleteMessageCounter();
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);

            }
        }
        DeleteMessageCounter deleteCounter = new DeleteMessageCounter();
        deleteCounter.execute();

        class DeleteChatList extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(Settings_Delete_Account_Activity.this).getAppDatabase()
                        .chatListDAO()
                        .deleteChatList();
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);

            }
        }
        DeleteChatList deleteChatList = new DeleteChatList();
        deleteChatList.execute();

        class DeleteChatData extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(Settings_Delete_Account_Activity.this).getAppDatabase()
                        .chatDataDAO()
                        .deleteChat();
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);

            }
        }
        DeleteChatData deleteChatData = new DeleteChatData();
        deleteChatData.execute();

        class DeleteCallList extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(Settings_Delete_Account_Activity.this).getAppDatabase()
                        .callListDAO()
                        .deleteCallList();
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);

            }
        }
        DeleteCallList deleteCall = new DeleteCallList();
        deleteCall.execute();

        class DeleteVideoLike extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                // The video-like DAO is cleared through its method named deleteCallList.
                DatabaseClient.getInstance(Settings_Delete_Account_Activity.this).getAppDatabase()
                        .videoLikeDAO()
                        .deleteCallList();
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);

            }
        }
        DeleteVideoLike deleteVideoLike = new DeleteVideoLike();
        deleteVideoLike.execute();

        // This screen is not finished here, so it stays on the back stack under the login screen.
        startActivity(new Intent(context, LoginOption.class));
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Stored for the delete button's check; the snackbars are only feedback.
        this.isConnected = isConnected;
        if(isConnected){
            if(isSnack){
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG)
                        .show();
            }
        }else{
            isSnack = true;
            // The offline snackbar is indefinite and stays until a later snackbar on the same root
            // replaces it.
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE)
                    .show();
        }

    }
    protected void registerBroadcast() {
        // On API 24 and above, CONNECTIVITY_ACTION reaches only receivers registered at runtime,
        // so it is registered here on every resume, on every API level: the delete needs the
        // isConnected it sets.
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    /**
     * Nulling the receiver after unregistering stops a second call from unregistering it twice.
     */
    protected void unRegisterBroadcast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android", "start");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered on each resume is unregistered only here.
        unRegisterBroadcast();
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
        // The address saved in preferences is loaded into the shared field on each resume; the
        // literal is the fallback when none is stored.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).getString("BASE_URL", "http://backend.example/");

    }
}
