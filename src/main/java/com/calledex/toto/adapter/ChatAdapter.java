/*
 * Shows a chat conversation in a RecyclerView. Each ChatData row goes into the sent or the
 * received view group, depending on whether its sender id equals the signed-in user id stored in
 * shared preferences, and its message type picks which child views are shown. Audio playback runs
 * through one MediaPlayer held in a static field of UserChatpage. The adapter's selectedPosition
 * marks the message that should play, and a tap changes it and calls notifyDataSetChanged so that
 * the rebind starts playback. Tapping a call row either fetches a call token on the hosting
 * UserChatpage or opens the diamond or VIP screen, based on the cached diamond balance and the VIP
 * flag. Tapping a secret received image either opens it in UserChatpage's large image view or,
 * after a 100-diamond charge sent through Retrofit, marks it seen under the chat's Firebase
 * messages path.
 */
package com.calledex.toto.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.model.ApiResultModel.DiamondTransactionResponseModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides its own fields, the adapter reads and writes static state of UserChatpage: the shared
 * player, audio_type, display_flag, the target's name, URL, token and country, the VIP flag and
 * the large image views. Binding and tapping rows therefore act on whatever that screen currently
 * holds.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    Context context;
    ArrayList<ChatData> chatList;
    String user_id;
    SharedPreferences sharedPreferences;
    LayoutInflater inflater;
    /**
     * Adapter position of the audio message that should be playing, or -1 for none. The bind
     * starts playback for the row equal to it, and pause, completion and image taps set it back to
     * -1.
     */
    private int selectedPosition = -1;
    private String profile_image;
    /**
     * Playback offset in milliseconds, taken from MediaPlayer.getCurrentPosition at the moment a
     * message is paused.
     */
    private int media_position;
    /**
     * Replaced by a new Handler on every bind; the runnable in playCycle reposts itself on
     * whichever instance is current at that moment.
     */
    private Handler handler;
    private Runnable runnable;
    private int play_pause_flag;
    private String sender_id;
    private String target_id;
    private String fullName;
    private String zone_Id;
    private final FirebaseDatabase firebaseDatabase;
    private final DatabaseReference chatReference;
    /**
     * Room key formed by plain concatenation of the two ids, so sender "12" and target "34" give
     * "1234". It names the Firebase node whose messages carry the seen_image flags.
     */
    private String senderRoom;
    private Handler timeHandler;
    /**
     * Diamond balance parsed from shared preferences once, in the constructor. Call taps compare
     * against it and a photo unlock lowers it and writes it back, so changes made elsewhere after
     * construction are not seen here.
     */
    private int diamonds;


    /**
     * sender_id and target_id become the Firebase room key and the transaction ids, and fullName
     * is sent with unlock requests. Constructing the adapter also replaces UserChatpage's shared
     * player, so it should happen on the chat screen that owns that player.
     */
    public ChatAdapter(Context context, ArrayList<ChatData> chatList, String sender_id, String target_id, String fullName) {
        this.context = context;
        this.chatList = chatList;
        sharedPreferences = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // The user id and own avatar URL are read once here; the bind compares every message's
        // sender against this cached user_id.
        user_id = sharedPreferences.getString("userId", "");
        profile_image = sharedPreferences.getString("profile_image", "");
        this.sender_id = sender_id;
        this.target_id = target_id;
        this.fullName = fullName;
        senderRoom = sender_id + target_id;
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        // Points at chats/<senderRoom>/messages in the database of AGApplication.secondApp, the
        // same path the unlock flow writes seen_image under.
        chatReference = firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages");
        // Integer.parseInt throws NumberFormatException if the stored value is not a number; a
        // missing key gives 0.
        diamonds = Integer.parseInt(sharedPreferences.getString("diamonds", "0"));
        // A new list shows no message playing, so the previous list's player is let go.
        if (UserChatpage.mediaPlayer != null)
            UserChatpage.mediaPlayer.release();
        // A fresh player is stored at once, so that the sent-side handlers, which call the static
        // player without a null check, find an instance.
        UserChatpage.mediaPlayer = new MediaPlayer();
        // Used by pause to drop callbacks and by playCycle to post its first tick.
        timeHandler = new Handler();
    }

    @NonNull
    @Override
    public ChatAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which holds both sides and all message kinds.
        // onBindViewHolder chooses what is visible, so viewType plays no part.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatAdapter.MyViewHolder holder, int listposition) {
        // The holder's current binding position is used rather than listposition. The click
        // handlers below call it again, so they act on where the row sits at tap time.
        int position = holder.getBindingAdapterPosition();
        ChatData messages = chatList.get(position);
        // The branches below switch views on but never back off, so a holder reused for a
        // different message could keep the previous message's views. Marking it not recyclable
        // keeps it out of the recycled pool.
        holder.setIsRecyclable(false);

        // The static player may have been cleared by the hosting screen, so one is recreated
        // before any branch or listener uses it.
        if (UserChatpage.mediaPlayer == null)
            UserChatpage.mediaPlayer = new MediaPlayer();

        handler = new Handler();
        // A message counts as the user's own only when its sender id equals the cached userId.
        // Every other message, including call records from the other side, goes to the received
        // group.
        if (messages.getSender_id().equals(user_id)) {

            holder.senderlayoutRight.setVisibility(View.VISIBLE);

            // Own avatar from the stored profile_image URL, with the male drawable as placeholder
            // and as fallback on load error.
            Glide.with(context).
                    load(profile_image).placeholder(R.drawable.male).error(R.drawable.male)
                    .into(holder.senderUserImage);

            // Types compare case-insensitively, so "Text" and "TEXT" both take this branch. A type
            // matching none of the branches leaves only the empty group container visible.
            if (messages.getMessage_type().equalsIgnoreCase("text")) {
                holder.senderMessage.setVisibility(View.VISIBLE);
                holder.senderMessage.setText(messages.getMessage());
            } else if (messages.getMessage_type().equalsIgnoreCase("gift")) {
                holder.senderImage.setVisibility(View.VISIBLE);

                // Each gift name maps to one drawable by case-insensitive match, so "ROSE" shows
                // R.drawable.rose. The checks are independent ifs, and a name that matches none
                // leaves the image view without a newly set resource.
                if (messages.getMessage().equalsIgnoreCase("tea")) {
                    holder.senderImage.setImageResource(R.drawable.tea);
                }
                if (messages.getMessage().equalsIgnoreCase("Coffee")) {
                    holder.senderImage.setImageResource(R.drawable.coffee);
                }

                if (messages.getMessage().equalsIgnoreCase("Icecream")) {
                    holder.senderImage.setImageResource(R.drawable.icecream);
                }
                if (messages.getMessage().equalsIgnoreCase("Rose")) {
                    holder.senderImage.setImageResource(R.drawable.rose);
                }
                if (messages.getMessage().equalsIgnoreCase("Teddy")) {
                    holder.senderImage.setImageResource(R.drawable.teddy);
                }
                if (messages.getMessage().equalsIgnoreCase("Kiss")) {
                    holder.senderImage.setImageResource(R.drawable.kiss);
                }
                if (messages.getMessage().equalsIgnoreCase("Ring")) {
                    holder.senderImage.setImageResource(R.drawable.ring);
                }

                if (messages.getMessage().equalsIgnoreCase("Necklace")) {
                    holder.senderImage.setImageResource(R.drawable.neckless);
                }

            } else if (messages.getMessage_type().equalsIgnoreCase("audio")) {

                // The audio container is always shown. Playback is started from here only for the
                // selected row, which the tap handler set before calling notifyDataSetChanged.
                holder.senderFile.setVisibility(View.VISIBLE);

                // If the shared player is already playing, only the pause icon is set. Otherwise a
                // new player is built for this message's audio URL and started once asynchronous
                // preparation finishes, with a spinner standing in for the control until then.
                if (selectedPosition == position) {
                    if (UserChatpage.mediaPlayer.isPlaying()) {
                        holder.controls_audio_file_r.setImageResource(R.drawable.pause_audio);
                    } else {

                        holder.senderFileProgress.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the control's space in the layout while
                        // the spinner shows.
                        holder.controls_audio_file_r.setVisibility(View.INVISIBLE);
                        holder.controls_audio_file_r.setImageResource(R.drawable.pause_audio);

                        // The new instance replaces the static reference; on the tap path, the tap
                        // handler reset the previous player before triggering this rebind.
                        UserChatpage.mediaPlayer = new MediaPlayer();
                        try {
                            UserChatpage.mediaPlayer.setDataSource(messages.getAudio());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // start is called from the prepared callback because prepareAsync returns
                        // before the URL has loaded; calling start right after it would find the
                        // player not yet prepared.
                        UserChatpage.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                UserChatpage.mediaPlayer.start();
                                holder.senderFileProgress.setVisibility(View.GONE);
                                holder.controls_audio_file_r.setVisibility(View.VISIBLE);
                            }
                        });
                        UserChatpage.mediaPlayer.prepareAsync();
                    }
                }
            } else if (messages.getMessage_type().equalsIgnoreCase("call")) {

                // For call records the audio field carries the call length, shown in minutes: an
                // audio value of "5" reads "Video Call 5 min", and the timestamp text is shown as
                // stored.
                holder.layout_call_r.setVisibility(View.VISIBLE);
                holder.chat_call_host_image.setImageDrawable(context.getResources().getDrawable(R.drawable.done_video_call));
                holder.chat_call_host_duration.setText("Video Call " + messages.getAudio() + " min");
                holder.chat_call_host_time.setText(messages.getTimeStamp());

            } else if (messages.getMessage_type().equalsIgnoreCase("missed_call")) {

                // A missed call on the sent side is shown with the cancelled-call text and icon
                // instead of a duration.
                holder.layout_call_r.setVisibility(View.VISIBLE);
                holder.chat_call_host_image.setImageDrawable(context.getResources().getDrawable(R.drawable.missed_video_call));
                holder.chat_call_host_duration.setText(context.getResources().getString(R.string.video_call_cancelled_chat));
                holder.chat_call_host_time.setText(messages.getTimeStamp());
            }

        } else {

            // The target's avatar comes from UserChatpage.target_url; thumbnail(0.1f) first shows
            // a tenth-size version while the full image loads.
            holder.recieverlayoutLeft.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(UserChatpage.target_url)
                    .placeholder(R.drawable.female).thumbnail(0.1f).error(R.drawable.female)
                    .into(holder.recieverUserImage);

            if (messages.getMessage_type().equalsIgnoreCase("text")) {

                holder.recieverMessage.setVisibility(View.VISIBLE);
                holder.recieverMessage.setText(messages.getMessage());

            } else if (messages.getMessage_type().equalsIgnoreCase("private_photo")) {

                // The photo is loaded in full beneath the blur overlay layout. The overlay stays
                // visible until the message's seen_image is true, which the unlock flow below sets
                // in Firebase.
                holder.recieverImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(messages.getImage()).placeholder(R.drawable.female)
                        .error(R.drawable.female)
                        .into(holder.recieverImage);

                if (messages.getSeen_image()) {
                    holder.recieverBlurImagelayout.setVisibility(View.GONE);
                } else {
                    holder.recieverBlurImagelayout.setVisibility(View.VISIBLE);
                }

            } else if (messages.getMessage_type().equalsIgnoreCase("image")) {

                holder.recieverImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(messages.getImage()).placeholder(R.drawable.female)
                        .error(R.drawable.female)
                        .into(holder.recieverImage);

            } else if (messages.getMessage_type().equalsIgnoreCase("audio")) {

                holder.recieverFile.setVisibility(View.VISIBLE);

                // Same start logic as the sent side, plus a null check on the shared player.
                // Unselected received audio rows get the play icon, so the rebind after a
                // completion or after another row is selected turns a stale pause icon back.
                if (selectedPosition == position) {
                    if (UserChatpage.mediaPlayer != null) {
                        if (UserChatpage.mediaPlayer.isPlaying()) {
                            holder.reciever_controls_audio_file_l.setImageResource(R.drawable.pause_audio);
                        } else {
                            holder.recieverFileProgress.setVisibility(View.VISIBLE);
                            holder.reciever_controls_audio_file_l.setVisibility(View.INVISIBLE);
                            holder.reciever_controls_audio_file_l.setImageResource(R.drawable.pause_audio);

                            UserChatpage.mediaPlayer = new MediaPlayer();
                            try {
                                UserChatpage.mediaPlayer.setDataSource(messages.getAudio());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            UserChatpage.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    UserChatpage.mediaPlayer.start();
                                    holder.recieverFileProgress.setVisibility(View.GONE);
                                    holder.reciever_controls_audio_file_l.setVisibility(View.VISIBLE);
                                }
                            });
                            UserChatpage.mediaPlayer.prepareAsync();
                        }
                    }
                } else {
                    holder.reciever_controls_audio_file_l.setImageResource(R.drawable.play_audio);
                }
            } else if (messages.getMessage_type().equalsIgnoreCase("call")) {

                // Received call records mirror the sent ones, shown in the received call views
                // with the same "Video Call N min" text built from the audio field.
                holder.layout_call_l.setVisibility(View.VISIBLE);
                holder.chat_call_target_image.setImageDrawable(context.getResources().getDrawable(R.drawable.done_video_call));
                holder.chat_call_target_duration.setText("Video Call " + messages.getAudio() + " min");
                holder.chat_call_target_time.setText(messages.getTimeStamp());

            } else if (messages.getMessage_type().equalsIgnoreCase("missed_call")) {

                // A missed call from the other side uses its own icon and the missed-call text
                // rather than the cancelled text of the sent side.
                holder.layout_call_l.setVisibility(View.VISIBLE);
                holder.chat_call_target_image.setImageDrawable(context.getResources().getDrawable(R.drawable.missed_video_call_target));
                holder.chat_call_target_duration.setText(context.getResources().getString(R.string.missed_call_chat));
                holder.chat_call_target_time.setText(messages.getTimeStamp());
            }
        }

        // Tap on a sent audio message. audio_type records which side is playing so that an image
        // tap can pause it. On the already selected row the tap toggles between pause and a
        // rebuilt, restarted player; on any other row it takes the else branch and reselects.
        holder.senderFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserChatpage.audio_type = "send";
                if (selectedPosition == holder.getBindingAdapterPosition()) {
                    selectedPosition = holder.getBindingAdapterPosition();
                    if (UserChatpage.mediaPlayer.isPlaying()) {

                        holder.controls_audio_file_r.setImageResource(R.drawable.play_audio);
                        UserChatpage.mediaPlayer.pause();
                        // Offset in milliseconds captured right after pausing.
                        media_position = UserChatpage.mediaPlayer.getCurrentPosition();
                        timeHandler.removeCallbacks(null);
                        // Clearing the selection sends the next tap on this row through the else
                        // branch, where the rebind builds a new player. Playback therefore starts
                        // again from the beginning rather than from media_position.
                        selectedPosition = -1;

                    } else {

                        // Reached when the row is selected but the player is not playing, for
                        // example while a bind-started preparation is still running; a second
                        // player is then built for the same audio.
                        holder.senderFileProgress.setVisibility(View.VISIBLE);
                        holder.controls_audio_file_r.setVisibility(View.INVISIBLE);

                        holder.controls_audio_file_r.setImageResource(R.drawable.pause_audio);
                        UserChatpage.mediaPlayer = new MediaPlayer();
                        try {
                            UserChatpage.mediaPlayer.setDataSource(messages.getAudio());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        UserChatpage.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                holder.senderFileProgress.setVisibility(View.GONE);
                                holder.controls_audio_file_r.setVisibility(View.VISIBLE);
                                UserChatpage.mediaPlayer.start();
                                // The seek bar's maximum is set from the prepared player's
                                // duration, which MediaPlayer reports in milliseconds.
                                holder.progressBar_file_r.setMax(UserChatpage.mediaPlayer.getDuration());
                            }
                        });
                        UserChatpage.mediaPlayer.prepareAsync();
                    }
                } else {
                    // Whatever plays or prepares now stops; the rebind plays this message.
                    UserChatpage.mediaPlayer.reset();
                    selectedPosition = holder.getBindingAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });

        // Attached to whichever player the static field holds at the end of this bind, including
        // one just created in an audio branch above. Each bind sets it again, so the listener from
        // the last bound holder is the one in effect; players created later inside the click
        // handlers get no completion listener here.
        UserChatpage.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Only the received-side icon of the holder captured by this bind is changed. The
                // notifyDataSetChanged that follows rebinds every row with no selection.
                holder.reciever_controls_audio_file_l.setImageResource(R.drawable.play_audio);
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        });

        // Tap on a received audio message; same toggle and reselect logic as the sent side, but it
        // marks audio_type "received" and drives the reciever_ views.
        holder.recieverFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserChatpage.audio_type = "received";
                if (selectedPosition == holder.getBindingAdapterPosition()) {
                    selectedPosition = holder.getBindingAdapterPosition();
                    if (UserChatpage.mediaPlayer.isPlaying()) {

                        holder.reciever_controls_audio_file_l.setImageResource(R.drawable.play_audio);
                        UserChatpage.mediaPlayer.pause();
                        media_position = UserChatpage.mediaPlayer.getCurrentPosition();
                        timeHandler.removeCallbacks(null);
                        selectedPosition = -1;

                    } else {

                        holder.recieverFileProgress.setVisibility(View.VISIBLE);
                        holder.reciever_controls_audio_file_l.setVisibility(View.INVISIBLE);

                        holder.reciever_controls_audio_file_l.setImageResource(R.drawable.pause_audio);
                        UserChatpage.mediaPlayer = new MediaPlayer();
                        try {
                            UserChatpage.mediaPlayer.setDataSource(messages.getAudio());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        UserChatpage.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                holder.recieverFileProgress.setVisibility(View.GONE);
                                holder.reciever_controls_audio_file_l.setVisibility(View.VISIBLE);
                                UserChatpage.mediaPlayer.start();
                                holder.reciever_progressBar_file_l.setMax(UserChatpage.mediaPlayer.getDuration());
                            }
                        });
                        UserChatpage.mediaPlayer.prepareAsync();
                    }
                } else {
                    // Whatever plays or prepares now stops; the rebind plays this message.
                    UserChatpage.mediaPlayer.reset();
                    selectedPosition = holder.getBindingAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });

        // Returning true consumes every touch, so the seek bars can show progress but cannot be
        // dragged to seek.
        holder.reciever_progressBar_file_l.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        holder.progressBar_file_r.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tapping a sent call record offers a new call. VIP users with at least 300 cached
        // diamonds get a token fetch on the hosting activity: 300 passes, 299 does not. Other VIP
        // users go to the diamond screen and non-VIP users to the VIP screen, each carrying the
        // target's name, photo URL, id, Firebase token and country.
        holder.layout_call_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserChatpage.is_vip) {

                    //Check user has enough coins and call button
                    if (diamonds >= 300) {
                        //fetch token
                        ((UserChatpage) context).fetchAgoraToken();
                    } else {

                        Intent intent = new Intent(context, Mine_Diamonds_Activity.class);
                        intent.putExtra("from", "chat");
                        Bundle bundle = new Bundle();
                        bundle.putString("target_name", UserChatpage.target_name);
                        bundle.putString("target_url", UserChatpage.target_url);
                        bundle.putString("target_id", target_id);
                        bundle.putString("target_firebase_token", UserChatpage.target_firebase_token);
                        bundle.putString("country", UserChatpage.country);

                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                } else {

                    Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                    intent.putExtra("from", "chat");

                    Bundle bundle = new Bundle();
                    bundle.putString("target_name", UserChatpage.target_name);
                    bundle.putString("target_url", UserChatpage.target_url);
                    bundle.putString("target_id", target_id);
                    bundle.putString("target_firebase_token", UserChatpage.target_firebase_token);
                    bundle.putString("country", UserChatpage.country);

                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        });

        // Received call records route exactly as sent ones: token fetch, diamond screen or VIP
        // screen.
        holder.layout_call_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserChatpage.is_vip) {

                    //Check user has enough coins and call button
                    if (diamonds >= 300) {
                        //fetch token
                        ((UserChatpage) context).fetchAgoraToken();
                    } else {

                        Intent intent = new Intent(context, Mine_Diamonds_Activity.class);
                        intent.putExtra("from", "chat");
                        Bundle bundle = new Bundle();
                        bundle.putString("target_name", UserChatpage.target_name);
                        bundle.putString("target_url", UserChatpage.target_url);
                        bundle.putString("target_id", target_id);
                        bundle.putString("target_firebase_token", UserChatpage.target_firebase_token);
                        bundle.putString("country", UserChatpage.country);

                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                } else {

                    Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                    intent.putExtra("from", "chat");

                    Bundle bundle = new Bundle();
                    bundle.putString("target_name", UserChatpage.target_name);
                    bundle.putString("target_url", UserChatpage.target_url);
                    bundle.putString("target_id", target_id);
                    bundle.putString("target_firebase_token", UserChatpage.target_firebase_token);
                    bundle.putString("country", UserChatpage.country);

                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        holder.recieverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any playing audio is paused first and the selection cleared, so a later rebind
                // does not restart it. Only this holder's icon views are set to play, not those of
                // the row that was actually playing.
                selectedPosition = -1;

                if (UserChatpage.audio_type.equalsIgnoreCase("received")) {

                    holder.reciever_controls_audio_file_l.setImageResource(R.drawable.play_audio);
                    UserChatpage.mediaPlayer.pause();
                    UserChatpage.audio_type = "";

                } else if (UserChatpage.audio_type.equalsIgnoreCase("send")) {

                    holder.controls_audio_file_r.setImageResource(R.drawable.play_audio);
                    UserChatpage.mediaPlayer.pause();
                    UserChatpage.audio_type = "";
                }

                // Secret images open only once seen_image is true; otherwise an unlock dialog is
                // offered. Images not flagged secret open straight away in the same large view.
                if (messages.getSecret_image()) {

                    if (messages.getSeen_image()) {

                        UserChatpage.display_flag = "image";
                        UserChatpage.big_image_layout.setVisibility(View.VISIBLE);
                        UserChatpage.mBigImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(messages.getImage()).placeholder(R.drawable.female).error(R.drawable.female)
                                .into(UserChatpage.mBigImage);


                    } else {
                        // Untitled dialog built from dialog_unlock_image with a transparent window
                        // background; both buttons dismiss it before doing anything else.
                        final Dialog builder = new Dialog(v.getContext());
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.setContentView(R.layout.dialog_unlock_image);

                        Button cancel_unlock_button = builder.findViewById(R.id.cancel_unlock_button_dialog);
                        Button unlock_image_button = builder.findViewById(R.id.unlock_image_button_dialog);

                        unlock_image_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                builder.dismiss();

                                // The unlock costs 100 diamonds: a balance of 250 becomes 150 and
                                // is committed synchronously to preferences before the server
                                // request is sent. The request's outcome does not change the local
                                // balance afterwards.
                                if (diamonds >= 100) {

                                    diamonds = diamonds - 100;
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("diamonds", String.valueOf(diamonds));
                                    editor.commit();

                                    TimeZone tz = TimeZone.getDefault();

                                    // The zone id Asia/Calcutta is sent as Asia/Kolkata; every
                                    // other id is sent exactly as the device reports it.
                                    if (tz.getID().equalsIgnoreCase("Asia/Calcutta")) {
                                        zone_Id = "Asia/Kolkata";
                                    } else {
                                        zone_Id = tz.getID();
                                    }

                                    // Transaction body: the viewer as user_id, the target as
                                    // host_id, one private_photo unit worth 100 diamonds and 100
                                    // points, and isReceiveCall false.
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("user_id", sender_id);
                                    jsonObject.addProperty("host_id", target_id);
                                    jsonObject.addProperty("timeZone", zone_Id);
                                    jsonObject.addProperty("type", "private_photo");
                                    jsonObject.addProperty("yofun_name", fullName);
                                    jsonObject.addProperty("volumn", 1);
                                    jsonObject.addProperty("diamond", 100);
                                    jsonObject.addProperty("point", 100);
                                    jsonObject.addProperty("isReceiveCall", false);
                                    Log.e("cycle", jsonObject.toString());
                                    // enqueue sends the request off the UI thread; Retrofit on
                                    // Android delivers the callbacks on the main thread, where the
                                    // toasts and notify calls run.
                                    Call<DiamondTransactionResponseModel> sendDiamondTransactionDetails = RetrofitClientInstance.getInstance().getMyApi().sendDiamondTransactionDetails(jsonObject);
                                    sendDiamondTransactionDetails.enqueue(new Callback<DiamondTransactionResponseModel>() {
                                        @Override
                                        public void onResponse(Call<DiamondTransactionResponseModel> call, Response<DiamondTransactionResponseModel> response) {

                                            // A null body, as with a non-success HTTP response,
                                            // shows the generic error toast and stops before
                                            // reading the error flag.
                                            if (response.body() == null) {
                                                Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            if (!response.body().getError()) {

                                                Toast.makeText(context, R.string.photo_unlock_text, Toast.LENGTH_SHORT).show();
                                                // On success, seen_image under
                                                // chats/<senderRoom>/messages/<msg_id> is set true.
                                                // The list is rebound only after Firebase confirms
                                                // the write.
                                                chatReference.child(messages.getMsg_id())
                                                        .child("seen_image")
                                                        .setValue(true).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void unused) {
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            } else {
                                                // A server-side refusal shows the message text from
                                                // the response body.
                                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<DiamondTransactionResponseModel> call, Throwable t) {
                                            // Network or conversion failures show the throwable's
                                            // message.
                                            Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Balances under 100 make no request and leave the balance
                                    // untouched.
                                    Toast.makeText(context, context.getResources().getString(R.string.not_credit_to_open_secret_image), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        cancel_unlock_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else {
                    // Non-secret images skip the dialog and load straight into the large image
                    // view, with the female drawable as placeholder and fallback.
                    UserChatpage.big_image_layout.setVisibility(View.VISIBLE);
                    UserChatpage.mBigImage.setVisibility(View.VISIBLE);
                    UserChatpage.display_flag = "image";
                    Glide.with(context).load(messages.getImage()).placeholder(R.drawable.female).error(R.drawable.female)
                            .into(UserChatpage.mBigImage);
                }
            }
        });
    }

    /**
     * Takes a position and a duration in milliseconds. If playback has not reached the end, it
     * schedules a repeating tick every 2 seconds.
     */
    private void playCycle(final int timestamp, SeekBar progressBar, final int mediaDuration) {

        // Progress is set in whole seconds: a timestamp of 4500 ms gives 4.
        progressBar.setProgress(timestamp / 1000);

        if (timestamp < mediaDuration) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Once posted, the runnable only schedules itself again on handler every 2
                    // seconds; the progress value is set once, when playCycle is called.
                    handler.postDelayed(this, 2 * 1000);
                }
            };
            // The first tick goes through timeHandler, later ticks through handler.
            timeHandler.postDelayed(runnable, 2 * 1000);
        }
    }

    @Override
    public int getItemCount() {
        // One row per ChatData; an empty list shows no rows.
        return chatList.size();
    }

    /**
     * Looks up every view of the shared row layout once. Fields ending in _l or named reciever
     * belong to the received group and those ending in _r or named sender to the sent group,
     * matching how onBindViewHolder uses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView recieverUserImage;
        private final TextView recieverMessage;
        private final ImageView recieverImage;
        ImageView recieverBlurImage;
        RelativeLayout recieverBlurImagelayout;
        private final View recieverFile;
        private final ProgressBar recieverFileProgress;
        private final CircleImageView senderUserImage;
        private final TextView senderMessage;
        private final ImageView senderImage;
        private final View senderFile;
        private final ProgressBar senderFileProgress;
        private final View recieverlayoutLeft;
        private final View senderlayoutRight;
        private final ImageView reciever_controls_audio_file_l;
        private SeekBar reciever_progressBar_file_l;
        private ImageView controls_audio_file_r;
        private SeekBar progressBar_file_r;
        VoicePlayerView voicePlayerView;

        RelativeLayout layout_call_r;
        ImageView chat_call_host_image;
        TextView chat_call_host_duration;
        TextView chat_call_host_time;

        RelativeLayout layout_call_l;
        ImageView chat_call_target_image;
        TextView chat_call_target_duration;
        TextView chat_call_target_time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // The avatar image views come from the item_name ids, and both groups' call views are
            // looked up even though a row shows at most one of them.
            recieverUserImage = itemView.findViewById(R.id.item_name_l);
            recieverMessage = itemView.findViewById(R.id.item_msg_l);
            recieverImage = itemView.findViewById(R.id.item_img_l);
            recieverBlurImage = itemView.findViewById(R.id.item_img_blur_l);
            recieverBlurImagelayout = itemView.findViewById(R.id.item_img_blur_layout);
            recieverFile = itemView.findViewById(R.id.item_file_l);
            recieverFileProgress = itemView.findViewById(R.id.controls_audio_file_progress_l);
            senderUserImage = itemView.findViewById(R.id.item_name_r);
            senderMessage = itemView.findViewById(R.id.item_msg_r);
            senderImage = itemView.findViewById(R.id.item_img_r);
            senderFile = itemView.findViewById(R.id.item_file_r);
            senderFileProgress = itemView.findViewById(R.id.controls_audio_file_progress_r);
            recieverlayoutLeft = itemView.findViewById(R.id.item_layout_l);
            senderlayoutRight = itemView.findViewById(R.id.item_layout_r);
            reciever_controls_audio_file_l = itemView.findViewById(R.id.controls_audio_file_l);
            reciever_progressBar_file_l = itemView.findViewById(R.id.progressBar_file_l);
            controls_audio_file_r = itemView.findViewById(R.id.controls_audio_file_r);
            progressBar_file_r = itemView.findViewById(R.id.progressBar_file_r);

            voicePlayerView = itemView.findViewById(R.id.voicePlayerView);

            layout_call_r = itemView.findViewById(R.id.layout_call_r);
            chat_call_host_image = itemView.findViewById(R.id.chat_call_host_image);
            chat_call_host_duration = itemView.findViewById(R.id.chat_call_host_duration);
            chat_call_host_time = itemView.findViewById(R.id.chat_call_host_time);

            layout_call_l = itemView.findViewById(R.id.layout_call_l);
            chat_call_target_image = itemView.findViewById(R.id.chat_call_target_image);
            chat_call_target_duration = itemView.findViewById(R.id.chat_call_target_duration);
            chat_call_target_time = itemView.findViewById(R.id.chat_call_target_time);
        }
    }
}
