/*
 * Shows the signed-in user's in-app notifications, read from a Firebase Realtime Database node
 * under InApp_Notification keyed by the user id stored in shared preferences. On create it resets
 * the saved notification counter and binds views. Then, only if a network is connected at that
 * moment, it attaches a value listener that rebuilds the list and shows either the list or the
 * empty-state view. Connectivity changes arrive through onNetworkChange from a receiver registered
 * in onResume and released in onPause, and they show snackbars over the root layout. The database
 * listener stays attached until onDestroy.
 */
package com.calledex.toto.view.user_mine;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calledex.toto.R;
import com.calledex.toto.adapter.NotificationAdapter;
import com.calledex.toto.model.UserNotifModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;

import easypay.appinvoke.manager.PaytmAssist;

import java.util.ArrayList;
import java.util.Collections;

public class InAppNotificationActivity extends AppCompatActivity implements ConnectionReceiver.ReceiverListener {

    private Context context;
    private LinearLayout no_notification_textview;
    /**
     * Set once a disconnect has been shown, so the "available" snackbar appears only after an
     * earlier loss and not on the first connected callback.
     */
    private boolean isSnack = false;
    private ConnectionReceiver broadcastReceiver;
    private View root_layout;
    private boolean isConnected;

    private SharedPreferences sharedPreferences;
    private String profile_name, profile_image, userId;
    private RecyclerView inApp_notification_recyclerView;

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference appNotifReference;
    private ValueEventListener appNotifListener;
    private ArrayList<UserNotifModel> notificationList;
    private NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_notification);
        getSupportActionBar().hide();

        context = getApplicationContext();
        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        profile_name = sharedPreferences.getString("name", "");
        profile_image = sharedPreferences.getString("profile_image", "");
        userId = sharedPreferences.getString("userId", "");
        // Reads from the database instance of the secondary app held by AGApplication, not the
        // default app.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);


        // Clears the unread counter as soon as the screen opens; commit writes synchronously
        // before continuing.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("mine_notif_counter", 0);
        editor.commit();

        // Views must be bound before the listener is attached, because its callbacks use the
        // recycler and the empty-state view.
        initviews();

        notificationList = new ArrayList<>();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Connectivity is checked only here; when offline at create time, no listener is attached
        // and nothing loads, even if the connection returns while the screen stays open.
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                appNotifReference = firebaseDatabase.getReference().child("InApp_Notification").child(userId);

                // Fires once with the current data and again on every change under this user's
                // node, until onDestroy removes it.
                appNotifListener = appNotifReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Zero children means the user's node is absent or empty, so only the
                        // empty-state view is made visible.
                        if (snapshot.getChildrenCount() != 0) {
                            inApp_notification_recyclerView.setVisibility(View.VISIBLE);

                            notificationList.clear();
                            for (DataSnapshot message : snapshot.getChildren()) {
                                UserNotifModel model = message.getValue(UserNotifModel.class);
                                notificationList.add(model);
                            }
                            // Shows children in reverse of the snapshot's order, e.g. children a,
                            // b, c display as c, b, a.
                            Collections.reverse(notificationList);

                            // A new adapter and layout manager are installed on every data change,
                            // replacing the previous ones.
                            notificationAdapter = new NotificationAdapter(notificationList, InAppNotificationActivity.this);
                            LinearLayoutManager mRecentLinearLayoutManager
                                    = new LinearLayoutManager(PaytmAssist.getContext(), LinearLayoutManager.VERTICAL, false);
                            inApp_notification_recyclerView.setLayoutManager(mRecentLinearLayoutManager);
                            inApp_notification_recyclerView.setAdapter(notificationAdapter);

                        } else {
                            no_notification_textview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
        }
    }

    private void initviews() {
        root_layout = findViewById(R.id.notif_root_layout);
        inApp_notification_recyclerView = findViewById(R.id.inApp_notification_recyclerView);
        no_notification_textview = findViewById(R.id.no_notification_textview);
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack)
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG).show();
        } else {
            isSnack = true;
            // An indefinite snackbar stays until it is replaced, for example by the "available"
            // snackbar when the connection returns.
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created and registered on every resume, and unregistered on pause.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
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
        // The listener is null when there was no network at create time, and appNotifReference is
        // then unset as well, so this check guards both.
        if (appNotifListener != null) {
            appNotifReference.removeEventListener(appNotifListener);
        }
    }

    private void registerBroadcast() {
        // Registers only on API 24 and above; on older versions no receiver is registered and
        // onNetworkChange is not triggered from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast() {
        // The same version check keeps unregistering paired with registering. Nulling the field
        // afterwards makes a second call, such as onDestroy after onPause, skip unregistering.
        if (broadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }
}
