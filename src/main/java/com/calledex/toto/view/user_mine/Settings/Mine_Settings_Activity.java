/*
 * A settings hub that reads the user id, token, registration mode and guest credentials from
 * shared preferences in onCreate. Its click handlers start sub-screens, offer an app-rating
 * prompt, and log out. Logout calls the server through Retrofit only when the ConnectionReceiver
 * flag says the device is online. On status 0 it clears the stored credentials, signs out of the
 * matching provider, blanks the user's firebase_token in the Firebase "users" tree, and opens a
 * login screen. Connectivity is watched only while the screen is resumed, and the shared static
 * dialog shows a no-internet notice while offline.
 */
package com.calledex.toto.view.user_mine.Settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.LogoutResultModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.LoginOption;
import com.calledex.toto.view.OldAccount;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Mine_Settings_Activity extends BaseActivity
        implements ConnectionReceiver.ReceiverListener {
    private LinearLayout mine_icon;
    private RelativeLayout root_layout;
    /**
     * Snapshots taken once in onCreate; logout uses them after the preferences file has been
     * cleared, so they still hold the pre-logout values.
     */
    private String profile_image, first_name, registrationMode, userId, token, guest_userid, guest_password;
    private DatabaseReference users;
    /**
     * Stays false until onNetworkChange is first called, and until then logout refuses to send a
     * request.
     */
    private boolean isConnected;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Set on the first disconnect and never reset, so after one loss every later connected
     * callback dismisses builder.
     */
    private boolean isSnack = false;
    private FirebaseDatabase firebaseDatabase;
    private ReviewManager reviewManager;
    private FakeReviewManager fakereviewManager;
    private LoadingDialog loadingDialog;
    private Context context;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Shared across instances. onResume makes it with the resumed instance as its context, unless
     * it is showing.
     */
    static Dialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_settings);
        this.getSupportActionBar().hide();
        root_layout = (RelativeLayout) findViewById(R.id.settings_root_layout);
        // The application context is used for the logout toasts and as the package context of the
        // post-logout intents.
        context = getApplicationContext();
        SharedPreferences prefs = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        userId = prefs.getString("userId", "");
        token = prefs.getString("userToken", "");
        registrationMode = prefs.getString("registration_mode", "");
        guest_userid = prefs.getString("guest_userid", "");
        guest_password = prefs.getString("guest_password", "");
        // Uses the database of the secondary Firebase app; users points at the "users" node, whose
        // children are keyed by userId.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        users = firebaseDatabase.getReference().child("users");
        initViews();
        reviewManager = ReviewManagerFactory.create(this);
    }

    private void initViews() {
        mine_icon = (LinearLayout) findViewById(R.id.mine_icon);
    }

    public void call_Mine_Account(View v) {
        Intent intent = new Intent(this, Settings_Delete_Account_Activity.class);
        startActivity(intent);
    }

    public void call_Mine_BlockList(View v) {
        Intent intent = new Intent(this, Settings_Mine_Block_List_Activity.class);
        startActivity(intent);
    }

    public void call_Link_Account(View view) {
        Intent intent = new Intent(this, Settings_Mine_Link_Account_Activity.class);
        startActivity(intent);
    }

    public void call_Mine_AboutUs(View view) {
        Intent intent = new Intent(this, Mine_Settings_AboutUs_Activity.class);
        startActivity(intent);
    }

    /**
     * The local Dialog named builder hides the static field inside this method, so the confirm
     * dialog and the no-internet dialog never share a window.
     */
    public void callOnLogout(View view) {
        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.logout);
        Button logout_submit_button = (Button) builder.findViewById(R.id.logout_dialog_button);
        Button logout_cancel = (Button) builder.findViewById(R.id.cancel_logout_dialog_button);
        logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        logout_submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is shown before the connectivity check, and each of the three
                // outcomes (response, failure, offline) dismisses it.
                loadingDialog = new LoadingDialog(Mine_Settings_Activity.this);
                loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
                if (isConnected) {
                    Log.e("response_user", userId);
                    // The header value is "Token " followed by the stored token, so a token abc is
                    // sent as "Token abc".
                    RetrofitClientInstance.getInstance().getMyApi().doLogout("Token " + token,
                            userId).enqueue(new Callback<LogoutResultModel>() {
                        @Override
                        public void onResponse(Call<LogoutResultModel> call, Response<LogoutResultModel> response) {
                            // Both dialogs close on any HTTP response. A null body or a status
                            // other than 0 then leaves the user on this screen with no message.
                            builder.dismiss();
                            loadingDialog.dismissDialog();
                            if (response.body() != null && response.body().getLogin_status() == 0) {
                                SharedPreferences preferences = getSharedPreferences(Constants.share_name,
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                // Id and token are blanked with a synchronous commit. For the
                                // three known modes the whole file is then cleared, and only
                                // BASE_URL is written back so onResume can still read it. Any
                                // other mode keeps the rest of the file.
                                editor.putString("userId", "");
                                editor.putString("userToken", "");
                                editor.commit();
                                if (registrationMode.equalsIgnoreCase("email")) {
                                    SharedPreferences.Editor editor2 = preferences.edit();
                                    editor2.clear().putString("BASE_URL", AGApplication.BASE_URL);
                                    editor2.apply();
                                    // In email mode the Google sign-in client is signed out; its
                                    // result is only logged and does not affect the navigation
                                    // below.
                                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                            .requestEmail()
                                            .build();
                                    // Build a GoogleSignInClient with the options specified by gso.
                                    mGoogleSignInClient = GoogleSignIn.getClient(Mine_Settings_Activity.this, gso);
                                    mGoogleSignInClient.signOut()
                                            .addOnCompleteListener(Mine_Settings_Activity.this, new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    Log.e("data", task.toString());

                                                }
                                            });
                                } else if (registrationMode.equalsIgnoreCase("facebook")) {
                                    SharedPreferences.Editor editor2 = preferences.edit();
                                    editor2.clear().putString("BASE_URL", AGApplication.BASE_URL);
                                    editor2.apply();
                                    LoginManager.getInstance().logOut();
                                } else if (registrationMode.equalsIgnoreCase("visitor")) {
                                    // Editor.clear is applied before this editor's own puts, so
                                    // BASE_URL survives the clear. The guest values written next
                                    // come from the onCreate snapshot, because the clear removed
                                    // them from the file.
                                    SharedPreferences.Editor editor2 = preferences.edit();
                                    editor2.clear().putString("BASE_URL", AGApplication.BASE_URL);
                                    editor2.apply();
                                    // Keep the guest credentials so the visitor account can be reused
                                    SharedPreferences preferences2 = getSharedPreferences(Constants.share_name,
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor7 = preferences2.edit();
                                    editor7.putString("registration_mode", "visitor");
                                    editor7.putString("guest_userid", guest_userid);
                                    editor7.putString("guest_password", guest_password);
                                    editor7.commit();
                                }
                                // userId still holds the value read in onCreate, so this blanks
                                // the token of the account being logged out even though the
                                // preference is now empty.
                                users.child(userId).child("firebase_token").setValue("");
                                Toast.makeText(context, getResources().getString(R.string.logout_success),
                                        Toast.LENGTH_SHORT).show();
                                // Visitors go to OldAccount and all other modes go to LoginOption.
                                // This screen is not finished here, so it stays on the back stack.
                                if (registrationMode.equalsIgnoreCase("visitor")) {
                                    Intent intent = new Intent(context, OldAccount.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, LoginOption.class);
                                    startActivity(intent);
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<LogoutResultModel> call, Throwable t) {
                            // The confirm dialog is left open on failure, so the user can press
                            // logout again.
                            loadingDialog.dismissDialog();
                            Toast.makeText(context, getResources().getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // No request is sent while offline, and the confirm dialog stays open for a
                    // retry.
                    loadingDialog.dismissDialog();
                    Toast.makeText(context, getResources().getString(R.string.internet_notavailable),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }

    public void rate_us_dialog(View view) {
        // reviewManager is not used here; the click always goes to the fallback dialog.
        showRateAppFallbackDialog();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Mine_Details_Activity.class);
        startActivity(intent);
    }

    /**
     * First targets the Play Store app by package. If no activity handles that intent, the
     * ActivityNotFoundException branch sends the same details link without a package, so any
     * ACTION_VIEW handler can open it.
     */
    public void showRateApp() {
        String appPackageName = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void showRateAppFallbackDialog() {
        // Only the positive button does anything; the negative, neutral and dismiss callbacks just
        // let the dialog close.
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_btn_pos, (dialog, which) -> {
                    showRateApp();
                })
                .setNegativeButton(R.string.rate_btn_neg, (dialog, which) -> {
                    // Do nothing
                })
                .setNeutralButton(R.string.rate_btn_nut, (dialog, which) -> {
                    // Do nothing
                })
                .setOnDismissListener(dialog -> {
                })
                .show();
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            // The isSnack check keeps a connected callback from dismissing before any no-internet
            // dialog has been shown.
            if (isSnack) {
                builder.dismiss();
            }
        } else {
            isSnack = true;
            showInternetDialog();
        }
    }

    private void showInternetDialog() {
        // Configures the static dialog created in onResume, replacing its content each time.
        // Because it can be neither cancelled nor closed by touching outside, only a reconnect
        // callback closes it.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.no_internet_dialog);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.show();

    }

    protected void registerBroadcast() {
        // Registered on every API level: a receiver registered at runtime gets this broadcast
        // below API 24 too, and logout needs the isConnected it sets.
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Nulling after unregistering means onDestroy, which follows onPause, skips
     * unregisterReceiver. That call throws for a receiver that is no longer registered.
     */
    protected void unRegisterBroadcast() {
        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android", "start");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which creates and registers a new receiver, so a paused settings
        // screen gets no connectivity callbacks.
        unRegisterBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume and unregistered on pause, so only the resumed
        // screen's one is registered.
        broadcastReceiver = new ConnectionReceiver(this);
        // The dialog has to exist before registerBroadcast, because connectivity callbacks dismiss
        // or show it. One not showing is made anew, so that it shows over this screen and not over
        // an earlier settings screen; one showing is kept for the reconnect to dismiss.
        if (builder == null || !builder.isShowing()) {
            builder = new Dialog(Mine_Settings_Activity.this);
        }
        registerBroadcast();
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Re-reads BASE_URL into the static AGApplication field on every resume and falls back to
        // the default when the key is absent; logout writes this key back after clearing.
        AGApplication.BASE_URL = sharedPreferences.getString("BASE_URL", "http://api.example/");
    }
}
