/*
 * Drives a vertically paged feed of host videos. Each page shows only a thumbnail when bound. Once
 * selected, a page becomes the current page and gets the single shared player, the host's name,
 * age and distance, a live online-status listener, and handlers for like, Hi message, call,
 * profile, report and block. One TextureView is moved into whichever page is current, so only that
 * page renders video. Likes, message counters, blocks and chat rows go to the local database on
 * AsyncTasks. Chat lists, messages, tokens and online status use the Firebase app in
 * AGApplication.secondApp. Shared screen state lives in static fields of User_Video_Fragment and
 * User_Live_Video_Activity, which must be filled before pages are created or selected.
 */
package com.calledex.toto.view.user_Live_Video.demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.calledex.toto.WorkManager.VideoShowMessageWorker;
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
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Binding only sets thumbnails. Everything else happens in onPageSelected against mCurrentHolder,
 * so most handlers act on whichever page was selected last.
 */
public class MainAdapter extends VideoPlayAdapter<MainAdapter.ViewHolder> {
    /**
     * Static, so each new MainAdapter replaces the player that other code reaches through
     * MainAdapter.videoPlayer. The constructor also gives it a MediaPlayer if it has none.
     */
    public static VideoPlayer videoPlayer;
    /**
     * The single rendering surface for the whole feed. playVideo detaches it from its old parent
     * and adds it to the current page's frame.
     */
    private TextureView textureView;
    /**
     * Built fresh from the selected page's view rather than taken from binding. Every click
     * handler and async callback reads through it, so a callback that finishes after a newer
     * selection updates the newer page.
     */
    private ViewHolder mCurrentHolder;
    /**
     * Index into User_Video_Fragment.main_list of the selected page. It is also written to
     * preferences as video_show_position.
     */
    private int mCurrentPositions;
    private Context mContext;
    private LayoutInflater inflator;
    private final User_Video_Fragment fragment;
    private final Activity activity;

    /**
     * application
     */
    private final SharedPreferences sharedPreferences;

    private final String userId;
    private final String user_image;

    /**
     * Random distance recomputed on each selection by setVideoData. It is not tied to any real
     * location.
     */
    private int distance;
    /**
     * Last online value the status listener saw for the current host. It is false before the first
     * snapshot and when the node is missing, and is passed to the call screen as online_status.
     */
    private boolean profile_status;
    /**
     * This and the following user values are read once in the constructor. A change in preferences
     * is not seen until a new adapter is built.
     */
    private final boolean is_vip;
    /**
     * Kept as a string from preferences, with "0" when absent. diamonds_amt holds its parsed form.
     */
    private final String diamonds;
    private final int diamonds_amt;
    private final String country;

    private final FirebaseDatabase firebaseDatabase;
    /**
     * Node keyed by username whose Boolean child tells whether that user is online.
     */
    private final DatabaseReference connections;
    /**
     * Node keyed by user id; the firebase_token child is read before chats, calls and
     * notifications.
     */
    private final DatabaseReference users;
    // the online status listener of the page on screen (of whichever feed adapter selected it last)
    private static DatabaseReference statusReference;
    private static ValueEventListener statusListener;


    /**
     * The TextureView is created from the static User_Live_Video_Activity.context, so that
     * activity must have set it first.
     */
    public MainAdapter(Context context, Activity activity, User_Video_Fragment fragment) {
        mContext = context;
        this.fragment = fragment;
        this.activity = activity;
        videoPlayer = new VideoPlayer();
        if (videoPlayer.mediaPlayer == null) {
            videoPlayer.mediaPlayer = new MediaPlayer();
        }
        textureView = new TextureView(User_Live_Video_Activity.context);
        videoPlayer.setTextureView(textureView);

        /**
         * application
         */
        sharedPreferences = activity.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);


        /**
         * user
         */
        this.is_vip=sharedPreferences.getBoolean("is_vip",false);
        // Defaults to an empty string. Room names and message keys built from it then start with
        // nothing.
        this.userId=sharedPreferences.getString("userId","");
        // Profile image URL sent with the Hi worker data and stored in chat lists.
        this.user_image=sharedPreferences.getString("profile_image","");
        this.diamonds=sharedPreferences.getString("diamonds","0");
        this.country=sharedPreferences.getString("country","");

        // An empty stored balance counts as 0. A value such as "250" becomes 250. A non-numeric
        // value makes Integer.parseInt throw NumberFormatException and the adapter is never built.
        if(diamonds.equalsIgnoreCase("")){
            this.diamonds_amt=0;
        }else{
            this.diamonds_amt=Integer.parseInt(diamonds);
        }



        /**
         * firebase
         */
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        // Child of the database root; onPageSelected listens on connections/<host username>.
        connections = firebaseDatabase.getReference().child("connections");
        users = firebaseDatabase.getReference().child("users");


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created lazily on the first inflation and reused for every later page.
        if (inflator == null) {
            inflator = LayoutInflater.from(mContext);
        }
        // Inflated without attaching; the RecyclerView adds the view itself.
        final View view = inflator.inflate(R.layout.item_main, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // RESOURCE caches the decoded thumbnail on disk, so paging back to a page reloads it
        // without decoding the source again.
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(User_Video_Fragment.main_list.get(position).getVideoThumbnail())
                .apply(requestOptions).into(holder.ivCover);
    }

