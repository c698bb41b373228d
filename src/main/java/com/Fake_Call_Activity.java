/*
 * Shows a ringing incoming-call screen for the caller named in the launching intent, and records
 * the call as missed as soon as the screen opens. It plays a ringtone on speakerphone and vibrates
 * on a loop until the user declines, accepts, or 15 seconds pass. Decline and the timeout open the
 * chat screen, while accept opens the VIP screen. On creation it writes a mirrored pair of
 * callList entries and updates the chatList entry for the pair of users, raising its unread count.
 * A live listener keeps sender_counter in step with the room's message count, and SaveChatData
 * uses it to build message ids.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.yofun.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Fake_Call_Activity extends AppCompatActivity {

    ImageView back_image;
    CircleImageView profile_image;
    TextView profile_name;
    LinearLayout accept, decline;
    private FirebaseDatabase firebaseDatabase;
    private String full_name, user_image, userId;
    private SharedPreferences sharedPreferences;
    /**
     * unread_msg_counter is written inside saveChatList's first read callback and read again when
     * the new ChatList is built.
     */
    private int diamonds, unread_msg_counter = 0;
    private MediaPlayer incoming_ring;
    private Context context;
    private Handler handler, handler1, vibratehandler;
    private Vibrator vibrator;
    private String incoming_firebase_token, incoming_id, incoming_name, incoming_image;
    private DatabaseReference chatReference;
    private String senderRoom, targetRoom, sender_msg_id;
    /**
     * sender_counter is the message count of chats/senderRoom/messages as last reported by
     * chatListener, and it stays 0 until the first callback arrives.
     */
    private long sender_counter = 0;
    private String channelName, channelToken;
    private boolean is_vip = false;
    private ValueEventListener chatListener;
    private int audioMode;
    private boolean speakerphoneOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_call);
        getSupportActionBar().hide();
        // This is the application context, not the activity, which is why the accept handler has
        // to add FLAG_ACTIVITY_NEW_TASK when starting an activity through it.
        context = getApplicationContext();
        initviews();
        // Every read and write here goes to the Firebase app held in AGApplication.secondApp, not
        // the default instance.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        full_name = sharedPreferences.getString("name", "");
        user_image = sharedPreferences.getString("profile_image", "");
        userId = sharedPreferences.getString("userId", "");
        Log.e("userId", userId);
        // Falls back to "0" when no value is stored, but a stored value that is not an integer
        // makes parseInt throw.
        diamonds = Integer.parseInt(sharedPreferences.getString("diamonds", "0"));
        is_vip = sharedPreferences.getBoolean("is_vip", false);
        Intent intent = getIntent();
        channelName = intent.getStringExtra("channel");
        channelToken = intent.getStringExtra("channelToken");
        incoming_name = intent.getStringExtra("name");
        incoming_image = intent.getStringExtra("image");
        incoming_id = intent.getStringExtra("id");
        incoming_firebase_token = intent.getStringExtra("firebase_token");
        // The room key is the two ids joined with no separator, so userId "12" and caller "34"
        // give "1234". A missing "id" extra gives a null id, and Java concatenates it as "12null".
        senderRoom = userId + incoming_id;
        Glide.with(this).load(incoming_image).placeholder(R.drawable.female).error(R.drawable.female).into(back_image);
        Glide.with(this).load(incoming_image).placeholder(R.drawable.female).error(R.drawable.female).into(profile_image);
        profile_name.setText(incoming_name);
        chatReference = firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages");
        // This listener stays registered until the screen is destroyed and fires on every change.
        // It keeps sender_counter equal to the current number of messages in the room.
        chatListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getChildrenCount() != 0) {
                    Log.e("data size target", String.valueOf(snapshot.getChildrenCount()));
                    sender_counter = snapshot.getChildrenCount();
                } else {
                    sender_counter = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        // Speakerphone is turned on so the ringtone plays out loud; onDestroy puts back the mode and
        // speakerphone state found here.
        audioMode = audioManager.getMode();
        speakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_CALL_SCREENING);
        audioManager.setSpeakerphoneOn(true);

        incoming_ring = MediaPlayer.create(Fake_Call_Activity.this, R.raw.incomming_ringtone);
        incoming_ring.start();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibratehandler = new Handler();
        // Vibrates for one second and reschedules itself every two seconds until callbacks are removed
        final Runnable r = new Runnable() {
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(1000);
                    }
                } catch (Exception e) {

                } finally {
                    // Rescheduling sits in finally so the loop keeps going even when vibrate
                    // throws. Posting every 2000 ms with a 1000 ms pulse gives about one second on
                    // and one second off.
                    vibratehandler.postDelayed(this, 2000);
                }
            }
        };
        vibratehandler.post(r);
        // The missed-call records are written here at startup, before the user answers, so
        // accepting does not change what is stored.
        SaveData("missed_call");
        handler = new Handler();
        // Only this activity's onPause and the two button handlers cancel this 15 second timeout.
        // Clearing vibratehandler removes the pending vibration runnable, and without that the
        // loop would continue after the ring stops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vibratehandler.removeCallbacksAndMessages(null);
                incoming_ring.stop();
                Intent intent1 = new Intent(context, Chat_NearBy_Chat_Activity.class);
                intent1.putExtra("position", "chat");
                startActivity(intent1);
            }
        }, 15000);

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibratehandler.removeCallbacksAndMessages(null);
                // Clearing the timeout here keeps the timer from opening the chat screen a second
                // time after the user declines.
                handler.removeCallbacksAndMessages(null);
                incoming_ring.stop();
                Intent intent1 = new Intent(context, Chat_NearBy_Chat_Activity.class);
                intent1.putExtra("position", "chat");
                // startActivity is called on the activity here, so no new-task flag is needed.
                // Nothing calls finish, so this screen stays on the back stack and gets onPause.
                startActivity(intent1);

            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stops the alerts and the 15 second timer and opens the VIP screen with
                // "from" set to "main".
                vibratehandler.removeCallbacksAndMessages(null);
                handler.removeCallbacksAndMessages(null);
                incoming_ring.stop();
                Intent intent1 = new Intent(context, Mine_My_Vip_Activity.class);
                intent1.putExtra("from", "main");
                // The application context has no task of its own, so starting an activity through
                // it needs FLAG_ACTIVITY_NEW_TASK.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        });

    }

    /**
     * Stops the ring, the vibration loop and the 15 second timer when the screen leaves the
     * foreground, so they don't keep going behind another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        vibratehandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        // A stopped MediaPlayer must be prepared again before it can restart, and nothing in this
        // class restarts it, so the ring does not resume when the user returns to this screen.
        incoming_ring.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed using the same object that addValueEventListener returned in
        // onCreate.
        chatReference.removeEventListener(chatListener);
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        // These are the mode and speakerphone state captured in onCreate before they were changed.
        audioManager.setMode(audioMode);
        audioManager.setSpeakerphoneOn(speakerphoneOn);
    }

    /**
     * Builds two mirror-image CallList records that share the same time strings. The first goes
     * under the user with the caller as host and type "in", the second under the caller with the
     * user as host and type "out". Times look like "05 March 14.07", and timestamps add seconds,
     * as in "05 March 14.07.09". The type argument only reaches saveChatList.
     */
    private void SaveData(String type) {
        CallList entity = new CallList();
        entity.setHost_id(incoming_id);
        entity.setUser_id(userId);
        entity.setHostImage(incoming_image);
        entity.setHostName(incoming_name);
        entity.setHostFirebaseToken("");
        entity.setType("in");
        String date = new SimpleDateFormat("dd MMMM HH.mm").format(new Date());
        entity.setTime(date);
        String date_time_stamp = new SimpleDateFormat("dd MMMM HH.mm.ss").format(new Date());
        entity.setTimeStamp(date_time_stamp);
        entity.setUserName(full_name);
        entity.setUserImage(user_image);

        CallList entity1 = new CallList();
        entity1.setHost_id(userId);
        entity1.setUser_id(incoming_id);
        entity1.setHostImage(user_image);
        entity1.setHostName(full_name);
        entity1.setHostFirebaseToken("");
        entity1.setType("out");
        entity1.setTime(date);
        entity1.setTimeStamp(date_time_stamp);
        entity1.setUserName(incoming_name);
        entity1.setUserImage(incoming_image);

        // The single read only serves to start the writes, and its snapshot is never inspected.
        // push() adds a new uniquely keyed child, so each call appends an entry rather than
        // replacing one.
        firebaseDatabase.getReference().child("callList").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                firebaseDatabase.getReference().child("callList").child(userId).push().setValue(entity).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The caller's entry is written only after the user's write completes, and
                        // onComplete runs whether that write succeeded or failed.
                        firebaseDatabase.getReference().child("callList").child(incoming_id).push().setValue(entity1).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // Runs right away, without waiting for the callList writes to finish.
        saveChatList(type);
    }

    private String dateStamp;

    /**
     * Writes one chat message into the room, with the caller as sender and this user as target.
     */
    private void SaveChatData(String type) {
        Date date = new Date();
        // SSSSSS pads the milliseconds to six digits, so 123 ms prints as "000123", and zzz prints
        // a short zone name such as "IST" or "GMT+05:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");

        // A "GMT+05:30" suffix loses its "GMT" and becomes "+05:30", and "IST" is rewritten to
        // "+05:30". Any other zone name stays as it is.
        if (dateFormat.format(date).contains("GMT")) {
            dateStamp = String.valueOf(dateFormat.format(date).replace("GMT", ""));
        } else {
            dateStamp = String.valueOf(dateFormat.format(date).replace("IST", "+05:30"));
        }

        ChatData obj = new ChatData();
        obj.setRoom(senderRoom);
        obj.setDatetime(dateStamp);
        obj.setSender_id(incoming_id);
        obj.setTarget_id(userId);
        obj.setMessage("0");
        obj.setAudio("0");
        obj.setImage("");
        // The id is the user id joined to the next message number, so user "12" with 4 messages
        // gives "125". setValue at that child replaces any message already stored under the same
        // id.
        sender_msg_id = userId + (sender_counter + 1);
        obj.setMsg_id(sender_msg_id);

        // The "a" pattern appends an AM/PM marker to the time.
        String timeStamp = new SimpleDateFormat("dd MMMM HH.mm a").format(new Date());
        obj.setTimeStamp(timeStamp);
        obj.setMessage_type(type);

        firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").child(sender_msg_id).setValue(obj).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }

    /**
     * Reads the chatList node for this pair, works out the next unread count, then writes a fresh
     * ChatList over that node.
     */
    private void saveChatList(String type) {
        String senderChatId = userId + incoming_id;
        firebaseDatabase.getReference().child("chatList").child(userId).child(senderChatId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A node with no children is treated as having no unread messages.
                if (snapshot.getChildrenCount() != 0) {
                    ChatList data = snapshot.getValue(ChatList.class);
                    Log.e("userId", userId + "--" + data.toString());
                    // A null or "0" counter counts as zero, and any other value must parse as an
                    // integer or parseInt throws. A stored "3" becomes 3 here and is saved as "4"
                    // below.
                    if (data.getUnread_messages_counter() == null || data.getUnread_messages_counter().equalsIgnoreCase("0")) {
                        unread_msg_counter = 0;
                    } else {
                        unread_msg_counter = Integer.parseInt(data.getUnread_messages_counter());
                    }

                } else {
                    unread_msg_counter = 0;
                }
                Log.e("notif unread", String.valueOf(unread_msg_counter));

                final ChatList chatList = new ChatList();
                chatList.setUser_id(userId);
                chatList.setTarget_id(incoming_id);
                chatList.setTarget_image(incoming_image);
                chatList.setTarget_name(incoming_name);
                chatList.setTarget_firebase_token("");
                chatList.setMessage_type("");
                // Only "call" and "missed_call" set a last message, and any other type leaves
                // last_msg at the ChatList default.
                if (type.equalsIgnoreCase("call")) {
                    chatList.setLast_msg(context.getResources().getString(R.string.video_call_text));
                } else if (type.equalsIgnoreCase("missed_call")) {
                    chatList.setLast_msg(context.getResources().getString(R.string.you_missed_call_chat));
                }
                String timeStamp = new SimpleDateFormat("dd MMMM HH.mm").format(new Date());
                chatList.setTime(timeStamp);
                String date_time_stamp = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss").format(new Date());
                chatList.setTimeStamp(date_time_stamp);
                chatList.setUser_name(full_name);
                chatList.setUser_image(user_image);
                chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                // Both branches replace the whole node at the same path with chatList, since
                // snapshot.getRef() points back to chatList/userId/senderChatId.
                firebaseDatabase.getReference().child("chatList").child(userId).child(senderChatId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.getValue() == null) {
                            firebaseDatabase.getReference().child("chatList").child(userId).child(senderChatId).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                                }
                            });
                        } else {
                            snapshot.getRef().setValue(chatList);
                            chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    private void initviews() {

        // Must run after setContentView, because findViewById searches only the layout that is
        // already inflated.
        back_image = findViewById(R.id.fake_incoming_layout_background);
        profile_image = findViewById(R.id.fake_incoming_call_image);
        profile_name = findViewById(R.id.fake_incoming_call_name);
        accept = findViewById(R.id.fake_vc_accept_button);
        decline = findViewById(R.id.fake_vc_decline_button);


    }
}
