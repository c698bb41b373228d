/*
 * Reads the user id from SharedPreferences, fetches the linked sign-in sources from the server
 * through Retrofit, and sets one row per source: a status label when linked, a link button when
 * not. Each button posts its source name, and a successful post is followed by a fresh fetch, so
 * the rows change only from server data. Both calls check connectivity first and report an empty
 * body, a server error flag or a failure as a toast; a loading dialog covers only the post.
 * onResume registers the connectivity receiver and calls AGApplication.loadBaseUrl each time the
 * screen returns to the front.
 */
package com.calledex.toto.view.user_mine.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.AccountListModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the sign-in sources linked to the account and links one more (e-mail, Facebook or phone).
 */
public class Settings_Mine_Link_Account_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {

    private TextView linked_accounts_textview;
    private TextView link_email_status, link_facebook_status, link_phone_status;
    private Button link_email_button, link_facebook_button, link_phone_button;
    private String userId;
    private LoadingDialog loadingDialog;
    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    private boolean isSnack = false;
    private View root_layout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_mine_link_account);
        getSupportActionBar().hide();
        context = getApplicationContext();
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Empty when no id is stored; it is sent to both API calls as read.
        userId = sharedPreferences.getString("userId", "");
        broadcastReceiver = new ConnectionReceiver(this);
        root_layout = findViewById(R.id.link_account_root_layout);
        initViews();

        // Each button passes a fixed source name, the same strings setLinkedAccounts looks for in
        // the server list.
        link_email_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkAccount("email");
            }
        });
        link_facebook_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkAccount("facebook");
            }
        });
        link_phone_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkAccount("phone");
            }
        });

        fetchLinkedAccounts();
    }

    private void initViews() {
        linked_accounts_textview = findViewById(R.id.linked_accounts_textview);
        link_email_status = findViewById(R.id.link_email_status);
        link_facebook_status = findViewById(R.id.link_facebook_status);
        link_phone_status = findViewById(R.id.link_phone_status);
        link_email_button = findViewById(R.id.link_email_button);
        link_facebook_button = findViewById(R.id.link_facebook_button);
        link_phone_button = findViewById(R.id.link_phone_button);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the active network counts: none, or one not connected, is treated as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void fetchLinkedAccounts() {
        // Offline, no request is made and the rows keep whatever they showed before.
        if (!isNetworkAvailable()) {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitClientInstance.getInstance().getMyApi().fetchLinkedAccount(userId).enqueue(new Callback<AccountListModel>() {
            @Override
            public void onResponse(Call<AccountListModel> call, Response<AccountListModel> response) {
                // Three outcomes: no body, as Retrofit gives for a non-2xx response, shows a
                // generic toast; an error flag of TRUE shows the server's message; anything else,
                // including a null error flag, counts as success.
                if (response.body() == null) {
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                } else if (Boolean.TRUE.equals(response.body().getError())) {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    setLinkedAccounts(response.body().getAccount_list());
                }
            }

            @Override
            public void onFailure(Call<AccountListModel> call, Throwable t) {
                // Network and parsing failures show the exception's message.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void linkAccount(String source) {
        if (!isNetworkAvailable()) {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog per tap; both callbacks dismiss it before anything else, so it closes on
        // every outcome.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        RetrofitClientInstance.getInstance().getMyApi().postLinkedAccount(userId, source).enqueue(new Callback<AccountListModel>() {
            @Override
            public void onResponse(Call<AccountListModel> call, Response<AccountListModel> response) {
                loadingDialog.dismissDialog();
                // Same three outcomes as the fetch, but success here leads to a fetch instead of
                // setting the rows directly.
                if (response.body() == null) {
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                } else if (Boolean.TRUE.equals(response.body().getError())) {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The list is read again from the server, so it shows what is linked now.
                    fetchLinkedAccounts();
                }
            }

            @Override
            public void onFailure(Call<AccountListModel> call, Throwable t) {
                loadingDialog.dismissDialog();
                // On failure no refetch happens, so the rows keep their state from before the tap.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLinkedAccounts(List<String> account_list) {
        // A null list is treated as empty, so each row shows its link button.
        if (account_list == null) {
            account_list = new ArrayList<>();
        }
        // The summary joins the server's names in its order, e.g. [email, phone] gives "Linked:
        // email, phone".
        if (account_list.isEmpty()) {
            linked_accounts_textview.setText("No account linked yet");
        } else {
            linked_accounts_textview.setText("Linked: " + TextUtils.join(", ", account_list));
        }
        // Matching is exact and case-sensitive, so a name such as "Email" hides no button; names
        // other than these three appear only in the summary.
        setSourceRow(account_list.contains("email"), link_email_status, link_email_button);
        setSourceRow(account_list.contains("facebook"), link_facebook_status, link_facebook_button);
        setSourceRow(account_list.contains("phone"), link_phone_status, link_phone_button);
    }

    private void setSourceRow(boolean linked, TextView status, Button button) {
        // Exactly one of the label and the button is visible per row.
        status.setVisibility(linked ? View.VISIBLE : View.GONE);
        button.setVisibility(linked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen, and Mine_Settings_Activity is then started
        // as a new screen on top.
        super.onBackPressed();
        startActivity(new Intent(this, Mine_Settings_Activity.class));
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG).show();
            }
        } else {
            isSnack = true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    protected void registerBroadcast() {
        // Registered only on Android N and later; below that neither register nor unregister runs,
        // so the pair stays balanced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps one registration while the screen is
        // in front.
        registerBroadcast();
        AGApplication.loadBaseUrl(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }
}