    @Override
    public int getItemCount() {
        // The count comes from the static list. Any change to main_list must be followed by a
        // notify call, or the view and the data disagree.
        return User_Video_Fragment.main_list.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the base adapter's id; stable ids are not used here.
        return super.getItemId(position);
    }

    /**
     * Makes the given page current. In order it plays its video, fills its labels, loads its like
     * state, stores the position, swaps the online listener and installs every click handler.
     * Handlers are reinstalled on each selection, and setOnClickListener replaces the previous one
     * on the same view.
     */
    @Override
    public void onPageSelected(int position, View itemView) {
        mCurrentPositions = position;
        mCurrentHolder = new ViewHolder(itemView);
        // Must run after mCurrentHolder is set, since playVideo moves the surface into that
        // holder's frame.
        playVideo();

        // Static so other screens and the handlers below read the same current item. Each handler
        // reads it at tap time, not at selection time.
        User_Video_Fragment.videoShowModel = User_Video_Fragment.main_list.get(mCurrentPositions);
        setVideoData(User_Video_Fragment.videoShowModel, mContext);
        fetchLike(mCurrentPositions);

        // commit writes synchronously on the main thread. The same two keys are written again on
        // report and block.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("video_show_report","true");
        editor.putString("video_show_position",String.valueOf(mCurrentPositions));
        editor.commit();


        /**
         * track the host's online status
         */
        if (statusListener != null) {
            statusReference.removeEventListener(statusListener);
        }
        // Keyed by the host's username. A username containing characters Firebase forbids in keys
        // makes child throw.
        statusReference = this.connections.child(User_Video_Fragment.videoShowModel.getUsername());
        statusListener = statusReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // The snapshot exists here, so the stored value is unboxed directly. A missing
                    // node is handled in the else branch.
                    boolean status=snapshot.getValue(Boolean.class);
                    if(status){
                        profile_status=true;
                    }else{
                        profile_status=false;
                    }
                }else{
                    profile_status=false;
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Tapping the video area toggles the shared MediaPlayer and shows the play overlay only
        // while paused.
        mCurrentHolder.video_show_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.mediaPlayer.isPlaying()) {
                    videoPlayer.mediaPlayer.pause();
                    mCurrentHolder.play_button.setVisibility(View.VISIBLE);
                } else {
                    mCurrentHolder.play_button.setVisibility(View.GONE);
                    videoPlayer.mediaPlayer.start();
                }
            }
        });


        // This options button belongs to the activity, not the page. Rebinding it on every
        // selection makes report and block act on the current host.
        User_Live_Video_Activity.video_more_options_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog reportbuilder=new Dialog(mContext);
                reportbuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                reportbuilder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // Transparent window background and no title, so only the layout's own drawing
                // shows.
                reportbuilder.setContentView(R.layout.dialog_video_report_block);

                ImageView blockButton=reportbuilder.findViewById(R.id.dialog_submit_block_button);
                ImageView reportButton=reportbuilder.findViewById(R.id.dialog_submit_report_button);

                LinearLayout quit_layout=reportbuilder.findViewById(R.id.dialog_layout_report_layout);
                quit_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportbuilder.dismiss();
                    }
                });

                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the current position before leaving for the report screen, the
                        // same way onPageSelected does.
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("video_show_report","true");
                        editor.putString("video_show_position",String.valueOf(mCurrentPositions));
                        editor.commit();


                        /**
                         * report profile neccessary info
                         */
                        Intent intent=new Intent(mContext, Report_Profile_Activity.class);
                        intent.putExtra("userId",userId);
                        // Host id is read from the label setVideoData filled, and goes in as a
                        // CharSequence extra.
                        intent.putExtra("hostId",mCurrentHolder.video_show_profile_id_text.getText());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });

                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The report dialog is closed before the confirmation dialog opens, so at
                        // most one of the two is visible.
                        reportbuilder.dismiss();

                        final Dialog builder=new Dialog(mContext);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        builder.setContentView(R.layout.block_user_dialog);

                        Button cancelButton=builder.findViewById(R.id.cancel_block_user_logout_dialog_button);
                        Button blockUserButton=builder.findViewById(R.id.block_user_dialog_button);


                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });

                        blockUserButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final BlockUser blockUser=new BlockUser();
                                // The block record takes id and name from the displayed labels,
                                // and the image URL from the static current model.
                                blockUser.setProfile_id(mCurrentHolder.video_show_profile_id_text.getText().toString());
                                blockUser.setProfile_name(mCurrentHolder.txtTitle.getText().toString());
                                blockUser.setProfile_url(User_Video_Fragment.videoShowModel.getProfile_image());
                                final Date data = Calendar.getInstance().getTime();
                                // Formatted with the device's default locale and time zone, so the
                                // stored block date is display text, not a sortable value.
                                final SimpleDateFormat dft = new SimpleDateFormat("MMM dd, yyyy hh:mm aaa");
                                final String remark_date = dft.format(data);
                                blockUser.setProfile_block_date(remark_date);
                                blockUser.setBlock_by_id(userId);
                                builder.dismiss();
                                // The confirmation dialog is dismissed before the insert starts,
                                // and postBlockUser then shows its own loading dialog.
                                postBlockUser(blockUser,mCurrentHolder);

                            }
                        });
                        builder.show();

                    }
                });

                reportbuilder.show();


            }
        });

        // Opens the host profile after stopping playback. The distance sent here is drawn
        // separately from the one shown on the page: nextDouble lies in [0,1), times 16 plus 15
        // gives [15,31), and the int cast yields 15 to 30.
        mCurrentHolder.video_user_profile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.stop();
                Random rand = new Random();
                int randomnumber = (int) (rand.nextDouble() * 16 + 15);
                Log.e("data", User_Video_Fragment.videoShowModel.toString());
                final Intent intent = new Intent(mContext, UserProfileView.class);
                intent.putExtra("data", mCurrentHolder.video_show_profile_id_text.getText());
                intent.putExtra("distance", String.valueOf(randomnumber));
                intent.putExtra("from", "video");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started through the fragment's static context with FLAG_ACTIVITY_NEW_TASK, not
                // through mContext.
                User_Video_Fragment.main_context.startActivity(intent);
            }
        });


        // Toggles the like in the local database. The lookup runs on a background thread, and the
        // icon and the write are chosen in onPostExecute on the main thread.
        mCurrentHolder.video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class getLike extends AsyncTask<Void, Void, List<VideoLike>> {

                    @Override
                    protected List<VideoLike> doInBackground(Void... voids) {
                        List<VideoLike> videoLikes = DatabaseClient.getInstance(mContext).getAppDatabase()
                                .videoLikeDAO()
                                .getListCount(User_Video_Fragment.userId, User_Video_Fragment.videoShowModel.getUsername(), User_Video_Fragment.videoShowModel.getVideo());
                        return videoLikes;
                    }

                    @Override
                    protected void onPostExecute(List<VideoLike> videoTaskItems) {
                        super.onPostExecute(videoTaskItems);
                        // No stored row means the video is not yet liked. The like icon is shown
                        // and a row inserted; otherwise the unlike icon is shown and the row
                        // deleted. fetchLike maps the same states the other way round, because it
                        // shows the state before any tap.
                        if (videoTaskItems.size() == 0) {
                            mCurrentHolder.video_like.setImageResource(R.drawable.like);
                            AddVideoLike(User_Video_Fragment.userId, User_Video_Fragment.videoShowModel.getUsername(), User_Video_Fragment.videoShowModel.getVideo());

                        } else {
                            mCurrentHolder.video_like.setImageResource(R.drawable.unlike);
                            DeleteVideoLike(User_Video_Fragment.userId, User_Video_Fragment.videoShowModel.getUsername(), User_Video_Fragment.videoShowModel.getVideo());
                        }

                    }
                }
                getLike like = new getLike();
                like.execute();
            }
        });


        // A host already in chatList shows the message icon. Any other host shows the Hi icon,
        // which the Hi branch below switches after sending.
        if (User_Video_Fragment.chatList.contains(User_Video_Fragment.main_list.get(mCurrentPositions).getUsername())) {
            mCurrentHolder.video_user_message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message));
        } else {
            mCurrentHolder.video_user_message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hi_icon));
        }

        mCurrentHolder.video_user_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rooms are plain concatenations, so user u1 and host h2 give senderRoom "u1h2"
                // and targetRoom "h2u1". Both are fields the worker data and the chat methods read
                // later.
                senderRoom = userId + User_Video_Fragment.videoShowModel.getUsername();
                targetRoom = User_Video_Fragment.videoShowModel.getUsername() + userId;
                // The free Hi count is read from preferences on every tap, so other screens
                // writing msg_count affect it.
                msg_counter=sharedPreferences.getInt("msg_count",0);

                // Hosts already chatted with open the chat page. Any other host gets a Hi through
                // the worker, subject to the VIP and count rules below.
                if (User_Video_Fragment.chatList.contains(User_Video_Fragment.videoShowModel.getUsername())) {

                    // The chat opens once the host's token is read, so the chat page carries it.
                    users.child(User_Video_Fragment.videoShowModel.getUsername()).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            Log.e("token", String.valueOf(snapshot.getValue(String.class)));
                            target_firebase_token = snapshot.getValue(String.class);
                            final Intent intent = new Intent(mContext, UserChatpage.class);
                            intent.putExtra("chat_extra", "video");
                            intent.putExtra("target_url", User_Video_Fragment.videoShowModel.getProfile_image());
                            intent.putExtra("target_name", User_Video_Fragment.videoShowModel.getName());
                            intent.putExtra("target_id", User_Video_Fragment.videoShowModel.getUsername());
                            intent.putExtra("country",User_Video_Fragment.videoShowModel.getCountry());
                            intent.putExtra("target_firebase_token", target_firebase_token);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                } else {

                    // VIP users are not counted against msg_count. Each Hi still records a
                    // MessageCounter row and enqueues the worker.
                    if (is_vip) {
                        final MessageCounter messageCounter=new MessageCounter();
                        messageCounter.setUser_id(userId);
                        messageCounter.setHost_id(User_Video_Fragment.videoShowModel.getUsername());
                        messageCounter.setMsg_count(1);
                        addMessageCounter(messageCounter);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.message_sent_text), Toast.LENGTH_SHORT).show();
                        mCurrentHolder.video_user_message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message));
                        startMessageWorker();
                    } else {
                        // Non-VIP users get ten Hi messages in total. Counts 0 to 9 pass and are
                        // stored incremented, so a user at 9 stores 10. Their next tap reaches
                        // showdialog instead.
                        if (msg_counter < 10) {

                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putInt("msg_count",msg_counter+1);
                            editor.commit();

                            final MessageCounter messageCounter=new MessageCounter();
                            messageCounter.setUser_id(userId);
                            messageCounter.setHost_id(User_Video_Fragment.videoShowModel.getUsername());
                            messageCounter.setMsg_count(1);
                            addMessageCounter(messageCounter);
                            mCurrentHolder.video_user_message.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message));
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.message_sent_text), Toast.LENGTH_SHORT).show();
                            startMessageWorker();

                        } else {
                            showdialog(mContext);
                        }
                    }
                }


            }
        });


        // Calls need VIP status and at least 300 diamonds, both as read in the constructor.
        // Failing either check opens the matching purchase screen instead.
        mCurrentHolder.video_user_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (is_vip) {
                    if(diamonds_amt >= 300) {

                        // First gate on the static flag from MainActivity. fetchAgoraToken then
                        // checks the active network again before sending the request.
                        if(MainActivity.isConnected) {

                            // The call goes out once the host's token is read, so the call carries it.
                            users.child(User_Video_Fragment.videoShowModel.getUsername()).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    Log.e("token", String.valueOf(snapshot.getValue(String.class)));
                                    // Stored in the shared field, then passed on explicitly so the
                                    // token request uses the value from this read.
                                    target_firebase_token = snapshot.getValue(String.class);
                                    fetchAgoraToken(mCurrentPositions, target_firebase_token, User_Video_Fragment.videoShowModel);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }else{
                            Toast.makeText(mContext,R.string.internet_notavailable,Toast.LENGTH_SHORT).show();
                        }




                    }else{
                        // Enough VIP status but too few diamonds: the diamonds screen is opened
                        // with from=video.
                        final Intent intent=new Intent(mContext, Mine_Diamonds_Activity.class);
                        intent.putExtra("from","video");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }

                } else {
                    final Intent intent = new Intent(mContext, Mine_My_Vip_Activity.class);
                    intent.putExtra("from", "video");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

    }


    /**
     * Shared by postBlockUser, which creates a new instance on every block.
     */
    private LoadingDialog loadingDialog;
    /**
     * Requests a call token for a new channel and, on success, starts the outgoing call screen
     * with the host's details. A null body, an error flag or a network failure each end in a toast
     * and no call.
     */
    private void fetchAgoraToken(int positions, String target_firebase_token, VideoShowModel videoShowModel) {
            ConnectivityManager cm =   (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // The channel name is the local user id, a dash and the current time in
                // milliseconds. It is kept in a field that the response callback reads when
                // building the intent.
                channelName = userId + "-" + System.currentTimeMillis();
                RetrofitClientInstance.getInstance().getMyApi().fetchAgoraToken(channelName, userId, "3600", "1").enqueue(new Callback<AgoraTokenModel>() {
                    @Override
                    public void onResponse(Call<AgoraTokenModel> call, Response<AgoraTokenModel> response) {
                        // A response without a parsable body, such as an HTTP error, stops here
                        // before getError is read.
                        if (response.body() == null) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!response.body().getError()) {
                            final Intent intent = new Intent(mContext, OutgoingVideoActivity.class);
                            intent.putExtra("from", "video");
                            intent.putExtra("target_firebase_token", target_firebase_token);
                            intent.putExtra("hostId", videoShowModel.getUsername());
                            intent.putExtra("hostName", videoShowModel.getName());
                            intent.putExtra("hostImage", videoShowModel.getProfile_image());
                            // Sends the last online value the status listener recorded, not a
                            // fresh read.
                            intent.putExtra("online_status", profile_status);
                            intent.putExtra("channelName", channelName);
                            // The uid comes from the token response body and goes to the call
                            // screen with the channel name.
                            intent.putExtra("tokenUid", response.body().getTokenUid());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AgoraTokenModel> call, Throwable t) {
                        Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
            }


    }


    /**
     * The Hi is sent as background work: VideoShowMessageWorker writes it to the host of the video
     * on screen, with the rooms worked out on the tap.
     */
    private void startMessageWorker() {
        // Input data is limited to strings: the current model goes in as its toString text, and
        // the rooms are those computed on the tap.
        Data data = new Data.Builder()
                .putString("target_id", User_Video_Fragment.videoShowModel.getUsername())
                .putString("video_model", User_Video_Fragment.videoShowModel.toString())
                .putString("user_id", userId)
                .putString("user_image", user_image)
                .putString("sender_room", senderRoom)
                .putString("target_room", targetRoom)
                .build();
        // A one-time request with no constraints, so WorkManager schedules it as soon as it can.
        WorkManager.getInstance(mContext).enqueue(new OneTimeWorkRequest.Builder(VideoShowMessageWorker.class).setInputData(data).build());
    }

    /**
     * Fields shared by the handlers and the chat methods. Each token read overwrites
     * target_firebase_token, so a later read replaces the value an earlier one stored.
     */
    private String senderRoom,targetRoom,target_firebase_token="";
    private String dateStamp,age;
    private Messages messages;
    private int msg_counter;
    /**
     * Builds the Hi as a local chat row, a message object and a chat-list entry. It then writes
     * the sender's and host's chat lists in Firebase and hands off to saveChatData. senderRoom and
     * targetRoom must already be set.
     */
    private void sendMessage(String targetId, int count, VideoShowModel videoShowModel) {

        // The host is added to chatList first, so the message button treats this host as an
        // existing chat on the next selection.
        User_Video_Fragment.chatList.add(videoShowModel.getUsername());


        final Date data = new Date();
        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");
        // The formatted zone name is stripped when it contains GMT, leaving the numeric offset.
        // Otherwise IST is replaced by its offset. Any other zone name is kept as formatted.
        if(dft.format(data).contains("GMT")){
            dateStamp=String.valueOf(dft.format(data).replace("GMT", ""));
        }else {
            dateStamp =String.valueOf(dft.format(data).replace("IST","+05:30"));
        }


        ChatData chatData=new ChatData();
        chatData.setRoom(senderRoom);
        chatData.setDatetime(dateStamp);
        chatData.setSender_id(userId);
        chatData.setTarget_id(videoShowModel.getUsername());
        chatData.setMessage_type("text");
        chatData.setMessage("Hi");
        chatData.setAudio("");
        chatData.setImage("");


        messages=new Messages();
        messages.setDatetime(dateStamp);
        messages.setSenderId(userId);
        messages.setTargetId(videoShowModel.getUsername());
        messages.setMessage_type("text");
        messages.setMessage("Hi");
        messages.setAudio("");
        messages.setImage("");


        // One ChatList object serves both sides. It starts with unread counter "0" for the sender
        // and is switched to "1" before the host's copy is written.
        final ChatList chatList=new ChatList();
        chatList.setTarget_id(videoShowModel.getUsername());
        chatList.setUser_id(userId);
        chatList.setTarget_image(videoShowModel.getProfile_image());
        chatList.setTarget_name(videoShowModel.getName());
        chatList.setTarget_firebase_token("");
        chatList.setMessage_type("text");
        chatList.setCountry(videoShowModel.getCountry());
        chatList.setLast_msg("Hi");



        // Two formats: a short display time for the chat row and list, and a longer stamp for the
        // list entry.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM HH.mm");
        String time = formatter.format(new Date());
        chatData.setTimeStamp(time);
        chatList.setTime(time);
        final SimpleDateFormat formatters = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
        String timeStamp = formatters.format(new Date());
        chatList.setTimeStamp(timeStamp);
        chatList.setUser_name(userId);
        chatList.setUser_image(user_image);
        String counter="0";
        chatList.setUnread_messages_counter(String.valueOf(counter));

        /**
         * add data to sender's and target's chatlist
         */
        firebaseDatabase.getReference().child("chatList")
                .child(userId)
                .child(senderRoom)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // No sender entry exists yet. The sender's list is written first and the
                        // host's copy only once that write completes.
                        if (snapshot.getValue() == null) {
                            firebaseDatabase.getReference().child("chatList")
                                    .child(userId)
                                    .child(senderRoom)
                                    .setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    int counter=1;
                                    chatList.setUnread_messages_counter(String.valueOf(counter));
                                    firebaseDatabase.getReference().child("chatList")
                                            .child(videoShowModel.getUsername())
                                            .child(targetRoom)
                                            .setValue(chatList)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {


                                                }
                                            });
                                }
                            });
                        } else {


                            //update last message
                            snapshot.getRef().setValue(chatList);
                            // An existing entry is overwritten with the new last message. The
                            // counter is changed only after the sender's write is issued, and the
                            // host's copy is then written with counter "1".
                            int counter=1;
                            chatList.setUnread_messages_counter(String.valueOf(counter));
                            firebaseDatabase.getReference().child("chatList")
                                    .child(videoShowModel.getUsername())
                                    .child(targetRoom)
                                    .setValue(chatList)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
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

        /**
         *  save to chat data local
         */
        saveChatData(chatData,targetId,videoShowModel);


    }



    /**
     * Chains three steps on the main thread. It inserts the row locally, reads back the latest row
     * for senderRoom, then writes it to the sender's and host's message nodes in turn and finally
     * sends the notification.
     */
    private void saveChatData(ChatData chatData, String targetId, VideoShowModel videoShowModel) {
        class SaveChatData extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext).getAppDatabase()
                        .chatDataDAO().insert(chatData);

                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);

                class LastChat extends AsyncTask<Void, Void, ChatData> {

                    @Override
                    protected ChatData doInBackground(Void... voids) {
                        // Returns the newest stored row for the room, which is the one just
                        // inserted unless another insert landed in between.
                        ChatData chatData= DatabaseClient.getInstance(mContext).getAppDatabase()
                                .chatDataDAO().getLastForRoom(senderRoom);

                        return chatData;
                    }

                    @Override
                    protected void onPostExecute(final ChatData o) {
                        super.onPostExecute(o);
                        final ChatData chatData=o;
                        // The key is the user id followed by "1" and does not change between
                        // sends. A second Hi in the same room overwrites the same message node
                        // instead of adding one.
                        chatData.setMsg_id(userId+"1");

                            firebaseDatabase.getReference().child("chats")
                                    .child(senderRoom)
                                    .child("messages")
                                    .child(userId+"1")
                                    .setValue(chatData)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // The same object is reused. Its id is changed to the
                                            // host's key only after the sender's write completes,
                                            // so each node gets its own id.
                                            chatData.setMsg_id(targetId+"1");
                                            firebaseDatabase.getReference().child("chats")
                                                    .child(targetRoom)
                                                    .child("messages")
                                                    .child(targetId+"1")
                                                    .setValue(chatData).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // The notification is sent only after both message
                                                    // writes complete, and always with the text "Hi".
                                                    sendNotification("Hi","text",targetId,videoShowModel);
                                                }
                                            });
                                        }
                                    });
                    }

                }
                LastChat last=new LastChat();
                last.execute();
            }
        }
        SaveChatData data=new SaveChatData();
        data.execute();

    }


    /**
     * Reads the host's token, then posts a push payload to the Firebase Cloud Messaging endpoint
     * through the Api interface. Any HTTP response, success or not, makes the fragment reset its
     * adapter.
     */
    private void sendNotification(String message, final String message_type, String target_id, final VideoShowModel videoShowModel) {


        users.child(target_id).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                target_firebase_token=snapshot.getValue(String.class);
                // Payload shape: "to" holds the token, and "data" holds a title plus a "details"
                // object with the message fields. receiver_id carries the local user's id and
                // userId carries the host's, as set here.
                final JsonObject to = new JsonObject();
                to.addProperty("to", target_firebase_token);

                final JsonObject notification_body = new JsonObject();
                notification_body.addProperty("title","New Message");

                final JsonObject data = new JsonObject();
                data.addProperty("message_type", message_type);
                data.addProperty("message", message);
                data.addProperty("receiver_image", videoShowModel.getProfile_image());
                data.addProperty("receiver_name", videoShowModel.getName());
                data.addProperty("receiver_id", userId);
                data.addProperty("userId", target_id);

                notification_body.add("details", data);
                to.add("data", notification_body);

                // A new Retrofit client is built for every notification, separate from
                // RetrofitClientInstance.
                new Retrofit.Builder()
                        .baseUrl("https://fcm.googleapis.com")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(Api.class)
                        .sendNotification(to)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Log.e("response yes", response.toString());
                                // Runs on any HTTP response, including error codes, since the
                                // response is not checked.
                                fragment.resetAdapter();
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
     * The parameter shadows the mContext field, so the dialog and intent use the context passed
     * in.
     */
    private void showdialog(final Context mContext) {
        final Dialog builder = new Dialog(mContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.dialog_after_hi_limit);


        Button no_button = builder.findViewById(R.id.cancel_vip_button_dialog);
        Button yes_button = builder.findViewById(R.id.buy_vip_button_dialog);


        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the VIP screen but leaves this dialog showing; only the other button
                // dismisses it.
                Intent intent = new Intent(mContext, Mine_My_Vip_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "video");
                mContext.startActivity(intent);
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();

    }


    /**
     * Inserts one counter row on a background thread. Nothing follows the insert, so callers
     * update the UI without waiting for it.
     */
    private void addMessageCounter(final MessageCounter messageCounter) {
        class GetTasks extends AsyncTask<Void, Void, MessageCounter> {

            @Override
            protected MessageCounter doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext).getAppDatabase()
                        .messageCounterDAO()
                        .insert(messageCounter);
                return null;
            }

            @Override
            protected void onPostExecute(MessageCounter tasks) {
                super.onPostExecute(tasks);
            }
        }
        GetTasks gt = new GetTasks();
        gt.execute();
    }


    /**
     * Deletes by the three keys passed in. The VideoLike built above is not passed to the DAO.
     */
    private void DeleteVideoLike(final String userId, final String hostId, final String video_url) {
        final VideoLike videoLike = new VideoLike();
        videoLike.setUser_id(userId);
        videoLike.setHost_id(hostId);
        videoLike.setVideo_url(video_url);
        class DeleteLike extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext).getAppDatabase()
                        .videoLikeDAO()
                        .deleteVideoLike(userId, hostId, video_url);
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);
            }
        }
        DeleteLike getTasks = new DeleteLike();
        getTasks.execute();
    }

    /**
     * Inserts a like row for user, host and video URL. Whether a duplicate is allowed depends on
     * the DAO.
     */
    private void AddVideoLike(final String userId, final String hostId, final String video_url) {
        final VideoLike videoLike = new VideoLike();
        videoLike.setUser_id(userId);
        videoLike.setHost_id(hostId);
        videoLike.setVideo_url(video_url);
        class AddLike extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext).getAppDatabase()
                        .videoLikeDAO()
                        .insert(videoLike);
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);
            }
        }
        AddLike getTasks = new AddLike();
        getTasks.execute();
    }



    /**
     * Reads whether the user liked the video at the given position and sets the icon when done. If
     * the user has paged on by then, the icon lands on the newer current page.
     */
    private void fetchLike(int video_position) {
        class getLike extends AsyncTask<Void, Void, List<VideoLike>> {

            @Override
            protected List<VideoLike> doInBackground(Void... voids) {
                List<VideoLike> videoLikes = DatabaseClient.getInstance(mContext).getAppDatabase()
                        .videoLikeDAO()
                        .getListCount(User_Video_Fragment.userId, User_Video_Fragment.main_list.get(video_position).getUsername(), User_Video_Fragment.main_list.get(video_position).getVideo());
                return videoLikes;
            }

            @Override
            protected void onPostExecute(List<VideoLike> videoTaskItems) {
                super.onPostExecute(videoTaskItems);
                if (videoTaskItems.size() == 0) {
                    // No row means the video is not liked yet, so the unlike icon shows its
                    // current state.
                    mCurrentHolder.video_like.setImageResource(R.drawable.unlike);

                } else {
                    mCurrentHolder.video_like.setImageResource(R.drawable.like);
                }

            }
        }
        getLike like = new getLike();
        like.execute();
    }

    /**
     * Block User
     */
    private void postBlockUser(final BlockUser blockUser, final ViewHolder mCurrentHolder) {


        // Blocking first records the position in preferences, then shows a loading dialog while
        // the block row is inserted. After that it stops playback and opens MainActivity in a new
        // task.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("video_show_report","true");
        editor.putString("video_show_position",String.valueOf(mCurrentPositions));
        editor.commit();


        // Created from the activity rather than mContext and kept in the field so onPostExecute
        // can dismiss it.
        loadingDialog=new LoadingDialog(activity);
        loadingDialog.loadingAlertDialog(mContext.getResources().getString(R.string.please_wait));
        class GetTasks extends AsyncTask<Void, Void, BlockUser> {

            @Override
            protected BlockUser doInBackground(Void... voids) {
                DatabaseClient.getInstance(mContext).getAppDatabase()
                        .blockUserDAO()
                        .insert(blockUser);
                return null;
            }

            @Override
            protected void onPostExecute(BlockUser tasks) {
                super.onPostExecute(tasks);
                // Playback is stopped before leaving, because the static player would otherwise
                // keep playing behind MainActivity.
                videoPlayer.stop();
                loadingDialog.dismissDialog();

                Intent intent=new Intent(mContext,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);



            }
        }
        GetTasks gt = new GetTasks();
        gt.execute();


    }


    /**
     * notifyItemChanged rebinds the page, which here only reloads its thumbnail.
     */
    private void refreshView(int position) {
        notifyItemChanged(position);
    }

    /**
     * Fills the current page's labels from the model and shows the activity's options button. The
     * age is derived from the birth date and the distance is random.
     */
    private void setVideoData(VideoShowModel videoItem, Context mContext) {
        User_Live_Video_Activity.video_more_options_button.setVisibility(View.VISIBLE);
        mCurrentHolder.txtTitle.setText(videoItem.getName());
        mCurrentHolder.video_show_profile_id_text.setText(videoItem.getUsername());

        Glide.with(mContext)
                .load(videoItem.getProfile_image())
                .placeholder(R.drawable.female)
                .error(R.drawable.female)
                .into(mCurrentHolder.video_user_profile_button);

        // Expects dates like "1999-04-12T00:00:00": splitting on "T" and then "-" gives year 1999,
        // month 4, day 12. A date without three dash parts throws ArrayIndexOutOfBoundsException.
        String videoDob[] = videoItem.getDob().split("T");
        int year = Integer.parseInt(videoDob[0].split("-")[0]);
        int month = Integer.parseInt(videoDob[0].split("-")[1]);
        int day = Integer.parseInt(videoDob[0].split("-")[2]);

        age = getAge(year, month, day);

        // A computed age of 17 is shown as the min_agetext string, and the age field is set to
        // "18".
        if(age.equalsIgnoreCase("17")){
            mCurrentHolder.video_show_profile_age_text.setText(mContext.getResources().getString(R.string.min_agetext));
            age="18";
        }else{
            mCurrentHolder.video_show_profile_age_text.setText(age);
        }


        // Same country as the user gives nextDouble times 36 plus 15, so [15,51) cast to 15 to 50
        // km. Any other country gives [1500,10001) cast to 1500 to 10000 km.
        if (country.equalsIgnoreCase(videoItem.getCountry())) {
            Random rand = new Random();
            distance = (int) (rand.nextDouble() * 36 + 15);
        } else {
            Random rand = new Random();
            distance = (int) (rand.nextDouble() * 8501 + 1500);
        }
        // The number and the localized "km away" text are joined with a space.
        mCurrentHolder.video_show_km_away_text.setText(String.valueOf(distance) + " " + mContext.getResources().getString(R.string.km_away));

    }

    /**
     * Calculating Age
     */
    private String getAge(int year, int month, int day) {
        // Subtracts the birth year from the current year and takes one off if this year's day of
        // year is still before the birth date's. Someone born on 1 December, asked in June, gets
        // year difference minus one.
        Calendar cal = Calendar.getInstance();
        Calendar dob_a = Calendar.getInstance();
        // Calendar months start at zero, so the month from the date string is lowered by one.
        dob_a.set(year, month - 1, day);
        int age = cal.get(Calendar.YEAR) - dob_a.get(Calendar.YEAR);
        // Day of year is compared directly, so in leap years dates after February shift by one day
        // relative to other years.
        if (cal.get(Calendar.DAY_OF_YEAR) < dob_a.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return new Integer(age).toString();
    }

    /**
     * Resets the shared player, shows the loader, installs the state listener for the current
     * holder, puts the surface into this page's frame, and then sets the source and prepares. The
     * listener must be installed before prepare so that rendering start hides the cover.
     */
    private void playVideo() {
        videoPlayer.reset();
        mCurrentHolder.pbLoading.setVisibility(View.VISIBLE);
        // Each state change updates the cover and loader of mCurrentHolder as it is at callback
        // time. A new selection installs a new listener.
        videoPlayer.setOnStateChangeListener(new VideoPlayer.OnStateChangeListener() {
            @Override
            public void onReset() {
                mCurrentHolder.ivCover.setVisibility(View.VISIBLE);
                mCurrentHolder.pbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRenderingStart() {
                mCurrentHolder.ivCover.setVisibility(View.GONE);
                mCurrentHolder.pbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPause() {
                mCurrentHolder.pbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                mCurrentHolder.ivCover.setVisibility(View.VISIBLE);
                mCurrentHolder.pbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                // Starting again on completion makes every video loop until another page is
                // selected or the player is stopped.
                videoPlayer.start(); // looping
            }

            @Override
            public void onProgressUpdate(float progress) {
            }
        });
        // A view can have only one parent, and addView throws IllegalStateException otherwise. The
        // surface is removed from its old frame first and skipped if already in place.
        if (textureView.getParent() != mCurrentHolder.flVideo) {
            if (textureView.getParent() != null) {
                ((FrameLayout) textureView.getParent()).removeView(textureView);
            }
            mCurrentHolder.flVideo.addView(textureView);
        }

        // The source is taken from main_list at mCurrentPositions, so the position must be set
        // before playVideo runs.
        videoPlayer.setDataSource(User_Video_Fragment.main_list.get(mCurrentPositions).getVideo());
        videoPlayer.prepare();

    }

    /**
     * Releases the static player, which every adapter shares. It must not be used again until a
     * new MainAdapter replaces it.
     */
    public void release() {
        videoPlayer.release();

    }

    /**
     * Reads one frame from the video at the given path on the calling thread. With no time given,
     * the retriever picks a representative frame, and it may return null.
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        return mediaMetadataRetriever.getFrameAtTime();
    }

    private void saveChatList(ChatList chatList) {
    }

    /**
     * Looks up the page's views by id. Both onCreateViewHolder and onPageSelected build one from
     * the same layout, so the lookups must match item_main.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private String age;
        private int distance;
        private FrameLayout flVideo;
        private ImageView ivCover;
        private VideoLoadingProgressbar pbLoading;
        TextView txtTitle;
        VideoView mVideoView;
        ProgressBar mProgressBar;
        ImageView video_thumbnail;
        private ImageView play_button;
        public int video_flag = 0, like_flag = 0;
        RelativeLayout video_show_layout;
        ImageView video_like;
        ImageView video_user_message;
        ImageView  video_user_call;
        private CircleImageView video_user_profile_button;
        private TextView video_show_profile_age_text,video_show_km_away_text,video_show_profile_id_text;
        private StyledPlayerView exoplayer_view;


        ViewHolder(View itemView) {
            super(itemView);



            flVideo = (FrameLayout) itemView.findViewById(R.id.flVideo);
            ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
            pbLoading = (VideoLoadingProgressbar) itemView.findViewById(R.id.pbLoading);
            txtTitle = (TextView) itemView.findViewById(R.id.video_show_profile_name);
            play_button = (ImageView) itemView.findViewById(R.id.play_button);
            video_show_layout = (RelativeLayout) itemView.findViewById(R.id.video_show_layout);
            video_like = (ImageView) itemView.findViewById(R.id.video_show_like_button);
            video_user_message = (ImageView) itemView.findViewById(R.id.video_show_message_button);
            video_user_call = (ImageView) itemView.findViewById(R.id.video_show_call_button);
            video_user_profile_button=itemView.findViewById(R.id.video_show_profile_button);
            video_show_profile_age_text=itemView.findViewById(R.id.video_show_profile_age_text);
            video_show_km_away_text=itemView.findViewById(R.id.video_show_km_away_text);
            video_show_profile_id_text=itemView.findViewById(R.id.video_show_profile_id_text);


        }
    }

    /**
     * Set by fetchAgoraToken before each token request and read when the response arrives.
     */
    private String channelName;
}
