/*
 * Shows a vertical feed of videos whose list is stored as JSON in shared preferences, with videos
 * from blocked users left out. Each onResume releases the shared media player and calls
 * getBlockList. That attaches a Firebase listener on the user's chat list, and each firing
 * rebuilds chatList, reads the blocked ids from the Room database on a background task, and then
 * calls FetchVideo. FetchVideo either builds the pager through FetchVideos or hides the spinner
 * and shows a toast. Many fields are public static, so their values are shared by every instance
 * of the fragment. onPause pauses playback and detaches the chat listener.
 */
package com.calledex.toto.view.user_Live_Video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.adapter.VideosAdapter;
import com.calledex.toto.model.VideoListModel;
import com.calledex.toto.model.VideoShowModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.SnapHelperOneByOne;
import com.calledex.toto.view.user_Live_Video.demo.MainAdapter;
import com.calledex.toto.view.user_Live_Video.demo.VideoPlayRecyclerView;
import com.calledex.toto.view.user_Live_Video.demo.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ReceiverListener so that the ConnectionReceiver built in onCreateView can report
 * connectivity changes. The host context must implement onEventListener, which onAttach enforces.
 */
public class User_Video_Fragment extends Fragment implements ConnectionReceiver.ReceiverListener {



    View view;
    Context context;
    /**
     * Static, so each new view overwrites it, and every instance of the fragment sees the pager of
     * the view created last.
     */
    public static VideoPlayRecyclerView user_videos_pager;
    private SharedPreferences sharedPreferences;
    /**
     * A new list is assigned on each FetchVideos call and is filled before a new MainAdapter is
     * set on the pager.
     */
    public static List<VideoShowModel> main_list;
    public static MainAdapter mainAdapter;
    private ProgressBar progressBar;
    public static ExoPlayer player;
    public static VideoShowModel videoShowModel;
    public static String is_open;
    public static ArrayList<String> chatList;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Written by onNetworkChange. The fetch path decides by User_Live_Video_Activity.isConnected
     * instead.
     */
    public static boolean isConnected;
    private View root_layout;
    /**
     * Becomes true after the first lost connection and stays true. Only then does a reconnect show
     * the "available" snackbar and reload the feed.
     */
    private boolean isSnack = false;
    public static boolean is_prepared;
    public interface onEventListener {
        public void someEvent(int s);
    }
    public static String userId;
    onEventListener someEventListener;
    public static Context main_context;
    public static int Vid;
    private VideosAdapter adapter;
    private ArrayList<VideoShowModel> videoList;
    private SwipeRefreshLayout swipeToRefresh;
    private String country;
    private FirebaseDatabase firebaseDatabase;
    public static Bitmap main_bmFrame;
    private String video_show_list;
    private List<VideoShowModel> videoItems;
    /**
     * Assigned in onPostExecute just before FetchVideo runs. FetchVideos calls size() on it, so it
     * must be non-null by then.
     */
    public static List<String> blockList;
    private DatabaseReference chatReference;
    private ValueEventListener chatListener;
    String data;


    public User_Video_Fragment() {
        // Required empty public constructor
    }


