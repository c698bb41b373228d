package com.calledex.toto.view.user_Live_Video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calledex.toto.R;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.view.MainActivity;

/**
 * The Live tab: the short-video feed (User_Video_Fragment) and, as a second tab, the streamer grid
 * (Video_Streaming_List), with the footer. It holds what the feed reads from it: the activity
 * context, the connection state and the options button of the video on screen. Opened from the
 * footer with no extras, or with position="near_by" on the way back from a profile or a report;
 * both open the feed.
 */
public class User_Live_Video_Activity extends BaseActivity implements User_Video_Fragment.onEventListener, ConnectionReceiver.ReceiverListener {

    public static Context context;
    public static boolean isConnected;
    public static View video_more_options_button;

    private BroadcastReceiver broadcastReceiver;
    private TextView live_videos_tab, live_streamers_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_live_video);
        getSupportActionBar().hide();
        context = this;

        isChatPage = false;
        isMainPage = false;
        islivePage = true;
        isMinePage = false;
        isNearByPage = false;
        open_activity = "live";

        video_more_options_button = findViewById(R.id.video_more_options_button);
        live_videos_tab = findViewById(R.id.live_videos_tab);
        live_streamers_tab = findViewById(R.id.live_streamers_tab);
        broadcastReceiver = new ConnectionReceiver(this);

        live_videos_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideos();
            }
        });
        live_streamers_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStreamers();
            }
        });

        if (savedInstanceState == null) {
            showVideos();
        }
    }

    private void showVideos() {
        selectTab(live_videos_tab, live_streamers_tab);
        showFragment(new User_Video_Fragment());
    }

    private void showStreamers() {
        selectTab(live_streamers_tab, live_videos_tab);
        // The options belong to a video on screen; the grid has none.
        video_more_options_button.setVisibility(View.GONE);
        showFragment(new Video_Streaming_List());
    }

    private void selectTab(TextView selected, TextView other) {
        selected.setTextColor(Color.WHITE);
        selected.setTypeface(null, Typeface.BOLD);
        other.setTextColor(Color.parseColor("#9E9E9E"));
        other.setTypeface(null, Typeface.NORMAL);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.live_fragment_container, fragment)
                .commit();
    }

    @Override
    public void someEvent(int s) {
        // The feed raises no events.
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        User_Live_Video_Activity.isConnected = isConnected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver reports the state on its first broadcast; until then it is the current one,
        // as the system's sticky connectivity broadcast would give.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
