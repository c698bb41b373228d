/*
 * Runs a one-to-one chat screen whose messages live in Firebase Realtime Database, with a copy
 * kept in a local database, voice notes uploaded to Firebase Storage, paid gifts and a paid video
 * call. onCreate reads the signed-in user from shared preferences and the peer from the launching
 * intent, derives two room keys, and attaches listeners that keep the peer's push token, online
 * flag, unread counter and message counts current; onStop detaches these listeners and onRestart
 * reattaches the same objects. Sending text, a gift or a voice note builds a ChatData record,
 * calls saveData to refresh both users' chat-list entries, writes the message into both rooms, and
 * posts a push notification to the peer. VIP status and the diamond balance decide whether
 * sending, gifting and calling go ahead or redirect to the VIP or diamonds page.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.Api;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.adapter.ChatAdapter;
import com.calledex.toto.adapter.GiftListAdapter;
import com.calledex.toto.model.ApiResultModel.AgoraTokenModel;
import com.calledex.toto.model.ApiResultModel.DiamondTransactionResponseModel;
import com.calledex.toto.model.ApiResultModel.DiamondsResponseModel;
import com.calledex.toto.model.GiftModel;
import com.calledex.toto.model.chats.Messages;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.Report_Profile_Activity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gift taps arrive through onGiftSelection, tooltip dismissals through onTipDismissed, and
 * connectivity changes through onNetworkChange once ConnectionReceiver is registered in onResume.
 */
public class UserChatpage extends AppCompatActivity implements GiftListAdapter.OnGiftSelection, ToolTipsManager.TipListener, ConnectionReceiver.ReceiverListener {

    /**
     * Request code for the RECORD_AUDIO-only request in RequestPermissions;
     * onRequestPermissionsResult has no case for it, so its result goes only to the superclass.
     */
    public static final int REQUEST_AUDIO_PERMISSION_CODE = 1;

    private Messages messages;

    private LoadingDialog loadingDialog;

    private View popUpView;
    private PopupWindow mpopup;

    private RelativeLayout relativeLayout;
    private BottomSheetDialog dialog;
    private Context mContext;

    int text_flag = 0;
    int play_pause_flag = 0;
    RelativeLayout record_timer_layout;
    ImageView record_timer_hint_image;
    TextView audio_timer_textview;
    /**
     * Backing list handed to ChatAdapter; the messages listener clears and refills it on each
     * change, while fetchChatData replaces it with a new list.
     */
    private ArrayList<ChatData> messagesArrayList;

    private ChatAdapter chatAdapter;
    /**
     * Holds the sender room's messages reference only until the second assignment in onCreate;
     * after that it points at the target room's messages, and onStop and onRestart use it for
     * targetCounterListener.
     */
    private DatabaseReference chatReference;
    private DatabaseReference chatUnreadReference;
    /**
     * Kept as fields so that onStop can remove, and onRestart re-add, exactly these listener
     * instances on their references.
     */
    private ValueEventListener tokenListener, connectionListener, unreadListener, messagesListener, targetCounterListener;
    /**
     * Filled by saveData from the peer's chat-list entry; the peer's copy is then written with
     * this value plus one.
     */
    private int unread_msg_counter;

    private String diamonds_text;
    /**
     * Balance parsed from preferences in onCreate, lowered locally when a gift is sent and
     * compared with 300 before a call; static, so every instance of the activity shares one value.
     */
    public static int diamonds;

    private FirebaseDatabase firebaseDatabase;

    /**
     * Request code used by checkAndRequestPermissions and the only code handled in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    /**
     * Request code matched in onActivityResult to crop the photo saved at currentPhotoPath.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 201;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    private EditText mMsgEditText;

    /**
     * Request code for picking an image; it has the same value as REQUEST_AUDIO_PERMISSION_CODE,
     * but the two arrive through different callbacks.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Permission array for the audio request made directly in onCreate.
     */
    private static final String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Selection state written by onGiftSelection; gift_price and gift_name are read later by the
     * gift sheet's send button.
     */
    private Uri giftUri;
    private File gift_file;
    int gift_image;
    Bitmap giftBitmap;
    String gift_price;
    private String gift_name;
    Button gift_send_button;

    StorageReference storageReference;
    DatabaseReference chatImageRef;
    FirebaseStorage firebaseStorage;

    /**
     * Guard for saveData: set to false before its single read and back to true on the first
     * callback, so the chat-list writes run once for each call.
     */
    boolean is_called = true;
    private RecyclerView mRecyclerView;
    private String target_id;
    private String sender_id;
    public static boolean is_vip;
    /**
     * Room keys are plain concatenations in opposite orders, so users "a1" and "b2" get rooms
     * "a1b2" and "b2a1", and each side keeps its own copy of the conversation.
     */
    private String senderRoom;
    private String targetRoom;
    private DatabaseReference users;
    private boolean profile_status;

    /**
     * Public static views, shared by every instance of the class and reachable without a reference
     * to the activity.
     */
    public static RelativeLayout big_image_layout;
    public static ImageView chat_report_image_dialog;


    private SharedPreferences sharedPreferences;

    private int distance;
    private String mFileName;

    private MediaRecorder recorder;
    public static MediaPlayer mediaPlayer;
    public static MediaPlayer player;
    private MediaPlayer mPlayer;

    /**
     * Message counts of the sender and target rooms, kept current by listeners; sendChatData and
     * pauseRecording add one to them to form the next message keys.
     */
    Long sender_counter = 0L;
    Long target_counter = 0L;
    String msg_id;

    private String target_msg_id;
    private String sender_msg_id;

    private String chat_extra;
    /**
     * Path of the temporary file made by createImageFile, which onActivityResult later passes to
     * the cropper.
     */
    private String currentPhotoPath;
    /**
     * Formatted send time shared by the text, gift and audio send paths; each path overwrites it
     * just before building its record.
     */
    private String dateStamp;

    private View root_layout;

    /**
     * Only onNetworkChange sets this, so it stays false until the receiver reports a connection,
     * and sending is refused until then.
     */
    private boolean isConnected;

    private ConnectionReceiver broadcastReceiver;

    private RelativeLayout imageView_layout;

    private String profile_image;
    private String fullName;
    private String host_image;
    private String host_name;

    private Context context;

    private RelativeLayout audio_player_layout;
    public static ImageView mBigImage;
    private ImageView audio_player_control;
    private SeekBar audio_player_seekbar;
    private Handler handler;
    private Runnable runnable;
    private ImageView attachment_layout;
    private ImageView record_chat_btn;
    /**
     * Becomes true on the first lost connection, so the "internet available" snackbar appears only
     * after an earlier loss.
     */
    private boolean isSnack = false;
    /**
     * Public static mode flag read by onBackPressed: "image" means the full-size image is showing,
     * "file" means the audio player is showing, and an empty value means neither.
     */
    public static String display_flag = "";
    public static String audio_type = "";

    /**
     * Running value used to form msg_id in the send paths; it goes up before each send and down
     * after the sender-room write completes.
     */
    private long counter = 0L;
    private ImageView user_chat_call_button;
    private String zone_Id;

    private String channelName;

    /**
     * Peer details from the launching intent, made static; the token listener and the call button
     * overwrite target_firebase_token with the current value from the database.
     */
    public static String target_name;
    public static String target_url;
    public static String target_firebase_token;

