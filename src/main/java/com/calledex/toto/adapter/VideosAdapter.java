/*
 * Adapter that feeds a ViewPager2 one full-screen page per VideoShowModel: each page plays the
 * host's video and shows the host's name, age and a distance, and offers like, message, call,
 * profile and block/report actions. Binding wires every action, starts a Firebase listener that
 * tracks whether the host is online, and loads the like state from Room. Messaging writes the chat
 * to Room and Firebase and then sends a push notification. A call fetches a channel token over
 * Retrofit and then opens the outgoing-call screen. Pages share static state in
 * User_Video_Fragment (current position and model, one ExoPlayer, the prepared flag) and one
 * more-options button owned by User_Live_Video_Activity. A page's listener is removed and the
 * shared player released when the page leaves the window.
 */
package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.Api;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.RoomDatabase.Entity.MessageCounter;
import com.calledex.toto.RoomDatabase.Entity.VideoLike;
import com.calledex.toto.model.ApiResultModel.AgoraTokenModel;
import com.calledex.toto.model.VideoShowModel;
import com.calledex.toto.model.chats.Messages;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.Report_Profile_Activity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.OutgoingVideoActivity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_Live_Video.User_Video_Fragment;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> implements View.OnClickListener {

    /**
     * The list passed to the constructor is kept by reference, so blocking a user removes the
     * entry from the caller's list as well.
     */
    public List<VideoShowModel> mVideoItems;
    private final int[] i;
    public Activity context;
    SharedPreferences sharedPreferences;
    /**
     * Looks up a page's model by the host username shown in its id text. If two items share a
     * username, the later item replaces the earlier one.
     */
    HashMap<String, VideoShowModel> videoMap;
    /**
     * VIP state, user id, profile image and diamond balance are read from preferences only once,
     * in the constructor. A purchase made after this point is not seen until a new adapter is
     * built.
     */
    Boolean is_vip;
    final String userId;
    private final String country;
    private final ViewPager2 viewPager;
    /**
     * Shared by the whole adapter and overwritten on every bind, so it holds the position of the
     * page bound most recently.
     */
    int video_position;
    private MediaItem mediaItem;
    private LoadingDialog loadingDialog;//loading dialog
    private String dateStamp; // getting current date and time in a specific format
    String senderRoom, targetRoom; // to get a single unique room id for one single chat
    private Messages messages; // local single message object
    private VideoViewHolder view;
    private String age;
    private int distance;
    private final String user_image;
    /**
     * Uses the database of the secondary Firebase app held by AGApplication, not the default app.
     */
    private final FirebaseDatabase firebaseDatabase;
    /**
     * Each child under "connections" is keyed by a username and holds a Boolean online flag. Bound
     * pages listen to these children.
     */
    private final DatabaseReference connections;
    /**
     * Each user's "firebase_token" child under "users" is read just before opening a chat, placing
     * a call or sending a notification.
     */
    final DatabaseReference users;
    private String channelName;
    /**
     * Diamond balance parsed from the "diamonds" preference. Calls are allowed only when it is 300
     * or more.
     */
    final int diamonds_amt;
    private final String diamonds;
    /**
     * Copied from the calling page's holder just before fetchAgoraToken, so the outgoing-call
     * intent carries the host's online state.
     */
    boolean profile_status;
    /**
     * Set by whichever token lookup finished last. Each flow reads it inside the callback that set
     * it.
     */
    String target_firebase_token;
    /**
     * Re-read from the "msg_count" preference on every message tap. Non-VIP users may send
     * greetings while it is below 10.
     */
    int msg_counter;

    /**
     * Builds the username lookup map and reads the cached user state from preferences.
     * Integer.parseInt throws if the stored diamonds value is non-empty but not a number.
     */
    public VideosAdapter(List<VideoShowModel> videoItems, Activity context, String country, ViewPager2 viewPager) {
        this.mVideoItems = videoItems;
        this.i = new int[mVideoItems.size()];
        this.context = context;
        this.country = country;
        this.viewPager = viewPager;
        videoMap = new HashMap<>();
        // A later duplicate username replaces the earlier entry, so the map can hold fewer entries
        // than the list.
        for (int i = 0; i < videoItems.size(); i++) {
            videoMap.put(videoItems.get(i).getUsername(), videoItems.get(i));
        }
        sharedPreferences = context.getSharedPreferences(Constants.share_name, 0);
        is_vip = sharedPreferences.getBoolean("is_vip", false);
        userId = sharedPreferences.getString("userId", "");
        user_image = sharedPreferences.getString("profile_image", "");
        diamonds = sharedPreferences.getString("diamonds", "0");
        // An empty stored value counts as a balance of 0. Missing values already default to "0".
        if (diamonds.equalsIgnoreCase("")) {
            diamonds_amt = 0;
        } else {
            diamonds_amt = Integer.parseInt(diamonds);
        }
        // Both references are built once and shared by every page and callback.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        connections = firebaseDatabase.getReference().child("connections");
        users = firebaseDatabase.getReference().child("users");
    }

    @NonNull
    @Override
    public VideosAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is not attached here. ViewPager2 gives each page a full-size layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_view, parent, false);
        return new VideoViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, int position) {
        // Holders are never reused for another position, so each page keeps its own listeners and
        // connection state until it is detached.
        holder.setIsRecyclable(false);
        Log.e(" position " + User_Video_Fragment.Vid, holder.getAbsoluteAdapterPosition() + "--" + position + "--" + holder.getLayoutPosition());
        // Also published to User_Video_Fragment.Vid, so other screens can read the index of the
        // page bound last.
        video_position = holder.getAdapterPosition();
        User_Video_Fragment.Vid = holder.getAdapterPosition();
        // Removes any earlier listener on this holder before adding a new one, so a rebind never
        // leaves two listeners updating profile_status.
        holder.removeConnectionListener();
        // Follows connections/<host username>. The listener fires once with the current value and
        // again on every change.
        holder.connectionReference = connections.child(mVideoItems.get(video_position).getUsername());
        holder.connectionListener = holder.connectionReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node and a stored false both count as offline. Only an existing true
                // value marks the host online.
                if (snapshot.exists()) {
                    if (snapshot.getValue(Boolean.class)) {
                        holder.profile_status = true;
                    } else {
                        holder.profile_status = false;
                    }
                } else {
                    holder.profile_status = false;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // The static current model is replaced on every bind, like Vid.
        User_Video_Fragment.videoShowModel = mVideoItems.get(User_Video_Fragment.Vid);
        holder.setVideoData(User_Video_Fragment.Vid, User_Video_Fragment.videoShowModel, context, country);
        // The button is a single static view shared by all pages. Each bind replaces its listener,
        // and the listener finds the visible page itself.
        User_Live_Video_Activity.video_more_options_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the button is shared by all pages: it acts on the page shown now, not on the last bound one
                final VideoViewHolder shown = (VideoViewHolder) ((RecyclerView) viewPager.getChildAt(0)).findViewHolderForAdapterPosition(viewPager.getCurrentItem());
                // The report dialog has no title and a transparent window, so only the custom
                // layout shows.
                final Dialog reportDialog = new Dialog(context);
                reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                reportDialog.setContentView(R.layout.dialog_video_report_block);

                ImageView submit_block_profile_dialog_button = reportDialog.findViewById(R.id.dialog_submit_block_button);
                ImageView submit_report_profile_dialog_button = reportDialog.findViewById(R.id.dialog_submit_report_button);

                // Tapping the outer area of the layout closes the dialog without acting.
                LinearLayout main_layout = reportDialog.findViewById(R.id.dialog_layout_report_layout);

                main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismiss();
                    }
                });

                submit_report_profile_dialog_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes synchronously, so the flag is stored before the report
                        // activity starts.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("video_show_report", "false");
                        editor.commit();
                        Intent intent = new Intent(context, Report_Profile_Activity.class);
                        intent.putExtra("userId", userId);
                        // Passes the id view's CharSequence, not a String, as the host id extra.
                        intent.putExtra("hostId", shown.video_show_profile_id_text.getText());
                        context.startActivity(intent);
                    }
                });

                submit_block_profile_dialog_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismiss();

                        final Dialog blockDialog = new Dialog(context);
                        blockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        blockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        blockDialog.setContentView(R.layout.block_user_dialog);

                        Button cancel_button = blockDialog.findViewById(R.id.cancel_block_user_logout_dialog_button);
                        Button submit_button = blockDialog.findViewById(R.id.block_user_dialog_button);

                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                blockDialog.dismiss();
                            }
                        });

                        submit_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The blocked profile is built from the visible page. Its image
                                // comes from videoMap, looked up with the same id text.
                                VideoShowModel videoShowModel = videoMap.get(shown.video_show_profile_id_text.getText().toString());
                                BlockUser blockUser = new BlockUser();
                                blockUser.setProfile_id(shown.video_show_profile_id_text.getText().toString());
                                blockUser.setProfile_name(shown.txtTitle.getText().toString());
                                blockUser.setProfile_url(videoShowModel.getProfile_image());

                                // The block date is the current local time, formatted as
                                // abbreviated month, day, year and 12-hour time with an AM/PM
                                // marker.
                                Date calendar = Calendar.getInstance().getTime();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                        "MMM dd, yyyy hh:mm aaa");
                                String startingDate = simpleDateFormat.format(calendar);
                                blockUser.setProfile_block_date(startingDate);
                                blockUser.setBlock_by_id(userId);

                                blockDialog.dismiss();
                                // Uses the visible holder's binding position, so the page removed
                                // is the one the user was viewing.
                                postBlockUser(blockUser, shown.getBindingAdapterPosition());
                            }
                        });
                        blockDialog.show();
                    }
                });
                reportDialog.show();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause toggle only once some page's VideoView has reported prepared
                // through the shared flag. Before that, taps are ignored.
                if (User_Video_Fragment.is_prepared) {
                    if (holder.mVideoView.isPlaying()) {
                        holder.mVideoView.pause();
                        holder.play_button.setVisibility(View.VISIBLE);
                    } else {
                        holder.play_button.setVisibility(View.GONE);
                        holder.mVideoView.start();
                    }
                }
            }
        });

        holder.video_user_profile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a random distance from 15 to 30. Math.random() * 16 + 15 falls in [15,
                // 31), and the int cast truncates, so 0.99 gives 30.84, which becomes 30.
                int distance = (int) (Math.random() * (30 - 15 + 1) + 15);
                Intent intent = new Intent(context, UserProfileView.class);
                intent.putExtra("data", holder.video_show_profile_id_text.getText());
                intent.putExtra("distance", String.valueOf(distance));
                intent.putExtra("from", "video");
                context.startActivity(intent);
            }
        });

        // Reads in the background whether the current user has liked this host's video. A like row
        // is keyed by user id, host username and video URL.
        @SuppressLint("StaticFieldLeak")
        class getLike extends AsyncTask<Void, Void, List<VideoLike>> {

            @Override
            protected List<VideoLike> doInBackground(Void... voids) {
                List<VideoLike> taskList = DatabaseClient
                        .getInstance(context)
                        .getAppDatabase()
                        .videoLikeDAO()
                        .getListCount(User_Video_Fragment.userId, mVideoItems.get(position).getUsername(), mVideoItems.get(position).getVideo());
                return taskList;
            }

            @Override
            protected void onPostExecute(List<VideoLike> tasks) {
                super.onPostExecute(tasks);

                // An empty result means no like row exists, so the unliked icon is shown. One or
                // more rows show the liked icon.
                if (tasks.size() == 0) {
                    holder.video_like.setImageResource(R.drawable.unlike);
                } else {
                    holder.video_like.setImageResource(R.drawable.like);
                }

            }
        }

        new getLike().execute();
        // The icon shows whether a chat with this host already exists in User_Video_Fragment's
        // list. The click handler checks MainActivity.chatList instead.
        if (User_Video_Fragment.chatList.contains(mVideoItems.get(video_position).getUsername())) {
            holder.video_user_message.setImageDrawable(context.getResources().getDrawable(R.drawable.message));
        } else {
            holder.video_user_message.setImageDrawable(context.getResources().getDrawable(R.drawable.hi_icon));
        }
        holder.video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like is resolved again from the id text at tap time, not from the position
                // bound earlier.
                VideoShowModel videoShowModel = videoMap.get(holder.video_show_profile_id_text.getText().toString());
                @SuppressLint("StaticFieldLeak")
                class toggleLike extends AsyncTask<Void, Void, List<VideoLike>> {

                    @Override
                    protected List<VideoLike> doInBackground(Void... voids) {
                        List<VideoLike> taskList = DatabaseClient
                                .getInstance(context)
                                .getAppDatabase()
                                .videoLikeDAO()
                                .getListCount(User_Video_Fragment.userId, videoShowModel.getUsername(), videoShowModel.getVideo());
                        return taskList;
                    }

                    @Override
                    protected void onPostExecute(List<VideoLike> tasks) {
                        super.onPostExecute(tasks);

                        // Decides from the database, not from the icon. No row sets the liked icon
                        // and inserts a row; an existing row sets the unliked icon and deletes it.
                        if (tasks.size() == 0) {
                            holder.video_like.setImageResource(R.drawable.like);
                            AddVideoLike(User_Video_Fragment.userId, videoShowModel.getUsername(), videoShowModel.getVideo());
                        } else {
                            holder.video_like.setImageResource(R.drawable.unlike);
                            DeleteVideoLike(User_Video_Fragment.userId, videoShowModel.getUsername(), videoShowModel.getVideo());
                        }

                    }
                }

                new toggleLike().execute();
            }
        });

        holder.video_user_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoShowModel videoShowModel = videoMap.get(holder.video_show_profile_id_text.getText().toString());

                // Both directions of the room key are built by plain concatenation. User 101 and
                // host 205 give senderRoom "101205" and targetRoom "205101".
                senderRoom = userId + videoShowModel.getUsername();
                targetRoom = videoShowModel.getUsername() + userId;
                // Read before the branch, so the non-VIP limit check below uses the latest stored
                // count.
                msg_counter = sharedPreferences.getInt("msg_count",0);
                // An existing chat needs no greeting. The host's token is fetched first, so the
                // chat page receives it as an extra.
                if (MainActivity.chatList.contains(videoShowModel.getUsername())) {
                    //chat already exists, so open the chat page
                    users.child(videoShowModel.getUsername()).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            Log.e("token", String.valueOf(snapshot.getValue(String.class)));
                            target_firebase_token = snapshot.getValue(String.class);
                            Intent intent = new Intent(context, UserChatpage.class);
                            intent.putExtra("chat_extra", "video");
                            intent.putExtra("target_url", videoShowModel.getProfile_image());
                            intent.putExtra("target_name", videoShowModel.getName());
                            intent.putExtra("target_id", videoShowModel.getUsername());
                            intent.putExtra("country", videoShowModel.getCountry());
                            intent.putExtra("target_firebase_token", target_firebase_token);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                } else {
                    if (is_vip) {//start chat by sending hi message from any user and it not available in your chat list
                        MessageCounter messageCounter = new MessageCounter();
                        messageCounter.setUser_id(userId);
                        messageCounter.setHost_id(videoShowModel.getUsername());
                        messageCounter.setMsg_count(1);
                        addMessageCounter(messageCounter);
                        Toast.makeText(context, context.getResources().getString(R.string.message_sent_text), Toast.LENGTH_SHORT).show();
                        holder.video_user_message.setImageDrawable(context.getResources().getDrawable(R.drawable.message));
                        sendMessage(videoShowModel.getUsername(), video_position, videoShowModel);
                    } else {
                        // Counts 0 through 9 are allowed. At 9 the stored value becomes 10 and the
                        // greeting is sent; the next tap reads 10 and shows the upgrade dialog.
                        if (msg_counter < 10) {
                            // The count is committed before sending, so it rises even if the later
                            // Firebase writes fail.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("msg_count", msg_counter + 1);
                            editor.commit();
                            MessageCounter messageCounter = new MessageCounter();
                            messageCounter.setUser_id(userId);
                            messageCounter.setHost_id(videoShowModel.getUsername());
                            messageCounter.setMsg_count(1);
                            addMessageCounter(messageCounter);
                            holder.video_user_message.setImageDrawable(context.getResources().getDrawable(R.drawable.message));
                            Toast.makeText(context, context.getResources().getString(R.string.message_sent_text), Toast.LENGTH_SHORT).show();
                            sendMessage(videoShowModel.getUsername(), video_position, videoShowModel);
                        } else {
                            // The greeting limit is reached, so the VIP purchase dialog is offered
                            // instead.
                            showdialog(context);
                        }
                    }
                }
            }
        });

        holder.video_user_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoShowModel videoShowModel = videoMap.get(holder.video_show_profile_id_text.getText().toString());
                //check if the user has purchased the premium if not then show vip buy
                if (is_vip) {
                    // The balance checked here is the one read in the constructor.
                    if (diamonds_amt >= 300) {
                        // Both MainActivity's connected flag and, later, fetchAgoraToken's own
                        // network check must pass before a call starts.
                        if (MainActivity.isConnected) {
                            users.child(videoShowModel.getUsername()).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    Log.e("token", String.valueOf(snapshot.getValue(String.class)));
                                    target_firebase_token = snapshot.getValue(String.class);
                                    // The holder's value is the most recent one from its
                                    // connection listener. Hosts with no connection node read as
                                    // offline.
                                    profile_status = holder.profile_status;
                                    fetchAgoraToken(video_position, target_firebase_token, videoShowModel);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        } else {
                            Toast.makeText(context, R.string.internet_notavailable, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A VIP user below 300 diamonds is sent to the diamonds screen, tagged as
                        // coming from the video page.
                        Intent intent = new Intent(context, Mine_Diamonds_Activity.class);
                        intent.putExtra("from", "video");
                        context.startActivity(intent);
                    }
                } else {
                    // Non-VIP users are sent to the VIP screen no matter what their balance is.
                    Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                    intent.putExtra("from", "video");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Computes the age in whole years from a one-based month. The holder has its own copy of this
     * logic, and that copy is the one setVideoData uses.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, so a one-based month must be lowered by one.
        dob.set(year, month - 1, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Subtracts a year if the birthday has not come yet this year. Today at day 100 and a
        // birthday at day 200, with years 25 apart, gives 24.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        Integer ageInt = new Integer(age);
        return ageInt.toString();
    }

    final void fetchAgoraToken(int position, String target_firebase_token, VideoShowModel model) {

        // The active-network check is repeated here, so the request is never enqueued while
        // offline.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            // Made from the user id and the current epoch milliseconds, for example "101-"
            // followed by the time, so each call by the same user gets a new channel.
            channelName = userId + "-" + System.currentTimeMillis();

            // Retrofit enqueues the request on a background thread and runs these callbacks on the
            // main thread on Android. That is why the toasts and startActivity are called
            // directly.
            RetrofitClientInstance.getInstance()
                    .getMyApi()
                    .fetchAgoraToken(channelName, userId, "3600", "1").enqueue(new Callback<AgoraTokenModel>() {
                @Override
                public void onResponse(Call<AgoraTokenModel> call, Response<AgoraTokenModel> response) {

                    // A missing body, such as on a non-2xx response, only shows the generic error
                    // toast.
                    if (response.body() == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The server reports a failure through an error flag; its message is shown as
                    // a toast instead.
                    if (!response.body().getError()) {

                        Intent intent = new Intent(context, OutgoingVideoActivity.class);
                        intent.putExtra("from", "video");
                        intent.putExtra("target_firebase_token", target_firebase_token);
                        intent.putExtra("hostId", model.getUsername());
                        intent.putExtra("hostName", model.getName());
                        intent.putExtra("hostImage", model.getProfile_image());
                        intent.putExtra("online_status", profile_status);
                        intent.putExtra("channelName", channelName);
                        intent.putExtra("tokenUid", response.body().getTokenUid());
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AgoraTokenModel> call, Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the first "Hi" greeting to the host. It builds one record for the local chat table,
     * one for the chat list and an in-memory message, then updates both Firebase chat lists and
     * saves locally. It reads the senderRoom and targetRoom fields, so the message tap must set
     * them first.
     */
    final void sendMessage(String profileKey, int listPosition, VideoShowModel videoShowModel) {
        /// current date time
        Date date = new Date();
        TimeZone defaultTz = TimeZone.getDefault();
        // Six S letters print the milliseconds zero-padded to six digits, so 123 ms becomes
        // "000123". zzz appends the zone name.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");
        // When the zone prints as a GMT offset such as "GMT+05:30", only "+05:30" is kept.
        // Otherwise any "IST" name is replaced with the literal offset "+05:30".
        if (simpleDate.format(date).contains("GMT")) {
            dateStamp = simpleDate.format(date).replace("GMT", "");
        } else {
            dateStamp = simpleDate.format(date).replace("IST", "+05:30");
        }
        // This row goes to Room first. saveChatData then reads it back and pushes it to Firebase.
        ChatData chatData = new ChatData();
        chatData.setRoom(senderRoom);
        chatData.setDatetime(dateStamp);
        chatData.setSender_id(userId);
        chatData.setTarget_id(videoShowModel.getUsername());
        chatData.setMessage_type("text");
        chatData.setMessage("Hi");
        chatData.setAudio("");
        chatData.setImage("");
        // Kept in the adapter's messages field. The flow below does not read it.
        this.messages = new Messages();
        this.messages.setDatetime(dateStamp);
        this.messages.setSenderId(userId);
        this.messages.setTargetId(videoShowModel.getUsername());
        this.messages.setMessage_type("text");
        this.messages.setMessage("Hi");
        this.messages.setAudio("");
        this.messages.setImage("");


        // One ChatList object feeds the local insert and both Firebase chat-list entries. Only its
        // unread counter is changed between the writes.
        ChatList chatList = new ChatList();
        chatList.setTarget_id(videoShowModel.getUsername());
        chatList.setUser_id(userId);
        chatList.setTarget_image(videoShowModel.getProfile_image());
        chatList.setTarget_name(videoShowModel.getName());
        chatList.setTarget_firebase_token("");
        chatList.setMessage_type("text");
        chatList.setCountry(videoShowModel.getCountry());
        chatList.setLast_msg("Hi");
        // The chat data and the chat list share this day-month-time string. The chat list also
        // gets a second-precision timestamp.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("dd MMMM HH.mm");
        String time = timeStampFormat.format(new Date());
        chatData.setTimeStamp(time);
        chatList.setTime(time);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat timeStampFormat_msg = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
        String time_msg = timeStampFormat_msg.format(new Date());
        chatList.setTimeStamp(time_msg);
        chatList.setUser_name(userId);
        chatList.setUser_image(user_image);
        chatList.setUnread_messages_counter("0");

        //chat list for the sender
        firebaseDatabase.getReference().child("chatList").child(userId).child(senderRoom).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // No entry yet under chatList/<user>/<senderRoom>. The sender's entry is written
                // first, and the host's entry is written only after that write completes.
                if (snapshot.getValue() == null) {
                    //if a new message is coming for any user then it should be added to the chat list for messages
                    firebaseDatabase.getReference().child("chatList").child(userId).child(senderRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The sender's copy has already been written with counter "0". Only
                            // the host's copy under chatList/<host>/<targetRoom> gets an unread
                            // count of "1".
                            chatList.setUnread_messages_counter(String.valueOf(1));
                            firebaseDatabase.getReference().child("chatList").child(videoShowModel.getUsername()).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                }
                            });
                        }
                    });
                } else {
                    // For an existing entry, the sender's copy is overwritten with an unread count
                    // of "0" and the host's copy is written at once with "1".
                    snapshot.getRef().setValue(chatList);
                    chatList.setUnread_messages_counter(String.valueOf(1));
                    firebaseDatabase.getReference().child("chatList").child(videoShowModel.getUsername()).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // The local saves start right away and do not wait for the Firebase chat-list writes
        // above.
        saveChatList(chatList);
        saveChatData(chatData, videoShowModel.getUsername(), videoShowModel);
    }

    /**
     * Chains four steps in order: insert the chat row into Room, read back the last row for
     * senderRoom, write it under both rooms in Firebase, then notify the host.
     */
    private void saveChatData(ChatData taskList, String username, VideoShowModel videoShowModel) {

        @SuppressLint("StaticFieldLeak")
        class SaveChatData extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                // Room does not allow queries on the main thread, so the insert runs in
                // doInBackground.
                DatabaseClient.getInstance(context).getAppDatabase()
                        .chatDataDAO()
                        .insert(taskList);
                return null;
            }

            @Override
            protected void onPostExecute(Void tasks) {
                super.onPostExecute(tasks);
                @SuppressLint("StaticFieldLeak")
                class LastChat extends AsyncTask<Void, Void, ChatData> {

                    @Override
                    protected ChatData doInBackground(Void... voids) {
                        // Reads the latest stored row for the room, so the Firebase copy matches
                        // what Room now holds.
                        ChatData chatData = DatabaseClient
                                .getInstance(context)
                                .getAppDatabase()
                                .chatDataDAO()
                                .getLastForRoom(senderRoom);
                        return chatData;
                    }

                    @Override
                    protected void onPostExecute(ChatData chatData) {
                        super.onPostExecute(chatData);
                        // The message key is fixed as the sender id plus "1". User 101 writes key
                        // "1011", so a repeated greeting overwrites the same Firebase child.
                        chatData.setMsg_id(userId + "1");
                        firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").child(userId + "1").setValue(chatData).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The same object is given the host's key, for example "2051" for
                                // host 205, and written under targetRoom only after the sender's
                                // write has completed.
                                chatData.setMsg_id(username + "1");
                                firebaseDatabase.getReference().child("chats").child(targetRoom).child("messages").child(username + "1").setValue(chatData).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        //notify the receiver about the new message
                                        sendNotification("Hi", "text", username, videoShowModel);
                                    }
                                });
                            }
                        });

                    }
                }
                new LastChat().execute();
            }
        }
        new SaveChatData().execute();
    }

    /**
     * Reads the host's push token and posts a data message for it through the Api interface, using
     * a Retrofit client built for the FCM host. The response is only logged and failures are
     * ignored.
     */
    private void sendNotification(final String msg, String message_type, String username, VideoShowModel videoShowModel) {
        users.child(username).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.e("token", String.valueOf(snapshot.getValue(String.class)));
                target_firebase_token = snapshot.getValue(String.class);
                //use retrofit to send notification
                JsonObject jsonObject = new JsonObject();
                // "to" is the host's device token. If the token is missing, the value is null and
                // the field is sent as null or left out by Gson.
                jsonObject.addProperty("to", target_firebase_token);

                JsonObject NotificationData = new JsonObject();
                NotificationData.addProperty("title", "New Message");

                JsonObject detailData = new JsonObject();
                detailData.addProperty("message_type", message_type);
                detailData.addProperty("message", msg);
                detailData.addProperty("receiver_image", videoShowModel.getProfile_image());
                detailData.addProperty("receiver_name", videoShowModel.getName());
                // receiver_id carries the current user's id, and userId carries the host's
                // username.
                detailData.addProperty("receiver_id", userId);
                detailData.addProperty("userId", username);

                NotificationData.add("details", detailData);
                jsonObject.add("data", NotificationData);

                // A new Retrofit client with a Gson converter is built on every call. The request
                // path and headers come from Api.sendNotification.
                new Retrofit.Builder()
                        .baseUrl("https://fcm.googleapis.com")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(Api.class)
                        .sendNotification(jsonObject).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.e("response yes", response.toString());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Removes the page from the list and the pager at once, then stores the block in Room behind a
     * loading dialog. The position must be a valid index into mVideoItems.
     */
    final void postBlockUser(BlockUser blockUser, int position) {
        // The list changes before the notify calls, which the RecyclerView contract requires so
        // that the counts match.
        mVideoItems.remove(position);
        notifyItemRemoved(position);
        // Refreshes the pages after the removed one, since their positions have shifted down by
        // one.
        notifyItemRangeChanged(position, mVideoItems.size());
        // The dialog stays up until the background insert finishes and onPostExecute dismisses it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.loadingAlertDialog(context.getResources().getString(R.string.please_wait));
        @SuppressLint("StaticFieldLeak")
        class GetTasks extends AsyncTask<Void, Void, BlockUser> {

            @Override
            protected BlockUser doInBackground(Void... voids) {
                DatabaseClient.getInstance(context).getAppDatabase()
                        .blockUserDAO()
                        .insert(blockUser);
                return null;
            }

            @Override
            protected void onPostExecute(BlockUser tasks) {
                super.onPostExecute(tasks);
                loadingDialog.dismissDialog();
            }
        }
        new GetTasks().execute();
    }

    @Override
    public int getItemCount() {
        return mVideoItems.size();
    }

    /**
     * Deletes the like row that matches the user id, host username and video URL, running in the
     * background.
     */
    final void DeleteVideoLike(String userId, String hostId, String video_url) {
        VideoLike videoLike = new VideoLike();
        videoLike.setUser_id(userId);
        videoLike.setHost_id(hostId);
        videoLike.setVideo_url(video_url);
        @SuppressLint("StaticFieldLeak")
        class DeleteLike extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                // Deletes by the three key values directly. The VideoLike object built above is
                // not passed.
                DatabaseClient.getInstance(context).getAppDatabase()
                        .videoLikeDAO()
                        .deleteVideoLike(userId, hostId, video_url);
                return null;
            }

            @Override
            protected void onPostExecute(Void tasks) {
                super.onPostExecute(tasks);
            }
        }
        new DeleteLike().execute();
    }

    /**
     * Inserts a like row for the user, host and video in the background. The icon is changed by
     * the caller before this runs.
     */
    final void AddVideoLike(String userId, String hostId, String video_url) {
        VideoLike videoLike = new VideoLike();
        videoLike.setUser_id(userId);
        videoLike.setHost_id(hostId);
        videoLike.setVideo_url(video_url);

        @SuppressLint("StaticFieldLeak")
        class AddLike extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context).getAppDatabase()
                        .videoLikeDAO()
                        .insert(videoLike);
                return null;
            }

            @Override
            protected void onPostExecute(Void tasks) {
                super.onPostExecute(tasks);
            }
        }
        new AddLike().execute();
    }

    /**
     * Inserts the greeting's chat-list entry into Room in the background, separately from the
     * Firebase copies.
     */
    private void saveChatList(ChatList taskList) {

        @SuppressLint("StaticFieldLeak")
        class SaveChatList extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context).getAppDatabase()
                        .chatListDAO()
                        .insert(taskList);
                return null;
            }

            @Override
            protected void onPostExecute(Void tasks) {
                super.onPostExecute(tasks);

            }
        }
        new SaveChatList().execute();
    }

    /**
     * Shown when a non-VIP user has used up the greeting limit. Buying opens the VIP screen and
     * cancelling closes the dialog.
     */
    final void showdialog(Context context) {
        final Dialog builder = new Dialog(context);

        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        builder.setContentView(R.layout.dialog_after_hi_limit);

        Button cancel_vip_button_dialog = builder.findViewById(R.id.cancel_vip_button_dialog);
        Button buy_vip_button_dialog = builder.findViewById(R.id.buy_vip_button_dialog);

        buy_vip_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                // The flag lets the activity start from a Context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "video");
                context.startActivity(intent);
            }
        });

        cancel_vip_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Stores a counter row with a count of 1 for the user and host when a greeting is sent.
     */
    public void addMessageCounter(MessageCounter messageCounter) {
        //store the message counter in the local database
        @SuppressLint("StaticFieldLeak") class GetTasks extends AsyncTask<Void, Void, MessageCounter> {
            @Override
            protected MessageCounter doInBackground(Void... voids) {
                DatabaseClient.getInstance(context).getAppDatabase()
                        .messageCounterDAO()
                        .insert(messageCounter);
                return null;
            }

            @Override
            protected void onPostExecute(MessageCounter tasks) {
                super.onPostExecute(tasks);
            }
        }
        new GetTasks().execute();
    }

    /**
     * Runs when a page enters the window. It calls the holder's onPrepare and shows the item
     * view's tag as a toast.
     */
    @Override
    public void onViewAttachedToWindow(final VideoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.i("GoogleIO", "ViewAttached");
        holder.onPrepare();
        Toast.makeText(context, "" + holder.itemView.getTag(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Counterpart of attach. It stops the shared player and ends this page's online listener.
     */
    @Override
    public void onViewDetachedFromWindow(final VideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetach();
        // pages are not recycled (setIsRecyclable(false)): a page taken off the pager stops following its host
        holder.removeConnectionListener();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds one page's views. It also owns that page's Firebase online listener and the last
     * online state that listener reported.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        VideoView mVideoView;
        public int video_flag = 0;
        public int like_flag = 0;
        ProgressBar mProgressBar;
        final ImageView play_button;
        ImageView video_thumbnail;
        ImageView video_like;
        ImageView video_user_message;
        ImageView video_user_call;
        private final CircleImageView video_user_profile_button;
        private final TextView video_show_profile_age_text;
        private final TextView video_show_km_away_text;
        final TextView video_show_profile_id_text;
        private String age;
        private int distance;
        private final StyledPlayerView exoplayer_view;
        // the host's online state, followed by this page's connection listener
        boolean profile_status;
        DatabaseReference connectionReference;
        ValueEventListener connectionListener;

        /**
         * Every view is looked up once here. The bind code relies on these ids being present in
         * the video_view layout.
         */
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            mVideoView = itemView.findViewById(R.id.vv1);
            txtTitle = itemView.findViewById(R.id.video_show_profile_name);
            mProgressBar = itemView.findViewById(R.id.pg1);
            play_button = itemView.findViewById(R.id.play_button);
            video_like = itemView.findViewById(R.id.video_show_like_button);
            video_user_message = itemView.findViewById(R.id.video_show_message_button);
            video_user_call = itemView.findViewById(R.id.video_show_call_button);
            video_user_profile_button = itemView.findViewById(R.id.video_show_profile_button);
            video_show_profile_age_text = itemView.findViewById(R.id.video_show_profile_age_text);
            video_show_km_away_text = itemView.findViewById(R.id.video_show_km_away_text);
            video_show_profile_id_text = itemView.findViewById(R.id.video_show_profile_id_text);
            exoplayer_view = itemView.findViewById(R.id.exoplayer);
            video_thumbnail = itemView.findViewById(R.id.video_thumbnail);
        }

        /**
         * The reference and listener are always set together in onBindViewHolder, so a non-null
         * listener means the reference is also set. Clearing the listener makes a second call do
         * nothing.
         */
        void removeConnectionListener() {
            if (connectionListener != null) {
                connectionReference.removeEventListener(connectionListener);
                connectionListener = null;
            }
        }

        /**
         * Fills the page from its model and points both the VideoView and the shared ExoPlayer at
         * the same video URL.
         */
        void setVideoData(int position, VideoShowModel resources, Activity context, String country) {
            // The player is created only if none exists yet, and then every page uses it.
            if (User_Video_Fragment.player == null) {
                User_Video_Fragment.player = new ExoPlayer.Builder(context).build();
            }
            txtTitle.setText(resources.getName());
            // The VideoView's prepared callback below is the one that sets the shared is_prepared
            // flag.
            mVideoView.setVideoPath(resources.getVideo());
            video_show_profile_id_text.setText(resources.getUsername());
            Glide.with(context).load(resources.getProfile_image()).placeholder(R.drawable.female).error(R.drawable.female).into(video_user_profile_button);
            // Keeps the part of the date of birth before "T". A value with no "T" is used whole.
            String date = resources.getDob().split("T")[0];
            // an empty or malformed date of birth leaves the age out
            if (date.matches("\\d+-\\d+-\\d+")) {
                // The regex guarantees three numeric groups, so these parses cannot fail on
                // format.
                int year = Integer.parseInt(date.split("-")[0]);
                int mon = Integer.parseInt(date.split("-")[1]);
                int day = Integer.parseInt(date.split("-")[2]);
                if (Integer.parseInt(resources.getUsername()) >= 40000 && Integer.parseInt(resources.getUsername()) <= 499999) {
                    age = getAge(year, mon, day);
                } else {
                    age = getAge(year, mon, day);
                }
                // A computed age of 17 shows the minimum-age text, and the stored age becomes
                // "18".
                if (age.equalsIgnoreCase("17")) {
                    video_show_profile_age_text.setText(context.getResources().getString(R.string.min_agetext));
                    age = "18";
                } else {
                    video_show_profile_age_text.setText(age);
                }
            }
            // Distance is random, not measured: the same country as the viewer gives a small range
            // and any other country a large one.
            if (country.equalsIgnoreCase(resources.getCountry())) {
                // Math.random() * 36 + 15 gives 15 to 50 after truncation. 0.5 gives 33.
                distance = (int) (Math.random() * (50 - 15 + 1) + 15);
            } else {
                // Math.random() * 8501 + 1500 gives 1500 to 10000 after truncation.
                distance = (int) (Math.random() * (10000 - 1500 + 1) + 1500);
            }
            video_show_km_away_text.setText(String.valueOf(distance) + " " + context.getResources().getString(R.string.km_away));
            mProgressBar.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.isMemoryCacheable();
            // Glide loads the video URL itself as the thumbnail, with the female placeholder used
            // while loading and on error.
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(resources.getVideo()).placeholder(R.drawable.female).error(R.drawable.female).into(video_thumbnail);
            // Preparation hides the spinner and shows the shared more-options button, so its
            // actions are reachable only once some page's video is ready.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    User_Video_Fragment.is_prepared = true;
                    mProgressBar.setVisibility(View.GONE);
                    User_Live_Video_Activity.video_more_options_button.setVisibility(View.VISIBLE);
                }
            });

            // The single shared player moves to whichever page was bound last, and its media item
            // is replaced each time.
            exoplayer_view.setPlayer(User_Video_Fragment.player);
            // Preparing with play-when-ready off buffers the video without starting playback.
            User_Video_Fragment.player.setPlayWhenReady(false);
            MediaItem mediaItem = MediaItem.fromUri(resources.getVideo());
            User_Video_Fragment.player.setMediaItem(mediaItem);
            User_Video_Fragment.player.prepare();
        }

        /**
         * Same rule as the adapter's getAge: the year difference, less one if this year's birthday
         * is still ahead.
         */
        public String getAge(int year, int month, int day) {
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            dob.set(year, month - 1, day);
            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            Integer ageInt = age;
            return ageInt.toString();
        }

        /**
         * Pauses and then releases the player shared through User_Video_Fragment.player.
         */
        public void onDetach() {
            User_Video_Fragment.player.pause();
            User_Video_Fragment.player.release();
        }

        /**
         * Called from onViewAttachedToWindow. It does nothing.
         */
        public void onPrepare() {

        }
    }
}
