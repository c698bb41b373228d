/*
 * Shows the signed-in user's profile summary read from SharedPreferences and opens one Mine screen
 * per row through public handlers that take the clicked View. onCreate only binds views and builds
 * the connectivity receiver; the values are read in onResume, after the inherited page fields are
 * set to mark this as the open page. The receiver is registered in onResume and unregistered in
 * onPause, so connectivity snackbars appear only while this screen is in front. Back always leads
 * to MainActivity rather than to the previous screen.
 */
package com.calledex.toto.view.user_mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calledex.toto.R;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.user_mine.DiamondHistory.MyPoints;
import com.calledex.toto.view.user_mine.Details.Mine_Change_Profile_Image;
import com.calledex.toto.view.user_mine.Details.Mine_Details_Change_Activity;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.PaymentHistory.Mine_Payment_History_Activity;
import com.calledex.toto.view.user_mine.Service.Mine_Customer_Service;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The Mine tab: the user's picture, name, id, diamonds and VIP state as stored in preferences,
 * the unread in-app notification count, and a row for each Mine screen.
 */
public class Mine_Details_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {

    private CircleImageView mine_profile_image;
    private TextView mine_profile_name, mine_profile_id, mine_vip_badge, mine_diamonds_count,
            mine_vip_state, mine_notif_counter_textview;
    private SharedPreferences sharedPreferences;
    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    /**
     * Becomes true on the first disconnect and stays true, so the internet-available snackbar
     * appears only after a loss has been seen, not on the first connected report.
     */
    private boolean isSnack = false;
    private View root_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_details);
        getSupportActionBar().hide();
        // The same named preferences file is read again on every resume by setUserDetails.
        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        // The receiver calls onNetworkChange on this activity; it is only built here and is
        // registered and unregistered with the resume and pause steps.
        broadcastReceiver = new ConnectionReceiver(this);
        root_layout = findViewById(R.id.mine_details_root_layout);
        initViews();
    }

    private void initViews() {
        mine_profile_image = findViewById(R.id.mine_profile_image);
        mine_profile_name = findViewById(R.id.mine_profile_name);
        mine_profile_id = findViewById(R.id.mine_profile_id);
        mine_vip_badge = findViewById(R.id.mine_vip_badge);
        mine_diamonds_count = findViewById(R.id.mine_diamonds_count);
        mine_vip_state = findViewById(R.id.mine_vip_state);
        mine_notif_counter_textview = findViewById(R.id.mine_notif_counter_textview);
    }

    /**
     * Read on every resume, so the values changed on the Mine screens (name, picture, diamonds,
     * VIP, the counter reset by InAppNotificationActivity) show when the user comes back.
     */
    private void setUserDetails() {
        // Defaults keep the screen filled when a key is missing: empty name and id (shown as "ID:
        // "), "0" diamonds, not VIP and a counter of 0.
        String name = sharedPreferences.getString("name", "");
        String userId = sharedPreferences.getString("userId", "");
        String profile_image = sharedPreferences.getString("profile_image", "");
        // Diamonds are stored as a string and shown as stored, with no parsing.
        String diamonds = sharedPreferences.getString("diamonds", "0");
        boolean is_vip = sharedPreferences.getBoolean("is_vip", false);
        int notif_counter = sharedPreferences.getInt("mine_notif_counter", 0);

        mine_profile_name.setText(name);
        mine_profile_id.setText("ID: " + userId);
        // Glide ties the load to this activity's lifecycle; the male drawable fills the circle
        // while loading and when the load fails.
        Glide.with(this)
                .load(profile_image)
                .placeholder(R.drawable.male).error(R.drawable.male)
                .into(mine_profile_image);
        mine_diamonds_count.setText(diamonds);
        // Badge and state text switch together, so the two never disagree about VIP.
        if (is_vip) {
            mine_vip_badge.setVisibility(View.VISIBLE);
            mine_vip_state.setText("Active");
        } else {
            mine_vip_badge.setVisibility(View.GONE);
            mine_vip_state.setText("Get VIP");
        }
        // Only a positive count is shown, e.g. 3 shows "3"; 0 or any negative value hides the
        // counter.
        if (notif_counter > 0) {
            mine_notif_counter_textview.setText(String.valueOf(notif_counter));
            mine_notif_counter_textview.setVisibility(View.VISIBLE);
        } else {
            mine_notif_counter_textview.setVisibility(View.GONE);
        }
    }

    public void call_Mine_Profile_Image(View view) {
        // Each row only starts its screen; this activity stays beneath it, and its onResume
        // refreshes the values when the user returns.
        startActivity(new Intent(this, Mine_Change_Profile_Image.class));
    }

    public void call_Mine_Edit_Details(View view) {
        startActivity(new Intent(this, Mine_Details_Change_Activity.class));
    }

    public void call_Mine_Diamonds(View view) {
        Intent intent = new Intent(this, Mine_Diamonds_Activity.class);
        // Sends "from" = "mine", the same extra the VIP row sends to its screen.
        intent.putExtra("from", "mine");
        startActivity(intent);
    }

    public void call_Mine_Vip(View view) {
        Intent intent = new Intent(this, Mine_My_Vip_Activity.class);
        intent.putExtra("from", "mine");
        startActivity(intent);
    }

    public void call_Mine_Notifications(View view) {
        startActivity(new Intent(this, InAppNotificationActivity.class));
    }

    public void call_Mine_Points(View view) {
        startActivity(new Intent(this, MyPoints.class));
    }

    public void call_Mine_Payment_History(View view) {
        startActivity(new Intent(this, Mine_Payment_History_Activity.class));
    }

    public void call_Mine_Seen_Profile(View view) {
        startActivity(new Intent(this, Mine_Seen_My_Profile_Activity.class));
    }

    public void call_Mine_Customer_Service(View view) {
        startActivity(new Intent(this, Mine_Customer_Service.class));
    }

    public void call_Mine_Settings(View view) {
        startActivity(new Intent(this, Mine_Settings_Activity.class));
    }

    @Override
    public void onBackPressed() {
        // With no super call this activity is not finished; back opens MainActivity on top of it
        // instead.
        startActivity(new Intent(Mine_Details_Activity.this, MainActivity.class));
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                // The disconnect snackbar is indefinite and stays until another snackbar replaces
                // it, such as this long one when the connection returns.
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
        // This is the open page now, also when the user comes back to it from another tab.
        open_activity = "mine";
        isChatPage = false;
        isMainPage = false;
        islivePage = false;
        isMinePage = true;
        isNearByPage = false;
        // Registering here and unregistering in onPause keeps one registration while the screen is
        // in front.
        registerBroadcast();
        setUserDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }
}