    /**
     * Seconds counter for the recording timer, reset by showTimer and rolled into minutes by
     * recorderTime.
     */
    private int second;


    private String mChannelName = "YOFUNCHAT";
    private DatabaseReference connections;
    private TextView chat_page_rules_textview;
    private CountDownTimer countDownTimer;

    ImageView user_msg_send_button;

    public static String country;

    private View user_chat_gift_button;
    private TextView target_profile_name_textview;
    private ImageView profile_more_options;
    ToolTipsManager toolTipsManager;
    ImageView user_chat_profile_button;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks this screen as the active page in BaseActivity's shared flags; the unread listener
        // resets counters only while isChatPage is true.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_newlayout);
        getSupportActionBar().hide();
        BaseActivity.isChatPage = true;
        BaseActivity.isMainPage = false;
        BaseActivity.islivePage = false;
        BaseActivity.isMinePage = false;
        BaseActivity.isNearByPage = false;
        context = UserChatpage.this;
        // A fresh static player is created each time this activity is created, so any earlier
        // player held in this field is replaced.
        player = new MediaPlayer();
        this.root_layout = findViewById(R.id.chat_root_layout);

        // The database comes from the named app instance AGApplication.secondApp, while storage
        // uses the default FirebaseStorage instance.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        connections = firebaseDatabase.getReference().child("connections");
        users = firebaseDatabase.getReference().child("users");
        storageReference = FirebaseStorage.getInstance().getReference("chat_images");

        // Requests camera and microphone together if either is missing, then asks again for the
        // microphone alone and a third time unconditionally; the results come back through
        // onRequestPermissionsResult.
        checkAndRequestPermissions(UserChatpage.this);

        if (CheckPermissions() == false) {
            RequestPermissions();
        }
        ActivityCompat.requestPermissions(this, permissions,
                REQUEST_RECORD_AUDIO_PERMISSION);

        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        sender_id = sharedPreferences.getString("userId", "");
        profile_image = sharedPreferences.getString("profile_image", "");
        fullName = sharedPreferences.getString("name", "");
        is_vip = sharedPreferences.getBoolean("is_vip", false);
        diamonds_text = sharedPreferences.getString("diamonds", "0");
        // The balance is stored as a string; a missing value falls back to "0", and any
        // non-numeric stored text makes parseInt throw NumberFormatException here.
        diamonds = Integer.parseInt(diamonds_text);

        Intent intent = getIntent();
        target_name = intent.getStringExtra("target_name");
        target_url = intent.getStringExtra("target_url");
        target_id = intent.getStringExtra("target_id");
        target_firebase_token = intent.getStringExtra("target_firebase_token");
        country = intent.getStringExtra("country");

        // Keeps target_firebase_token in step with the peer's users/<id>/firebase_token node, so
        // notifications are sent to the latest token.
        tokenListener = users.child(target_id).child("firebase_token").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                target_firebase_token = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        senderRoom = sender_id + target_id;
        targetRoom = target_id + sender_id;

        // initviews must run before the Glide load, the title setText and the listeners below,
        // since they use the views it binds.
        initviews();
        initChat();