    /**
     * Only builds the view, reads userId and country from preferences (an empty string if absent),
     * and gets the database instance. Loading starts later, when onResume calls getBlockList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user__video_, container, false);

        broadcastReceiver = new ConnectionReceiver(this);
        root_layout = view.findViewById(R.id.videos_root_layout);
        context=getContext();
        main_context=getContext();

        // Marks the live page as the current one in BaseActivity's shared flags and clears the
        // other page flags.
        BaseActivity.isChatPage=false;
        BaseActivity.isMainPage=false;
        BaseActivity.islivePage=true;
        BaseActivity.isMinePage=false;
        BaseActivity.isNearByPage=false;
        BaseActivity.open_activity="live";

        sharedPreferences = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);

        country = sharedPreferences.getString("country", "");
        user_videos_pager = view.findViewById(R.id.user_videos_pager);
        userId =sharedPreferences.getString("userId", "");
        RelativeLayout relativeLayout = view.findViewById(R.id.display);
        // The spinner is built in code as 100x100 px, centred, and shown at once, until the load of
        // the videos ends.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(100, 100);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(progressBar, rllp);
        progressBar.setVisibility(View.VISIBLE);

        // Uses the FirebaseApp held in AGApplication.secondApp, not the default app. getBlockList
        // needs this field set, and it runs from onResume, which comes after onCreateView.
        firebaseDatabase=FirebaseDatabase.getInstance(AGApplication.secondApp);

        return view;
    }

    public void getBlockList() {
        BaseActivity.open_activity="live";
        DatabaseReference databaseReference;
        databaseReference=firebaseDatabase.getReference();
        chatReference=databaseReference.child("chatList").child(userId);
        // Every call attaches a listener on chatList/<userId>, removed again in onPause. It fires
        // once with the current data and again on every later change, and each firing rebuilds the
        // pager from scratch.
        chatReference.addValueEventListener(chatListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A fresh list on each firing, so ids from an earlier snapshot never linger. Each
                // child is read as a ChatList and only its target id is kept.
                chatList=new ArrayList<>();
                chatList.clear();
                for (DataSnapshot snapshot1:snapshot.getChildren()){
                    ChatList chatList1=snapshot1.getValue(ChatList.class);
                    chatList.add(chatList1.getTarget_id());
                }

                // Room refuses queries on the main thread by default, so the blocked-user lookup
                // runs in doInBackground. Its result is handed back in onPostExecute on the main
                // thread.
                class GetTasks extends AsyncTask<Void, Void, List<String>> {

                    @Override
                    protected List<String> doInBackground(Void... voids) {

                        List<String> taskList = DatabaseClient
                                .getInstance(context)
                                .getAppDatabase()
                                .blockUserDAO()
                                .getAllIds(userId);
                        return taskList;
                    }
                    @Override
                    protected void onPostExecute(List<String> tasks) {
                        super.onPostExecute(tasks);

                        blockList = tasks;

                        // Runs on the main thread only after blockList is set, so FetchVideos
                        // always sees the ids from this lookup.
                        FetchVideo();

                    }
                }

                GetTasks gt = new GetTasks();
                gt.execute();


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * When offline, the spinner is hidden and a toast shown, and the pager keeps whatever adapter
     * it already had.
     */
    public void FetchVideo() {
        if (User_Live_Video_Activity.isConnected) {
            FetchVideos();
        }
        else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context,getResources().getString(R.string.internet_notavailable),Toast.LENGTH_SHORT).show();
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Parses the "video_show_list" preference with Gson into a VideoListModel and takes its video
     * items. It then sets a new MainAdapter on the pager and scrolls to the saved position.
     */
    private void FetchVideos() {
        main_list=new ArrayList<>();
        video_show_list= sharedPreferences.getString("video_show_list", "");

        Gson g=new Gson();
        VideoListModel videoListModel=g.fromJson(video_show_list,VideoListModel.class);

        videoItems=videoListModel.getVideoShow();

        // With no blocked users, the background task is skipped and every item goes in at once on
        // the main thread. An empty video list then gives an empty pager without the "not found"
        // toast.
        if (blockList.size()==0){
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            SnapHelperOneByOne snapHelperOneByOne=new SnapHelperOneByOne();
            main_list.addAll(videoItems);
            mainAdapter=new MainAdapter(getActivity(),getActivity(),this);
            user_videos_pager.setAdapter(mainAdapter);
            // The position is stored as a string and defaults to "0". For example, "3" scrolls to
            // the fourth video.
            user_videos_pager.scrollToPosition(Integer.parseInt(sharedPreferences.getString("video_show_position", "0")));
            progressBar.setVisibility(View.GONE);
        }
        else {
            // Filters out videos from blocked users off the main thread
            class GetTasks extends AsyncTask<Void, Void, Void> {
                @Override
                protected Void doInBackground(Void... voids) {
                    videoList = new ArrayList<>();

                    for (int i = 0; i < videoItems.size(); i++) {
                        // The video's username is compared against the blocked ids. Example: with
                        // blockList ["u7"] and usernames u1, u7 and u9, videoList ends up holding
                        // u1 and u9.
                        if (!blockList.contains(videoItems.get(i).getUsername())) {
                            videoList.add(videoItems.get(i));
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void tasks) {
                    super.onPostExecute(tasks);
                    progressBar.setVisibility(View.GONE);

                    // When every video is filtered out, only the toast appears. The pager keeps
                    // its old adapter and main_list stays empty.
                    if (videoList.size() == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.video_not_found_error), Toast.LENGTH_LONG).show();
                    } else {

                        main_list.addAll(videoList);
                        mainAdapter=new MainAdapter(getActivity(),getActivity(),User_Video_Fragment.this);
                        user_videos_pager.setAdapter(mainAdapter);
                        user_videos_pager.scrollToPosition(Integer.parseInt(sharedPreferences.getString("video_show_position", "0")));

                    }
                }
            }
            GetTasks gt = new GetTasks();
            gt.execute();
        }
    }

    /**
     * Throws ClassCastException when the host context does not implement onEventListener, so the
     * fragment cannot attach to such a host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            someEventListener = (onEventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onSomeEventListener");
        }
    }

    /**
     * A reconnect triggers getBlockList only after a loss has been seen. The first "connected"
     * report after start does nothing.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        User_Video_Fragment.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {

                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_SHORT).show();
                getBlockList();
            }
        } else {

            isSnack = true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    /**
     * Registers only on API 24 and above. On lower levels the receiver is never registered.
     */
    protected void registerBroadcast() {
        if (Build.VERSION.SDK_INT >= 24) {

            getActivity().registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }

    }

    protected void unRegisterBroadcast() {

        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Detaching the listener stops chat-list changes from rebuilding the pager while the fragment
     * is paused. onResume attaches a new one through getBlockList.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("pause",":pause");
        if(VideoPlayer.mediaPlayer!=null){
            VideoPlayer.mediaPlayer.pause();
        }
        chatReference.removeEventListener(chatListener);
    }

    /**
     * The static media player is released and nulled before the feed is rebuilt, so no player from
     * before the pause remains. getBlockList then restarts the whole load.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("pause",":resume");
        BaseActivity.open_activity="live";
        is_open="live";
        if(VideoPlayer.mediaPlayer!=null){
            VideoPlayer.mediaPlayer.release();
            VideoPlayer.mediaPlayer = null;
        }
        getBlockList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Clears the live-page markers so that other code reading them sees this page as closed.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("pause",":stop");
        is_open="";
        BaseActivity.open_activity="";
    }

    /**
     * Rebuilds only the adapter and the scroll position. main_list is left as it is.
     */
    public void resetAdapter(){
        mainAdapter=new MainAdapter(getActivity(),getActivity(),this);
        user_videos_pager.setAdapter(mainAdapter);
        user_videos_pager.scrollToPosition(Integer.parseInt(sharedPreferences.getString("video_show_position", "0")));
    }

}
