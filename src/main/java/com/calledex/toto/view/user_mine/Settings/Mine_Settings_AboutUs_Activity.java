/*
 * Shows an about screen with a fixed version label and two click handlers that open the user
 * agreement and privacy policy pages through ACTION_VIEW intents. A ConnectionReceiver made in
 * onCreate reports connectivity through onNetworkChange, which only stores the flag.
 * registerBroadcast runs in onCreate and again in every onResume, and only on API 24 and up.
 * onDestroy unregisters the receiver and nulls it.
 */
package com.calledex.toto.view.user_mine.Settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;
import com.calledex.toto.util.ConnectionReceiver;

public class Mine_Settings_AboutUs_Activity extends AppCompatActivity
        implements ConnectionReceiver.ReceiverListener {
    private TextView app_version_textview;
    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    String agreement_url = "https://files.example/website/user_agreement.html";
    String policy_url = "https://files.example/website/privacy_policy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_settings_about_us);
        this.getSupportActionBar().hide();
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        initviews();
        // The version shown is a literal string joined here, not a value read from the package.
        app_version_textview.setText("Version " + "1.1.7");
    }

    private void initviews() {
        ImageView agreement_expand = findViewById(R.id.agreement_expand);
        ImageView policy_expand = findViewById(R.id.policy_expand);
        app_version_textview = findViewById(R.id.app_version_textview);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and a fresh settings activity is then started
        // on top.
        super.onBackPressed();
        Intent intent = new Intent(this, Mine_Settings_Activity.class);
        startActivity(intent);
    }

    /**
     * Takes a View so it can be bound as a layout click handler; any app that handles ACTION_VIEW
     * for the URL may open it.
     */
    public void expand_agreement(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(agreement_url)));
    }

    public void expand_policy(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(policy_url)));
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Below API 24 the receiver is never registered, so onNetworkChange is never called and
     * isConnected keeps its default false.
     */
    protected void registerBroadcast() {
        if (Build.VERSION.SDK_INT >= 24) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast() {
        // Uses the same API check as registerBroadcast, so it only unregisters where registration
        // could have happened.
        if (broadcastReceiver != null && Build.VERSION.SDK_INT >= 24) {
            this.unregisterReceiver(broadcastReceiver);
        }
        // Nulling the field makes a later call skip unregisterReceiver.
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
        unRegisterBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
    }
}