        // profile_status becomes true only when the peer's connections node exists and holds true;
        // a missing node or false gives false, and the value is later passed to the call screen as
        // online_status.
        connectionListener = connections.child(target_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    if (snapshot.getValue(Boolean.class)) {
                        profile_status = true;
                    } else {
                        profile_status = false;
                    }
                } else {
                    profile_status = false;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Loads the peer's avatar into the header, showing the female drawable while loading and
        // whenever the load fails.
        Glide.with(context).load(target_url).placeholder(R.drawable.female).error(R.drawable.female).into(user_chat_profile_button);
        target_profile_name_textview.setText(target_name);

        // Created before the messages listener is attached, because that listener's first callback
        // clears and fills this list.
        messagesArrayList = new ArrayList<>();

        chatUnreadReference = firebaseDatabase.getReference().child("chatList").child(sender_id).child(senderRoom);
        // Watches this user's chat-list entry for the room; while the chat page is active, any
        // entry with children is written back with its unread counter set to "0".
        unreadListener = chatUnreadReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getChildrenCount() != 0) {
                    if (BaseActivity.isChatPage == true) {
                        ChatList list = snapshot.getValue(ChatList.class);
                        list.setUnread_messages_counter("0");
                        chatUnreadReference.setValue(list);
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        chatReference = firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages");
        // Mirrors the sender room's messages: on each change the list is rebuilt from the
        // snapshot, every message is inserted into the local database, and a new adapter is
        // attached.
        messagesListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getChildrenCount() != 0) {
                    messagesArrayList.clear();
                    counter = snapshot.getChildrenCount();
                    // The child count becomes sender_counter, so with 4 stored messages the next
                    // sender key ends in 5.
                    sender_counter = counter;
                    long totalCount = snapshot.getChildrenCount();
                    for (DataSnapshot data : snapshot.getChildren()) {
                        Log.e("data", data.getValue(ChatData.class).getMessage_type());
                        ChatData chatData = data.getValue(ChatData.class);
                        counter = counter + 1;
                        // One background insert task is started per message, on every change of
                        // the room.
                        saveChatData(chatData);
                        messagesArrayList.add(chatData);

                        if (totalCount == 0) {
                            Messages messages = new Messages();
                            messages.setDatetime(chatData.getTimeStamp());
                            messages.setSenderId(sender_id);
                            messages.setTargetId(target_id);
                            messages.setMessage_type(chatData.getMessage_type());
                            messages.setMessage(chatData.getMessage());
                            messages.setAudio("");
                            messages.setImage("");
                        }
                        totalCount = totalCount - 1;
                    }
                    // A new adapter and layout manager are set on each change instead of updating
                    // the existing adapter.
                    chatAdapter = new ChatAdapter(context, messagesArrayList, sender_id, target_id, fullName);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    // Stacking from the end shows the newest messages at the bottom of the screen
                    // when the list first appears.
                    layoutManager.setStackFromEnd(true);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(chatAdapter);
                } else {
                    // An empty room resets sender_counter to 0, so the next key ends in 1, and the
                    // displayed list is left untouched.
                    sender_counter = 0L;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // From here on chatReference points at the target room, which is the reference onStop uses
        // to remove targetCounterListener.
        chatReference = firebaseDatabase.getReference().child("chats").child(targetRoom).child("messages");
        chatReference.limitToLast(1);
        // Tracks only the number of messages in the target room, which sendChatData and
        // pauseRecording use to form the target-side key.
        targetCounterListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getChildrenCount() != 0) {
                    target_counter = snapshot.getChildrenCount();
                } else {
                    target_counter = 0L;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Hold-to-record: pressing starts the recorder and timer, and lifting or cancelling stops
        // and sends the clip through pauseRecording.
        record_chat_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        // startAudioRecording handles prepare failures itself; any other
                        // IOException escaping it is only printed, and the gesture carries on.
                        startAudioRecording();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // ACTION_CANCEL is handled like a release, so a gesture taken over by a parent
                // view still stops the recorder.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pauseRecording();
                }
                // Returning true on ACTION_DOWN is what lets this listener receive the later UP or
                // CANCEL event of the same gesture.
                return true;
            }
        });

        record_chat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.audio_record_hint, Toast.LENGTH_SHORT).show();
            }
        });

        user_msg_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: connection, then VIP status, then an empty message, then
                // digits.
                if (isConnected) {
                    if (is_vip) {
                        final String msg = mMsgEditText.getText().toString();
                        if (msg.isEmpty() || msg.equals("") || msg.length() == 0) {
                            Toast.makeText(getApplicationContext(), R.string.msg_send_error, Toast.LENGTH_SHORT).show();
                        } else if (msg.matches(".*\\d.*")) {
                            Toast.makeText(context, context.getResources().getString(R.string.number_text_error), Toast.LENGTH_LONG).show();
                        } else {
                            // SSSSSS pads milliseconds to six digits and zzz appends the zone
                            // name; for example "12:30:45.000123GMT+05:30" becomes
                            // "12:30:45.000123+05:30", while a zone printed as "IST" is replaced
                            // with "+05:30".
                            Date date = new Date();
                            TimeZone tz = TimeZone.getDefault();
                            SimpleDateFormat simpleDateFormat
                                    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");
                            if (simpleDateFormat.format(date).contains("GMT")) {
                                dateStamp = String.valueOf(simpleDateFormat.format(date).replace("GMT", ""));
                            } else {
                                dateStamp = String.valueOf(simpleDateFormat.format(date).replace("IST", "+05:30"));
                            }

                            final ChatData chatData = new ChatData();
                            // msg_id is sender_id joined to counter as text, so sender "u7" with
                            // counter 5 gives "u75"; sendChatData later overwrites it with the key
                            // built from sender_counter.
                            counter = counter + 1;
                            chatData.setRoom(senderRoom);
                            chatData.setDatetime(dateStamp);
                            chatData.setSender_id(sender_id);
                            chatData.setTarget_id(target_id);
                            chatData.setMessage_type("text");
                            chatData.setMessage(msg);
                            chatData.setAudio("");
                            chatData.setImage("");
                            chatData.setMsg_id(sender_id + counter);

                            messages = new Messages();
                            messages.setDatetime(dateStamp);
                            messages.setSenderId(sender_id);
                            messages.setTargetId(target_id);
                            messages.setMessage_type("text");
                            messages.setMessage(msg);
                            messages.setAudio("");
                            messages.setImage("");


                            // Display time: two-digit day, full month name, then hours.minutes
                            // with a trailing space; the same string goes into the record and the
                            // chat-list entries.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM HH.mm ");
                            String timeStamp = formatter.format(new Date());
                            chatData.setTimeStamp(timeStamp);
                            // saveData refreshes both chat-list entries and sendChatData stores
                            // the message locally and then in both rooms; each runs
                            // asynchronously, so neither waits for the other.
                            saveData(messages, timeStamp, "text");
                            sendChatData(chatData);
                            mMsgEditText.setText("");

                            // The notification carries the raw text and the type "text" to the
                            // peer's current token.
                            sendNotification(msg, "text");
                        }
                    } else {
                        // Non-VIP users are sent to the VIP page with the same peer extras that
                        // onCreate reads from its intent.
                        Intent intent = new Intent(UserChatpage.this, Mine_My_Vip_Activity.class);
                        intent.putExtra("from", "chat");
                        Bundle bundle = new Bundle();
                        bundle.putString("target_name", target_name);
                        bundle.putString("target_url", target_url);
                        bundle.putString("target_id", target_id);
                        bundle.putString("target_firebase_token", target_firebase_token);
                        bundle.putString("country", country);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
                }

            }
        });

        mMsgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // text_flag is 0 when the box is empty and 1 otherwise.
                if (s.toString().isEmpty()) {
                    text_flag = 0;
                } else {
                    text_flag = 1;
                }
            }
        });

        user_chat_gift_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetDialog();
            }
        });

        user_chat_call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIP status is checked first; a VIP user also needs at least 300 diamonds, so a
                // balance of 299 opens the diamonds page instead of calling.
                if (is_vip) {
                    if (diamonds >= 300) {
                        // Reads the peer's token once more right before the call, so the call
                        // screen gets the current token even if the live listener has not fired
                        // yet.
                        users.child(target_id).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                target_firebase_token = snapshot.getValue(String.class);
                                fetchAgoraToken();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else {
                        Intent intent = new Intent(context, Mine_Diamonds_Activity.class);
                        intent.putExtra("from", "chat");
                        Bundle bundle = new Bundle();
                        bundle.putString("target_name", target_name);
                        bundle.putString("target_url", target_url);
                        bundle.putString("target_id", target_id);
                        bundle.putString("target_firebase_token", target_firebase_token);
                        bundle.putString("country", country);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                    intent.putExtra("from", "chat");
                    Bundle bundle = new Bundle();
                    bundle.putString("target_name", target_name);
                    bundle.putString("target_url", target_url);
                    bundle.putString("target_id", target_id);
                    bundle.putString("target_firebase_token", target_firebase_token);
                    bundle.putString("country", country);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        profile_more_options = (ImageView) findViewById(R.id.profile_more_options);
        profile_more_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point is built and handed to populateOptions, which places the popup by
                // gravity.
                Point point = new Point(300, 300);
                populateOptions(point);
            }
        });

        imageView_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.random() is in [0,1), so the cast gives a whole number from 15 to 30; for
                // example 0.5 gives 8 + 15 = 23, and it is passed on as text.
                distance = (int) ((Math.random() * 16) + 15);
                Intent intent = new Intent(context, UserProfileView.class);
                intent.putExtra("data", target_id);
                intent.putExtra("distance", String.valueOf(distance));
                intent.putExtra("from", "chat");
                startActivity(intent);
            }
        });

    }

    /**
     * Inflates the more-options layout into a focusable popup 300 pixels wide and shows it at the
     * top-right corner of the window with no offset.
     */
    public void populateOptions(Point point) {
        popUpView = getLayoutInflater().inflate(R.layout.chatpage_more_options, null);
        mpopup = new PopupWindow(popUpView, 300, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
        mpopup.showAtLocation(popUpView, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    public void chatpage_report_profile(View view) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes "false" to video_show_report with commit, which completes before the report page
        // is started.
        editor.putString("video_show_report", "false");
        editor.commit();
        Intent intent = new Intent(UserChatpage.this, Report_Profile_Activity.class);
        intent.putExtra("userId", sender_id);
        intent.putExtra("hostId", target_id);
        startActivity(intent);
    }

    public void chatpage_block_profile(View view) {
        showBlockDialog();
    }

    /**
     * Builds a title-less dialog with a transparent background; cancel only dismisses it, and
     * block stores the peer in the local block list through postBlockUser.
     */
    private void showBlockDialog() {
        Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.block_user_dialog);
        Button cancel_btn = (Button) builder.findViewById(R.id.cancel_block_user_logout_dialog_button);
        Button block_btn = (Button) builder.findViewById(R.id.block_user_dialog_button);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        block_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BlockUser blockUser = new BlockUser();
                blockUser.setProfile_id(target_id);
                blockUser.setProfile_name(target_name);
                blockUser.setProfile_url(target_url);

                Calendar calendarobject = Calendar.getInstance();
                Date currentdate = calendarobject.getTime();
                // Block date in 12-hour form with month abbreviation and an AM/PM marker,
                // formatted in the device's default locale.
                String date = new SimpleDateFormat("MMM dd, yyyy hh:mm aaa").format(currentdate);
                blockUser.setProfile_block_date(date);
                blockUser.setBlock_by_id(sender_id);

                postBlockUser(blockUser);
            }
        });

        builder.show();
    }

    /**
     * Shows a loading dialog, inserts the block row on a background thread, then on the main
     * thread dismisses the dialog, shows a toast and opens MainActivity.
     */
    private void postBlockUser(BlockUser blockUser) {
        loadingDialog = new LoadingDialog(UserChatpage.this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));

        class GetTasks extends AsyncTask<Void, Void, BlockUser> {

            @Override
            protected BlockUser doInBackground(Void... voids) {
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .blockUserDAO()
                        .insert(blockUser);
                // The task's result is unused; onPostExecute ignores the null it receives.
                return null;
            }

            @Override
            protected void onPostExecute(BlockUser tasks) {
                super.onPostExecute(tasks);
                loadingDialog.dismissDialog();
                Toast.makeText(context, getResources().getString(R.string.block_user_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();

    }

    /**
     * Requests a call token from the backend and, on success, starts OutgoingVideoActivity with
     * the peer details, channel name and token uid; without an active network it only shows a
     * toast.
     */
    public void fetchAgoraToken() {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            // Channel name is the sender id, a hyphen and the current millisecond clock, so each
            // call attempt gets a different channel.
            channelName = sender_id + "-"+System.currentTimeMillis();

            Api api = RetrofitClientInstance.getInstance().getMyApi();
            Call<AgoraTokenModel> call = api.fetchAgoraToken(channelName, sender_id, "3600", "1");
            call.enqueue(new Callback<AgoraTokenModel>() {
                @Override
                public void onResponse(Call<AgoraTokenModel> call, Response<AgoraTokenModel> response) {
                    // A missing body, such as a non-2xx response, shows the generic error and
                    // stops.
                    if (response.body() == null) {
                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A body whose error flag is false is success; otherwise the server's message
                    // is shown as a toast.
                    if (!response.body().getError()) {
                        //jump to next page
                        Intent intent = new Intent(context, OutgoingVideoActivity.class);
                        intent.putExtra("target_firebase_token", target_firebase_token);
                        intent.putExtra("hostId", target_id);
                        intent.putExtra("hostName", target_name);
                        intent.putExtra("hostImage", target_url);
                        // profile_status is whatever the connections listener last saw, so it may
                        // be false before that listener has delivered its first value.
                        intent.putExtra("online_status", profile_status);
                        intent.putExtra("channelName", channelName);
                        intent.putExtra("tokenUid", response.body().getTokenUid());
                        intent.putExtra("from", "chat");
                        Bundle bundle = new Bundle();
                        bundle.putString("target_name", target_name);
                        bundle.putString("target_url", target_url);
                        bundle.putString("target_id", target_id);
                        bundle.putString("target_firebase_token", target_firebase_token);
                        bundle.putString("country", country);
                        intent.putExtras(bundle);
                        startActivity(intent);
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

    private List<GiftModel> giftList;
    private GiftListAdapter giftListAdapter;

    @SuppressLint("ResourceAsColor")
    public void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.gift_bottom_dialog, null);
        dialog = new BottomSheetDialog(this, R.style.SheetDialog);
        dialog.setContentView(view);
        view.setBackgroundResource(android.R.color.transparent);
        gift_send_button = (Button) dialog.findViewById(R.id.gift_send_button);

        gift_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnected) {
                    // A new loading dialog is shown for each tap; every branch below dismisses it.
                    final LoadingDialog loadingDialog = new LoadingDialog(UserChatpage.this);
                    loadingDialog.loadingAlertDialog(getResources().getString(R.string.sending_text));
                    if (is_vip) {
                        // A positive balance is required first, then a balance at least the gift
                        // price; for example 320 diamonds sending Rose at 150 leaves 170, while
                        // 120 diamonds opens the diamonds page.
                        if (diamonds > 0) {
                            int gift_amount = Integer.parseInt(gift_price);
                            if (diamonds >= gift_amount) {
                                // The price is taken off and committed to preferences before the
                                // server request, so the stored balance drops even if the request
                                // later fails.
                                diamonds = diamonds - gift_amount;
                                final SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("diamonds", String.valueOf(diamonds));
                                editor.commit();

                                TimeZone tz = TimeZone.getDefault();
                                // The older zone id "Asia/Calcutta" is sent as "Asia/Kolkata"; any
                                // other default zone id is sent unchanged.
                                if (tz.getID().equalsIgnoreCase("Asia/Calcutta")) {
                                    zone_Id = "Asia/Kolkata";
                                } else {
                                    zone_Id = tz.getID();
                                }

                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("user_id", sender_id);
                                jsonObject.addProperty("host_id", target_id);
                                jsonObject.addProperty("timeZone", zone_Id);
                                jsonObject.addProperty("type", "gift");
                                jsonObject.addProperty("yofun_name", fullName);
                                // The gift name is lower-cased with the root locale, so "Rose" is
                                // sent as "rose" regardless of device language.
                                jsonObject.addProperty("volumn", gift_name.toLowerCase(Locale.ROOT));
                                // The same price goes into both the diamond and point fields.
                                jsonObject.addProperty("diamond", Integer.parseInt(gift_price));
                                jsonObject.addProperty("point", Integer.parseInt(gift_price));
                                jsonObject.addProperty("isReceiveCall", false);

                                Api api = RetrofitClientInstance.getInstance().getMyApi();
                                Call<DiamondTransactionResponseModel> call = api.sendDiamondTransactionDetails(jsonObject);
                                call.enqueue(new Callback<DiamondTransactionResponseModel>() {
                                    @Override
                                    public void onResponse(Call<DiamondTransactionResponseModel> call, Response<DiamondTransactionResponseModel> response) {
                                        if (response.body() == null) {
                                            Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Only a confirmed transaction produces the gift message,
                                        // the peer notification and the balance refresh; a server
                                        // error just shows the returned message.
                                        if (response.body().getError() == false) {
                                            Date date = new Date();
                                            TimeZone tz = TimeZone.getDefault();
                                            SimpleDateFormat simpleDateFormat
                                                    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");
                                            if (simpleDateFormat.format(date).contains("GMT")) {
                                                dateStamp = String.valueOf(simpleDateFormat.format(date).replace("GMT", ""));
                                            } else {
                                                dateStamp = String.valueOf(simpleDateFormat.format(date).replace("IST", "+05:30"));
                                            }

                                            final ChatData chatData = new ChatData();
                                            counter = counter + 1;
                                            chatData.setRoom(senderRoom);
                                            chatData.setDatetime(dateStamp);
                                            chatData.setSender_id(sender_id);
                                            chatData.setTarget_id(target_id);
                                            chatData.setMessage_type("gift");
                                            chatData.setMessage(gift_name);
                                            chatData.setAudio("");
                                            chatData.setImage("");
                                            chatData.setMsg_id(sender_id + counter);

                                            messages = new Messages();
                                            messages.setDatetime(dateStamp);
                                            messages.setSenderId(sender_id);
                                            messages.setTargetId(target_id);
                                            messages.setMessage_type("gift");
                                            messages.setMessage(gift_name);
                                            messages.setAudio("");
                                            messages.setImage("");


                                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM HH.mm ");
                                            String timeStamp = formatter.format(new Date());
                                            chatData.setTimeStamp(timeStamp);
                                            saveData(messages, timeStamp, "gift");
                                            sendChatData(chatData);
                                            mMsgEditText.setText("");
                                            sendNotification(gift_name, "gift");
                                            // After a gift is recorded, the stored balance is
                                            // replaced with the server's value.
                                            fetchDiamonds();
                                        } else {
                                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DiamondTransactionResponseModel> call, Throwable t) {
                                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // The loading dialog and sheet close right after the request is
                                // queued, without waiting for the response.
                                loadingDialog.dismissDialog();
                                Toast.makeText(getApplicationContext(), R.string.sending_text, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                loadingDialog.dismissDialog();
                                Intent intent = new Intent(UserChatpage.this, Mine_Diamonds_Activity.class);
                                intent.putExtra("from", "chat");
                                Bundle bundle = new Bundle();
                                bundle.putString("target_name", target_name);
                                bundle.putString("target_url", target_url);
                                bundle.putString("target_id", target_id);
                                bundle.putString("target_firebase_token", target_firebase_token);
                                bundle.putString("country", country);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            loadingDialog.dismissDialog();
                            Intent intent = new Intent(UserChatpage.this, Mine_Diamonds_Activity.class);
                            intent.putExtra("from", "chat");
                            Bundle bundle = new Bundle();
                            bundle.putString("target_name", target_name);
                            bundle.putString("target_url", target_url);
                            bundle.putString("target_id", target_id);
                            bundle.putString("target_firebase_token", target_firebase_token);
                            bundle.putString("country", country);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        loadingDialog.dismissDialog();
                        Intent intent = new Intent(UserChatpage.this, Mine_My_Vip_Activity.class);
                        intent.putExtra("from", "chat");
                        Bundle bundle = new Bundle();
                        bundle.putString("target_name", target_name);
                        bundle.putString("target_url", target_url);
                        bundle.putString("target_id", target_id);
                        bundle.putString("target_firebase_token", target_firebase_token);
                        bundle.putString("country", country);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        RecyclerView gift_recycler_view = (RecyclerView) dialog.findViewById(R.id.gift_recycler_view);

        // A fresh gift list and adapter are built each time the sheet opens.
        giftListAdapter = new GiftListAdapter(getGifts(), this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gift_recycler_view.setNestedScrollingEnabled(true);
        gift_recycler_view.setLayoutManager(gridLayoutManager);
        gift_recycler_view.setAdapter(giftListAdapter);

        dialog.show();
    }

    /**
     * Fetches the user's diamond balance and commits it to preferences as text; a failed request
     * shows the error and opens Mine_Details_Activity.
     */
    private void fetchDiamonds() {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            Api api = RetrofitClientInstance.getInstance().getMyApi();
            Call<DiamondsResponseModel> call = api.fetchDiamonds(sender_id);
            call.enqueue(new Callback<DiamondsResponseModel>() {
                @Override
                public void onResponse(Call<DiamondsResponseModel> call, Response<DiamondsResponseModel> response) {
                    if (response.body() == null) {
                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!response.body().getError()) {
                        // Only the preference is updated here; the static diamonds field keeps its
                        // locally reduced value.
                        String diamond = String.valueOf(response.body().getDiamonds());
                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("diamonds", diamond);
                        editor.commit();
                    }
                }

                @Override
                public void onFailure(Call<DiamondsResponseModel> call, Throwable t) {
                    Toast.makeText(UserChatpage.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("ContentValues", " response error " + t.toString());
                    Intent intent = new Intent(context, Mine_Details_Activity.class);
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new list of eight gifts in ascending price order, from 50 to 300; prices are
     * strings that the send handler parses with Integer.parseInt.
     */
    private List<GiftModel> getGifts() {
        giftList = new ArrayList<>();
        GiftModel model = new GiftModel(R.drawable.tea, "Tea", "50");
        giftList.add(model);
        model = new GiftModel(R.drawable.coffee, "Coffee", "75");
        giftList.add(model);
        model = new GiftModel(R.drawable.icecream, "Icecream", "100");
        giftList.add(model);
        model = new GiftModel(R.drawable.rose, "Rose", "150");
        giftList.add(model);
        model = new GiftModel(R.drawable.teddy, "Teddy", "200");
        giftList.add(model);
        model = new GiftModel(R.drawable.kiss, "Kiss", "250");
        giftList.add(model);
        model = new GiftModel(R.drawable.ring, "Ring", "275");
        giftList.add(model);
        model = new GiftModel(R.drawable.neckless, "Necklace", "300");
        giftList.add(model);
        return giftList;
    }

    @Override
    public void onGiftSelection(int gift, String price, String name) {
        this.gift_image = gift;
        this.gift_price = price;
        this.gift_name = name;
        gift_send_button.setVisibility(View.VISIBLE);
        // Names are matched case-insensitively; a name outside the eight known gifts leaves
        // giftUri holding its earlier value.
        if (name.equalsIgnoreCase("Tea")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.tea);
        } else if (name.equalsIgnoreCase("Coffee")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.coffee);
        } else if (name.equalsIgnoreCase("Icecream")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.icecream);
        } else if (name.equalsIgnoreCase("Rose")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.rose);
        } else if (name.equalsIgnoreCase("Teddy")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.teddy);
        } else if (name.equalsIgnoreCase("Kiss")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.kiss);
        } else if (name.equalsIgnoreCase("Ring")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.ring);
        } else if (name.equalsIgnoreCase("Necklace")) {
            giftUri = Uri.parse("android.resource://" + context.getPackageName() + R.drawable.neckless);
        }
        // Decodes the chosen drawable resource into a bitmap on the main thread.
        giftBitmap = BitmapFactory.decodeResource(getResources(), gift_image);
    }

    /**
     * Builds a data message with "to" set to the peer's token, a title and a details object
     * holding type, text, this user's info and a display time, and posts it asynchronously.
     */
    private void sendNotification(String msg, String type) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("to", target_firebase_token);
        JsonObject subObject = new JsonObject();
        subObject.addProperty("title", "New Message");
        JsonObject subObject2 = new JsonObject();
        subObject2.addProperty("message_type", type);
        subObject2.addProperty("message", msg);
        // The receiver_image, receiver_name and receiver_id fields carry this user's own details,
        // while userId carries the peer's id.
        subObject2.addProperty("receiver_image", profile_image);
        subObject2.addProperty("receiver_name", fullName);
        subObject2.addProperty("receiver_id", sender_id);
        subObject2.addProperty("userId", target_id);
        subObject2.addProperty("timeStamp", new SimpleDateFormat("dd MMMM HH.mm a")
                .format(new Date()));
        subObject.add("details", subObject2);
        jsonObject.add("data", subObject);
        Log.e("noti yes", subObject.toString());

        // A separate Retrofit instance is built on each call, pointed at the Firebase Cloud
        // Messaging host instead of the app's backend client.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://fcm.googleapis.com")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<ResponseBody> call = api.sendNotification(jsonObject);
        // Both callbacks are empty, so the delivery outcome is not observed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Tapping the full-size image hides it and shows the gift and call buttons again; tapping the
     * report icon sets video_show_report to "false" and opens the report page for this pair of
     * users.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.big_image) {
            user_chat_gift_button.setVisibility(View.VISIBLE);
            user_chat_call_button.setVisibility(View.VISIBLE);
            mBigImage.setVisibility(View.GONE);
        } else if (id == R.id.chat_report_image_dialog) {
            SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.share_name, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("video_show_report", "false");
            editor.commit();

            Intent intent = new Intent(context, Report_Profile_Activity.class);
            intent.putExtra("userId", sender_id);
            intent.putExtra("hostId", target_id);
            startActivity(intent);
        }
    }

    /**
     * Loads every locally stored message for a room on a background thread, then on the main
     * thread replaces the list and attaches a new adapter.
     */
    private void fetchChatData(String room) {
        class GetChat extends AsyncTask<Void, Void, List<ChatData>> {

            @Override
            protected List<ChatData> doInBackground(Void... voids) {
                List<ChatData> chatDataList = DatabaseClient.getInstance(context).getAppDatabase()
                        .chatDataDAO()
                        .getAllChatData(room);
                return chatDataList;
            }

            @Override
            protected void onPostExecute(List<ChatData> chatDataList) {
                super.onPostExecute(chatDataList);
                messagesArrayList = new ArrayList<>();
                // An empty result still installs an adapter, which then shows an empty list.
                if (chatDataList.size() != 0) {
                    for (ChatData data : chatDataList) {
                        String dateTime = data.getDatetime();
                        // These locals shadow the activity fields only inside the loop, so the
                        // adapter below receives the activity's sender_id and target_id.
                        String sender_id = data.getSender_id();
                        String target_id = data.getTarget_id();
                        String msg_type = data.getMessage_type();
                        String msg = data.getMessage();
                        String audio = data.getAudio();
                        String image = data.getImage();
                        Messages messages = new Messages(dateTime, sender_id, target_id, msg_type, msg, audio, image);
                        messagesArrayList.add(data);
                    }
                }
                chatAdapter = new ChatAdapter(context, messagesArrayList, sender_id, target_id, fullName);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setStackFromEnd(true);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(chatAdapter);
            }
        }

        GetChat gt = new GetChat();
        gt.execute();
    }

    /**
     * Inserts one record into the local chat table on a background thread; nothing runs after it
     * finishes.
     */
    private void saveChatData(ChatData chatData) {
        class SaveData extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context).getAppDatabase()
                        .chatDataDAO()
                        .insert(chatData);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        SaveData st = new SaveData();
        st.execute();
    }

    /**
     * Stores a new message locally, then writes it to the sender room and, once that write
     * completes, to the target room, each under its own key.
     */
    private void sendChatData(final ChatData chatData) {
        // Keys are fixed when this method is called: with target "b2" and 6 messages in the target
        // room the target key is "b27"; with sender "a1" and 3 messages the sender key is "a14".
        target_msg_id = target_id + (target_counter + 1);
        sender_msg_id = sender_id + (sender_counter + 1);
        class SaveData extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context).getAppDatabase()
                        .chatDataDAO()
                        .insert(chatData);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The key is set just before the sender-room write so the stored record carries
                // the key it is saved under.
                chatData.setMsg_id(sender_msg_id);
                firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").child(sender_msg_id).setValue(chatData)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Lowers counter by one once the sender-room write completes,
                                // whether or not that write succeeded.
                                counter = counter - 1;
                                // The same object is then relabelled with the target key, so the
                                // second write stores the target-side key.
                                chatData.setMsg_id(target_msg_id);
                                firebaseDatabase.getReference().child("chats").child(targetRoom).child("messages").child(target_msg_id).setValue(chatData)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                            }
                                        });
                            }
                        });
            }
        }
        SaveData st = new SaveData();
        st.execute();
    }

    /**
     * Updates both users' chat-list entries for a new message: reads the peer's unread count once,
     * writes this user's entry with 0 unread, then writes the peer's entry with the count plus
     * one; type "main" skips everything.
     */
    private void saveData(final Messages messages, final String timeStamp, final String type) {
        is_called = false;
        if (!type.equalsIgnoreCase("main")) {
            firebaseDatabase.getReference().child("chatList").child(target_id).child(targetRoom).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // An absent entry gives 0; otherwise the stored text is parsed, so "3" gives 3
                    // and parseInt throws on non-numeric text.
                    if (snapshot.getChildrenCount() != 0) {
                        ChatList list = snapshot.getValue(ChatList.class);
                        Log.e("data target unread", list.getUnread_messages_counter());
                        if (list.getUnread_messages_counter().equalsIgnoreCase("0")) {
                            unread_msg_counter = 0;
                        } else {
                            unread_msg_counter = Integer.parseInt(list.getUnread_messages_counter());
                        }
                    } else {
                        unread_msg_counter = 0;
                    }
                    if (!is_called) {
                        is_called = true;
                        Log.e("data unread_msg_counter", String.valueOf(unread_msg_counter));
                        ChatList chatList = new ChatList();
                        chatList.setTarget_id(target_id);
                        chatList.setUser_id(sender_id);
                        chatList.setTarget_image(target_url);
                        chatList.setTarget_name(target_name);
                        chatList.setTarget_firebase_token(target_firebase_token);
                        chatList.setMessage_type(messages.getMessage_type());
                        // The list preview is the message text for text, and a localized label for
                        // gift or audio; any other type is shown as an image.
                        if (messages.getMessage_type().equalsIgnoreCase("text")) {
                            chatList.setLast_msg(messages.getMessage());
                        } else if (messages.getMessage_type().equalsIgnoreCase("gift")) {
                            chatList.setLast_msg(context.getResources().getString(R.string.gift));
                        } else if (messages.getMessage_type().equalsIgnoreCase("audio")) {
                            chatList.setLast_msg(context.getResources().getString(R.string.audio));
                        } else {
                            chatList.setLast_msg(context.getResources().getString(R.string.image));
                        }

                        chatList.setTime(timeStamp);
                        // Sort-friendly time with day, month, year and seconds, separate from the
                        // display time passed in.
                        chatList.setTimeStamp(new SimpleDateFormat("dd-MM-yyyy HH.mm.ss").format(new Date()));
                        chatList.setUser_name(fullName);
                        chatList.setUser_image(profile_image);
                        // This user's copy always has 0 unread; the counter is changed only after
                        // this copy has been handed to setValue.
                        chatList.setUnread_messages_counter("0");

                        //save user list
                        if (!type.equalsIgnoreCase("main")) {
                            firebaseDatabase.getReference().child("chatList").child(sender_id).child(senderRoom).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // A missing own entry is created first, and the peer's copy is
                                    // written only once that write completes; with an earlier
                                    // unread value of 3 the peer's entry gets "4".
                                    if (snapshot.getValue() == null) {
                                        firebaseDatabase.getReference().child("chatList").child(sender_id).child(senderRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                                                firebaseDatabase.getReference().child("chatList").child(target_id).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {

                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // An existing own entry is overwritten in place, and the
                                        // peer's copy is written right away without waiting.
                                        snapshot.getRef().setValue(chatList);
                                        chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                                        firebaseDatabase.getReference().child("chatList").child(target_id).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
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
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * Inserts one chat-list row into the local database on a background thread.
     */
    private void saveChatList(ChatList chatList) {

        class SaveChatList extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context).getAppDatabase()
                        .chatListDAO()
                        .insert(chatList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
        SaveChatList st = new SaveChatList();
        st.execute();
    }

    /**
     * Starts a one-second ticking timer that shows elapsed recording time; pauseRecording cancels
     * it.
     */
    public void showTimer() {
        second = 0;
        // A Long.MAX_VALUE duration means the countdown effectively never reaches onFinish by
        // itself, so it acts as an open-ended ticker.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            // 1000 = 1 sec
            @Override
            public void onTick(long l) {
                second++;
                audio_timer_textview.setText(recorderTime());
            }

            @Override
            public void onFinish() {
                // Calling start again restarts the countdown from its full duration.
                countDownTimer.start();
            }
        };
        countDownTimer.start();
    }

    private int hour;
    private int minute;

    /**
     * Rolls 60 seconds into a minute and 60 minutes into an hour, then formats only minutes and
     * seconds; with minute 1 and second reaching 60 the text is "02:00".
     */
    public String recorderTime() {
        if (second == 60) {
            minute++;
            second = 0;
        }
        if (minute == 60) {
            hour++;
            minute = 0;
        }
        // Hours are counted but never shown, so after an hour the display starts again from
        // "00:00".
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Binds the activity's views, keeping the big-image views in static fields, then briefly shows
     * the chat rules banner.
     */
    private void initviews() {
        this.relativeLayout = (RelativeLayout) findViewById(R.id.chat_root_layout);
        this.target_profile_name_textview = (TextView) findViewById(R.id.message_title);
        this.mMsgEditText = (EditText) findViewById(R.id.user_msg_edittext);
        this.user_msg_send_button = (ImageView) findViewById(R.id.selection_chat_btn);
        this.record_chat_btn = (ImageView) findViewById(R.id.record_chat_btn);
        this.user_chat_gift_button = findViewById(R.id.user_chat_gift_button);
        this.user_chat_call_button = (ImageView) findViewById(R.id.user_chat_call_button);
        this.user_chat_profile_button = (ImageView) findViewById(R.id.user_chat_profile_button);
        this.audio_player_layout = (RelativeLayout) findViewById(R.id.audio_player_layout);
        this.audio_player_control = (ImageView) findViewById(R.id.audio_player_control);
        this.audio_player_seekbar = (SeekBar) findViewById(R.id.audio_player_seekbar);
        this.record_timer_layout = (RelativeLayout) findViewById(R.id.record_timer_layout);
        this.record_timer_hint_image = (ImageView) findViewById(R.id.record_timer_hint_image);
        this.audio_timer_textview = (TextView) findViewById(R.id.audio_timer_textview);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.message_list);
        mBigImage = (ImageView) findViewById(R.id.big_image);
        big_image_layout = (RelativeLayout) findViewById(R.id.big_image_layout);
        chat_report_image_dialog = (ImageView) findViewById(R.id.chat_report_image_dialog);
        this.imageView_layout = (RelativeLayout) findViewById(R.id.imageView_layout_new);

        this.chat_page_rules_textview = (TextView) findViewById(R.id.chat_page_rules_textview);
        // The rules banner slides down now and, after 4000 ms, slides up and is removed from
        // layout.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);
        chat_page_rules_textview.startAnimation(animation);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
                chat_page_rules_textview.startAnimation(animation);
                chat_page_rules_textview.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Prepares and starts a microphone recording into a new file and shows the timer layout;
     * pauseRecording later stops or releases the recorder.
     */
    private void startAudioRecording() throws IOException {   // audio recording starting function
        showTimer();
        mFileName = getFilename();
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, then the
        // output file, in this order before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(mFileName);
        // A failed prepare is swallowed, and start is still called afterward.
        try {
            recorder.prepare();
        } catch (IOException e) {
        }
        recorder.start();


        record_timer_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Returns a new path under the app's private files directory, creating the Audio folder if
     * needed, named AUD plus the millisecond clock.
     */
    private String getFilename() {
        File file = new File(context.getFilesDir() + "/YoFun", "Audio");
        if (!file.exists())
            file.mkdirs();
        // The file is named .mp3, but its content is the MPEG-4 container with AMR-NB audio set in
        // startAudioRecording.
        String mFilePath = file.getAbsolutePath() + "/AUD" + System.currentTimeMillis() + ".mp3";
        return mFilePath;
    }

    /**
     * Hides the timer, stops the ticker, and sends the clip if it is long enough; otherwise it
     * discards the recorder and shows a hint tooltip.
     */
    public void pauseRecording() {  // stops recording and sends the audio message
        record_timer_layout.setVisibility(View.GONE);
        countDownTimer.onFinish();
        countDownTimer.cancel();
        final File audiofile = new File(mFileName);

        // File size is read before stop, so it counts only bytes already written; 3225 bytes or
        // fewer is treated as too short to send.
        if (audiofile.length() > 3225) {
            // Keys are fixed from the current room counts before the upload starts, so later
            // listener updates do not change them.
            target_msg_id = target_id + (target_counter + 1);
            sender_msg_id = sender_id + (sender_counter + 1);

            // stop must come before release to finalize the file; the short-clip branch only
            // releases.
            recorder.stop();
            recorder.release();
            Toast.makeText(getApplicationContext(), R.string.sending_text, Toast.LENGTH_SHORT).show();
            Date date = new Date();
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat simpleDateFormat
                    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");
            if (simpleDateFormat.format(date).contains("GMT")) {
                dateStamp = String.valueOf(simpleDateFormat.format(date).replace("GMT", ""));
            } else {
                dateStamp = String.valueOf(simpleDateFormat.format(date).replace("IST", "+05:30"));
            }

            final ChatData chatData = new ChatData();
            counter = counter + 1;
            chatData.setRoom(senderRoom);
            chatData.setDatetime(dateStamp);
            chatData.setSender_id(sender_id);
            chatData.setTarget_id(target_id);
            chatData.setMessage_type("audio");
            chatData.setMessage("");
            // The local path is stored first, so the local database row keeps the device path.
            chatData.setAudio(audiofile.getPath());
            chatData.setImage("");
            chatData.setMsg_id(sender_msg_id);

            messages = new Messages();
            messages.setDatetime(dateStamp);
            messages.setSenderId(sender_id);
            messages.setTargetId(target_id);
            messages.setMessage_type("audio");
            messages.setMessage("");
            messages.setAudio(audiofile.getPath());
            messages.setImage("");


            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM HH.mm ");
            String timeStamp = formatter.format(new Date());
            chatData.setTimeStamp(timeStamp);
            // Chat-list entries are updated right away, before the upload finishes.
            saveData(messages, timeStamp, "audio");

            class SaveData extends AsyncTask<Void, Void, Void> {

                @Override
                protected Void doInBackground(Void... voids) {
                    DatabaseClient.getInstance(context).getAppDatabase()
                            .chatDataDAO()
                            .insert(chatData);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Uploads to audio/<sender>/<sender>-<millis> in the default storage bucket.
                    StorageReference storageReference = FirebaseStorage.getInstance().getReference().child("audio").child(sender_id).child(sender_id + "-" + System.currentTimeMillis());
                    storageReference.putFile(Uri.fromFile(audiofile)).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    // The record is rewritten with the public download URL before
                                    // the Realtime Database writes, so both rooms receive the URL
                                    // and not the device path.
                                    chatData.setAudio(String.valueOf(uri));
                                    firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").child(sender_msg_id).setValue(chatData)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // Same two-step write as sendChatData: sender room
                                                    // first, then the target room with the target key.
                                                    counter = counter - 1;
                                                    chatData.setMsg_id(target_msg_id);
                                                    firebaseDatabase.getReference().child("chats").child(targetRoom).child("messages").child(target_msg_id).setValue(chatData)
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {

                                                                }
                                                            });
                                                }
                                            });
                                    // Sent once the download URL is known, with the local file
                                    // path as the message text.
                                    sendNotification(mFileName, "audio");
                                }
                            });
                        }
                    });
                }
            }
            SaveData st = new SaveData();
            st.execute();

        } else {
            recorder.release();
            // Removes any tooltip already attached to the record button before showing the hint.
            toolTipsManager = new ToolTipsManager(this);
            toolTipsManager.findAndDismiss(record_chat_btn);
            ToolTip.Builder builder = new ToolTip.Builder(this, record_chat_btn,
                    relativeLayout, getResources().getString(R.string.audio_record_hint), 0);
            builder.setAlign(1);
            builder.setBackgroundColor(ContextCompat.getColor(this, R.color.ashcolor));
            ToolTip toolTip = builder.build();
            toolTipsManager.show(toolTip);
            final Handler handler = new Handler();
            // The hint is cleared after 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolTipsManager.clear();
                }
            }, 2000);

        }

    }

    private void RequestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION_CODE);
    }

    /**
     * Reports whether RECORD_AUDIO is currently granted to the application.
     */
    private boolean CheckPermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Collects camera and microphone permissions that are not yet granted and requests them in one
     * dialog; returns true only when both are already granted, and false when a request was made.
     */
    public static boolean checkAndRequestPermissions(final Activity context) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Only the combined request is handled: if the camera is still not granted afterwards, a toast
     * is shown; audio results are not checked here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                int PermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (PermissionResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void setFirebaseListener() {

    }

    @Override
    public void onTipDismissed(View view, int upadteViewId, boolean fromUser) {

    }

    /**
     * Moves the seek bar to the given position and, while mPlayer is playing, schedules itself
     * again 100 ms later with the player's current position.
     */
    private void playCycle(int lastPosition) {
        audio_player_seekbar.setProgress(lastPosition);
        if (mPlayer.isPlaying()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    playCycle(mPlayer.getCurrentPosition());
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles three results: a captured photo is sent to the cropper, a picked image is sent to
     * the cropper while the header avatar is reloaded, and the cropper's result is read as a path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // currentPhotoPath must have been set by createImageFile before the capture was
            // started.
            CropImage.activity(Uri.fromFile(new File(currentPhotoPath))).start(this);
        }


        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            CropImage.activity(selectedImageUri).start(this);
            String selectedImagePath = getPath(getApplicationContext(), selectedImageUri);
            Bitmap rid_of_gift = BitmapFactory.decodeResource(getResources(), R.drawable.coffee);
            Glide.with(context).load(target_url).placeholder(R.drawable.female).error(R.drawable.female).into(user_chat_profile_button);
        }


        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String path1 = resultUri.getPath();
            }
        }

    }

    /**
     * Treats the last ':'-separated part of the URI path as a media id and looks up its file path;
     * for "/document/image:42" it queries id "42" and returns the DATA column, or null when the
     * query gives no cursor.
     */
    private String getPath(Context context, Uri uri) {
        File file = new File(uri.getPath());//create path from uri
        final String[] split = file.getPath().split(":");//split the path.
        String filePath = split[split.length - 1];//assign it to a string
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media._ID + " = ? ", new String[]{filePath}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(columnIndex);
            cursor.close();
            return path;
        }
        return null;
    }

    /**
     * Creates an empty temporary JPEG named from the current time in the app's external pictures
     * directory and records its path for the capture result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Closes this activity with finish instead of going through onBackPressed.
     */
    public void onClickFinish(View view) {
        finish();
    }

    /**
     * Back first closes an open image viewer or audio player; only when neither is open does it
     * open the chat list activity.
     */
    @Override
    public void onBackPressed() {
        //not take to previous activity
        if (display_flag.equalsIgnoreCase("image")) {
            big_image_layout.setVisibility(View.GONE);
            mBigImage.setVisibility(View.GONE);
            display_flag = "";
        } else if (display_flag.equalsIgnoreCase("file")) {
            // mPlayer is expected to exist whenever display_flag is "file".
            mPlayer.stop();
            audio_player_layout.setVisibility(View.GONE);
            display_flag = "";
        } else {
            // Starts the chat list with position "chat" instead of returning to the previous
            // activity.
            Intent intent = new Intent(context, Chat_NearBy_Chat_Activity.class);
            intent.putExtra("position", "chat");
            startActivity(intent);
        }
    }

    /**
     * Stores the connection state used by the send buttons; losing the connection shows a snackbar
     * that stays until replaced, and regaining it shows a short one only after an earlier loss.
     */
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

    /**
     * Unregisters only on API 24 and above, matching registerBroadcast, and always clears the
     * field so onResume creates a new receiver.
     */
    protected void unRegisterBroadcast() {
        if (broadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * Registers for connectivity-change broadcasts only on API 24 and above; below that the
     * receiver is never registered and isConnected keeps its last value.
     */
    protected void registerBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created and registered on each resume and removed again in onPause.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        // Refreshes the shared backend base URL from preferences, falling back to the default
        // given here.
        AGApplication.BASE_URL = sharedPreferences.getString("BASE_URL", "http://backend.example/");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared static player if one exists; onRestart installs a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Leaving the page (back opens the chat list) does not destroy it.
        users.child(target_id).child("firebase_token").removeEventListener(tokenListener);
        // Each listener is removed from the same reference it was added to; chatReference holds
        // the target room here, and the sender room reference is rebuilt.
        connections.child(target_id).removeEventListener(connectionListener);
        chatUnreadReference.removeEventListener(unreadListener);
        firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").removeEventListener(messagesListener);
        chatReference.removeEventListener(targetCounterListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player released on stop is replaced, so the voice messages play again.
        mediaPlayer = new MediaPlayer();
        // Re-adding the same listener objects makes each fire again with the current data, so the
        // message list and counters are refreshed.
        users.child(target_id).child("firebase_token").addValueEventListener(tokenListener);
        connections.child(target_id).addValueEventListener(connectionListener);
        chatUnreadReference.addValueEventListener(unreadListener);
        firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").addValueEventListener(messagesListener);
        chatReference.addValueEventListener(targetCounterListener);
    }

    /**
     * Defines a background task that deletes all locally stored messages of the sender room.
     */
    private void deleteChat() {
        class DeleteChatData extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(UserChatpage.this).getAppDatabase()
                        .chatDataDAO()
                        .deleteChatData(senderRoom);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }
    }

    private void initChat() {

    }
}
