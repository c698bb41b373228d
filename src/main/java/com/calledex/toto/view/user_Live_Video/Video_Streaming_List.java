/*
 * Shows a grid of streamers, two per row, and reports connectivity changes with snackbars. The
 * connectivity receiver is registered in onResume on API 24 and above. It is unregistered in
 * onPause and onStop, and the isRegistered flag makes sure only one unregister call is made for
 * each registration.
 */
package com.calledex.toto.view.user_Live_Video;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.calledex.toto.R;
import com.calledex.toto.adapter.StreamerListAdapter;
import com.calledex.toto.util.ConnectionReceiver;

public class Video_Streaming_List extends Fragment implements ConnectionReceiver.ReceiverListener {


    private View view;
    RecyclerView streamer_list_view;
    StreamerListAdapter streamerListAdapter;
    private View root_layout;
    private boolean isSnack = false;
    private BroadcastReceiver broadcastReceiver;
    public static boolean isConnected;
    /**
     * True only between a successful registerBroadcast and the next unRegisterBroadcast.
     */
    private boolean isRegistered = false;

    public Video_Streaming_List() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_video_streaming_list, container, false);

        broadcastReceiver = new ConnectionReceiver(this);
        initviews(view);
        root_layout = view.findViewById(R.id.stream_root_layout);

        setProfileList();
        return view;
    }

    private void initviews(View view) {
        streamer_list_view=view.findViewById(R.id.streamer_list_view);
    }

    /**
     * The adapter gets a fixed argument of 7. With a span count of 2, items fill rows of two, so
     * seven items take four rows, the last of them half full.
     */
    private void setProfileList() {
        streamerListAdapter=new StreamerListAdapter(7);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),2);
        streamer_list_view.setNestedScrollingEnabled(true);
        streamer_list_view.setLayoutManager(gridLayoutManager);
        streamer_list_view.setAdapter(streamerListAdapter);
    }

    /**
     * Only shows snackbars and reloads nothing. After the first loss, each reconnect shows the
     * short "available" message.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        Video_Streaming_List.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {

                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_SHORT).show();
            }
        } else {

            isSnack = true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    /**
     * Below API 24 nothing is registered and isRegistered stays false, so unRegisterBroadcast does
     * nothing there.
     */
    protected void registerBroadcast() {
        if (Build.VERSION.SDK_INT >= 24) {

            getActivity().registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        }

    }

    protected void unRegisterBroadcast() {
        // onPause and onStop both unregister; only the first call may reach the system
        if (isRegistered) {
            getActivity().unregisterReceiver(broadcastReceiver);
            isRegistered = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("android","start");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }

    /**
     * Registers again on each resume, which pairs with the unregister done in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterBroadcast();
    }
}
