/*
 * Builds the grid from host data cached as JSON in SharedPreferences, read once in onCreate, with
 * no network request. getCachedHosts picks one cached source and parses it with Gson into
 * HostModel items, and setSeenProfiles either shows the empty text or binds a three-column grid.
 * Connectivity changes only show snackbars, and only between onResume and onPause.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.adapter.CustomSeenProfileAdapter;
import com.calledex.toto.model.ApiResultModel.HostListModel;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.model.ApiResultModel.OfflineModeProfile;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * "Who saw my profile": the hosts the app has cached from the host list, shown in a grid by
 * CustomSeenProfileAdapter, which hides every profile after the second one unless the user is VIP.
 */
public class Mine_Seen_My_Profile_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {

    private RecyclerView seen_profile_recycler_view;
    private TextView seen_profile_empty_textview;
    private SharedPreferences sharedPreferences;
    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    private boolean isSnack = false;
    private View root_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_seen_my_profile);
        getSupportActionBar().hide();
        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        broadcastReceiver = new ConnectionReceiver(this);
        root_layout = findViewById(R.id.seen_profile_root_layout);
        seen_profile_recycler_view = findViewById(R.id.seen_profile_recycler_view);
        seen_profile_empty_textview = findViewById(R.id.seen_profile_empty_textview);

        // Read once: hosts cached after this point are not shown until the activity is created
        // again.
        setSeenProfiles(getCachedHosts());
    }

    /**
     * The list MainActivity last showed ("final_host_list"); before it has shown one, the host
     * list it cached from the server, local or global as NearBy_Fragment chooses it.
     */
    private List<HostModel> getCachedHosts() {
        List<HostModel> hostList = new ArrayList<>();
        Gson gson = new Gson();
        String final_host_list = sharedPreferences.getString("final_host_list", "");
        // A non-empty final list wins outright: only its online list is returned, even when that
        // list is empty, and the local and global caches are not read.
        if (!final_host_list.isEmpty()) {
            OfflineModeProfile offlineProfile = gson.fromJson(final_host_list, OfflineModeProfile.class);
            // A missing list in the JSON leaves the result empty instead of failing.
            if (offlineProfile.getList_online() != null) {
                hostList.addAll(offlineProfile.getList_online());
            }
            return hostList;
        }
        String host_list_data;
        // The flag defaults to true, so while it has never been written the local cache is the one
        // read.
        if (sharedPreferences.getBoolean("is_asia", true)) {
            host_list_data = sharedPreferences.getString("local_host_list_data", "");
        } else {
            host_list_data = sharedPreferences.getString("global_host_list_data", "");
        }
        if (!host_list_data.isEmpty()) {
            // Regular hosts come first, then the AI hosts, and the grid keeps that order; e.g. 4
            // hosts and 2 AI hosts give 6 cells in two rows of three.
            HostListModel hostListModel = gson.fromJson(host_list_data, HostListModel.class);
            if (hostListModel.getHost_list() != null) {
                hostList.addAll(hostListModel.getHost_list());
            }
            if (hostListModel.getAi_host_list() != null) {
                hostList.addAll(hostListModel.getAi_host_list());
            }
        }
        return hostList;
    }

    private void setSeenProfiles(List<HostModel> hostList) {
        // An empty list shows only the empty-state text and leaves the RecyclerView with no
        // adapter.
        if (hostList.isEmpty()) {
            seen_profile_recycler_view.setVisibility(View.GONE);
            seen_profile_empty_textview.setVisibility(View.VISIBLE);
        } else {
            seen_profile_empty_textview.setVisibility(View.GONE);
            seen_profile_recycler_view.setVisibility(View.VISIBLE);
            CustomSeenProfileAdapter seenProfileAdapter = new CustomSeenProfileAdapter(hostList, this);
            // Three columns, so cells fill row by row from the start of the list.
            seen_profile_recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
            seen_profile_recycler_view.setAdapter(seenProfileAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen, and Mine_Details_Activity is then started as
        // a new screen on top.
        super.onBackPressed();
        startActivity(new Intent(this, Mine_Details_Activity.class));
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
        // Registered only on Android N and later, matching unRegisterBroadcast so the receiver is
        // never unregistered without being registered.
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
        registerBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }
}
