/*
 * Routes Firebase Cloud Messaging data pushes for a signed-in user. Each message reads the user's
 * id, name and image from shared preferences, then loads the user's blocked ids from the local
 * Room database on a background thread. After that it parses the payload's "details" JSON and
 * branches on its "message_type" in onPostExecute on the main thread. When the app is not running,
 * messages go to fetchMissedCall, which keeps only "video_call_missed" pushes as call-log rows.
 * When the app is running, calls open a call screen, chat messages show a toast and a
 * notification, AI chat messages also update the sender's Realtime Database chat-list entry, and
 * other types get a high-priority notification. Steps hand data to each other through instance
 * fields (jsonObject, message_type, host_id, builder, contentIntent, msg), so a value missing from
 * one payload leaves the previous message's value in place.
 */
package com.calledex.toto.Service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.Fake_Call_Activity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.Helper;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.IncomingCallActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FirebaseMessagingService, so the Firebase library calls onMessageReceived for each
 * incoming message and onNewToken whenever this install's registration token changes.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag for the payload and token debug lines.
     */
    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Handle on the Constants.share_name preferences, reopened on every message so sign-in and
     * sign-out take effect at once.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Current user's id from preferences; an empty value means no one is signed in and the message
     * is ignored. fetchMissedCall overwrites it with the payload's "userId".
     */
    private String userId;
    /**
     * One-second one-shot effect built by CallNotification on API 26 and later.
     */
    private VibrationEffect vibrationEffect;
    private DatabaseReference chatReference;
    /**
     * Realtime Database bound to the FirebaseApp in AGApplication.secondApp, not the default app;
     * saveChatList reads and writes through it.
     */
    private FirebaseDatabase firebaseDatabase;
    /**
     * Current user's display name from preferences; saveChatList copies it into the chat-list
     * entry as user_name.
     */
    private String fullName;
    /**
     * Current user's image from preferences; saveChatList copies it into the chat-list entry as
     * user_image.
     */
    private String profile_image;
    /**
     * Static, so it is shared by every instance of the service; saveChatList resets it, loads the
     * stored unread count into it, and writes the value plus one.
     */
    static int unread_msg_counter;
    /**
     * Notification body chosen by CallNotification from message_type; types it does not match
     * leave the previous text.
     */
    private String msg;
    /**
     * Payload "message_type", the key every branch below switches on, set by getBlockList,
     * fetchMissedCall and saveChatList.
     */
    private String message_type;
    /**
     * Payload "userId"; compared against the signed-in user and stored as a call row's user_id.
     */
    private String host_id;
    /**
     * Payload "receiver_firebase_token", stored on call rows as the host's token.
     */
    private String target_firebase_token;
    /**
     * Tap action of the notification currently being built; read later inside the Glide callbacks.
     */
    private PendingIntent contentIntent;
    /**
     * Application context set per message; activities started from it need FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Ids returned by the Room block-user query for the current user; a message whose sender id is
     * in this list is dropped while the app runs.
     */
    private List<String> blockList;
    /**
     * Notification builder created per message and completed inside the asynchronous Glide
     * callback before it is posted.
     */
    private NotificationCompat.Builder builder = null;
    /**
     * Parsed "details" object, reparsed by several methods from the same RemoteMessage before they
     * read it.
     */
    private JSONObject jsonObject;
    /**
     * Entry that saveChatList builds after its first read and writes to the database after its
     * second.
     */
    private ChatList chatList;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Application context rather than the service, used for toasts, activity starts and system
        // services throughout.
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        profile_image = sharedPreferences.getString("profile_image", "");
        fullName = sharedPreferences.getString("name", "");
        // Rebound on each message so that saveChatList always has a database instance.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);

        // No signed-in user means nothing is shown, stored or logged for this push.
        if (!userId.equals("")){
            getBlockList(remoteMessage);
        }


    }

    /**
     * Loads the blocked ids for userId off the main thread, because Room by default refuses
     * queries on the main thread. All routing runs in onPostExecute on the main thread, so
     * blockList is filled before any decision uses it. The local AsyncTask captures remoteMessage
     * for that later step.
     */
    private void getBlockList(RemoteMessage remoteMessage) {
        class GetTasks extends AsyncTask<Void, Void, List<String>> {

            @Override
            protected List<String> doInBackground(Void... voids) {
                // Query scoped to the signed-in user's id, read before any payload parsing.
                List<String> mBlockList = DatabaseClient
                        .getInstance(getApplicationContext())
                        .getAppDatabase()
                        .blockUserDAO()
                        .getAllIds(userId);

                return mBlockList;
            }

            @Override
            protected void onPostExecute(List<String> mBlockList) {
                super.onPostExecute(mBlockList);
                // Kept in the field so the routing below and later calls can check senders against
                // it.
                blockList = mBlockList;
                String mdetail = remoteMessage.getData().get("details");
                // A message whose "details" is missing or is not JSON is not one of the app's
                // pushes: it is dropped.
                if (mdetail == null) {
                    return;
                }
                try {
                    jsonObject = new JSONObject(mdetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // Helper.isAppRunning decides between the background path, which only records
                // missed calls, and the foreground path, which shows UI.
                boolean isAppRunning = Helper.isAppRunning(context, context.getPackageName());
                if (!isAppRunning) {

                    try {
                        // If "userId" is absent, getString throws, and host_id keeps the value
                        // from an earlier message.
                        host_id = jsonObject.getString("userId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both outcomes call fetchMissedCall, so in the background every push ends
                    // there, and only "video_call_missed" pushes produce anything.
                    if (!userId.equalsIgnoreCase(host_id)) {
                        fetchMissedCall(remoteMessage);
                    } else
                        fetchMissedCall(remoteMessage);
                } else if (isAppRunning) {

                    // Reparsed so message_type is read fresh; if the key is missing, message_type
                    // keeps the previous message's type.
                    mdetail = remoteMessage.getData().get("details");
                    try {
                        jsonObject = new JSONObject(mdetail);
                        message_type = jsonObject.getString("message_type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The payload is parsed again here and host_id is refreshed from the payload's
                    // "userId"; the block check below looks at the sender, "receiver_id".
                    if (remoteMessage.getData().size() > 0) {
                        try {
                            host_id = jsonObject.getString("userId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // optString returns "" for a missing "receiver_id", so the lookup never
                        // throws. A blocked sender's messages, calls included, are dropped without
                        // any notice.
                        if (!blockList.contains(jsonObject.optString("receiver_id"))) {
                            // Only payloads addressed to the signed-in user (case-insensitive
                            // match on "userId") are shown; all others go to fetchMissedCall.
                            if (userId.equalsIgnoreCase(host_id)) {
                                ChatList chatItem = new ChatList();
                                try {
                                    // Any missing key throws and skips the fields after it, so a
                                    // partial payload leaves the later chatItem fields unset.
                                    String stringTargetId = jsonObject.getString("receiver_id");
                                    chatItem.setTarget_id(stringTargetId);

                                    String stringUserId = jsonObject.getString("userId");
                                    chatItem.setUser_id(stringUserId);

                                    String stringHostImage = jsonObject.getString("receiver_image");
                                    chatItem.setTarget_image(stringHostImage);

                                    String stringHostName = jsonObject.getString("receiver_name");
                                    chatItem.setTarget_name(stringHostName);

                                    String stringHostToken = jsonObject.getString("receiver_firebase_token");
                                    chatItem.setTarget_firebase_token(stringHostToken);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                chatItem.setMessage_type(message_type);

                                // Preview text by type: "text" uses the message itself; "gift",
                                // "private_photo" and "image" share the image string; "audio" uses
                                // the audio string; other types leave last_msg unset.
                                if (message_type.equalsIgnoreCase("text")) {
                                    try {
                                        String stringText = jsonObject.getString("message");
                                        chatItem.setLast_msg(stringText);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (message_type.equalsIgnoreCase("gift") || message_type.equalsIgnoreCase("private_photo") || message_type.equalsIgnoreCase("image")) {
                                    chatItem.setLast_msg(context.getResources().getString(R.string.image));
                                } else if (message_type.equalsIgnoreCase("audio")) {
                                    chatItem.setLast_msg(context.getResources().getString(R.string.audio));
                                }
                                try {
                                    String stringTime = jsonObject.getString("timeStamp");
                                    chatItem.setTime(stringTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // A live call opens IncomingCallActivity straight from the
                                // service; the flag is needed because context is not an Activity.
                                if (message_type.equals("video_call")) {

                                    // getString throws at the first missing key, which skips the
                                    // reads after it, including the token and host_id updates.
                                    try {
                                        jsonObject.getString("receiver_name");
                                        jsonObject.getString("receiver_image");
                                        jsonObject.getString("receiver_id");
                                        jsonObject.getString("channel");
                                        target_firebase_token = jsonObject.getString("receiver_firebase_token");
                                        host_id = jsonObject.getString("userId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Intent intent = new Intent(context, IncomingCallActivity.class);
                                    // setFlags is the last statement in this try, so a missing key
                                    // also drops NEW_TASK before startActivity is called.
                                    try {
                                        intent.putExtra("name", jsonObject.getString("receiver_name"));
                                        intent.putExtra("image", jsonObject.getString("receiver_image"));
                                        intent.putExtra("id", jsonObject.getString("receiver_id"));
                                        intent.putExtra("channel", jsonObject.getString("channel"));
                                        intent.putExtra("channelToken", jsonObject.getString("channelToken"));
                                        intent.putExtra("firebase_token", jsonObject.getString("receiver_firebase_token"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (message_type.equals("video_call"))
                                        context.startActivity(intent);
                                } else if (message_type.equals("video_call_missed")) {
                                    fetchMissedCall(remoteMessage);
                                } else if (message_type.equalsIgnoreCase("video_call_ai")) {
                                    Intent intent = new Intent(context, Fake_Call_Activity.class);
                                    try {
                                        intent.putExtra("name", jsonObject.getString("receiver_name"));
                                        intent.putExtra("image", jsonObject.getString("receiver_image"));
                                        intent.putExtra("id", jsonObject.getString("receiver_id"));
                                        intent.putExtra("channel", " ");
                                        intent.putExtra("channelToken", " ");
                                        intent.putExtra("firebase_token", " ");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    context.startActivity(intent);
                                } else {
                                    // Person-to-person chat messages get the top toast and a
                                    // per-sender notification through CallNotification.
                                    if (message_type.equalsIgnoreCase("text") || message_type.equalsIgnoreCase("image") || message_type.equalsIgnoreCase("audio")) {
                                        CallNotification(remoteMessage);
                                    } else if (message_type.equalsIgnoreCase("text_ai") || message_type.equalsIgnoreCase("image_ai") || message_type.equalsIgnoreCase("audio_ai")) {
                                        try {
                                            // Sender is the signed-in user and receiver the
                                            // payload's "receiver_id", so the room key is userId
                                            // followed by that id, e.g. "12" and "34" give "1234".
                                            saveChatList(remoteMessage, userId, jsonObject.getString("receiver_id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        CallNotification(remoteMessage);

                                    } else {
                                        // Any other type gets a high-importance notification on a
                                        // channel named after the sender that opens MainActivity
                                        // when tapped.
                                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            NotificationChannel channel = null;
                                            try {
                                                // The channel id is the sender's id. Creating a
                                                // channel whose id already exists only updates its
                                                // name, so each sender keeps a single channel.
                                                channel = new NotificationChannel(jsonObject.getString("receiver_id"), jsonObject.getString("receiver_name"), NotificationManager.IMPORTANCE_HIGH);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            notificationManager.createNotificationChannel(channel);
                                            channel.setSound(null, null);
                                            channel.enableVibration(true);
                                            builder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());
                                        } else {
                                            builder = new NotificationCompat.Builder(getApplicationContext());
                                        }

                                        // Every notification on this path uses request code 0 and
                                        // the same MainActivity intent, so they share one
                                        // PendingIntent.
                                        Intent intent = new Intent(context, MainActivity.class);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            // Android 12 (API 31) and later require an explicit
                                            // mutability flag on PendingIntents.
                                            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                                        } else {
                                            contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                                        }

                                        RemoteViews notificationLayout;
                                        // Picks notification_small below API 30 (R) and
                                        // notification_small_android from API 30 on; both fill the
                                        // same notif_name, notif_msg and notif_image ids.
                                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                            notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
                                        } else {
                                            notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_small_android);
                                        }
                                        try {
                                            notificationLayout.setTextViewText(R.id.notif_name, jsonObject.getString("receiver_name"));
                                            notificationLayout.setTextViewText(R.id.notif_msg, jsonObject.getString("message"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // The notification is posted only in onResourceReady, so
                                        // if the sender's image never loads, no notification
                                        // appears.
                                        try {
                                            Glide.with(getApplicationContext())
                                                    .asBitmap()
                                                    .load(jsonObject.getString("receiver_image"))
                                                    .into(new CustomTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Bitmap recource, @Nullable Transition<? super Bitmap> transition) {
                                                            notificationLayout.setImageViewBitmap(R.id.notif_image, recource);
                                                            try {
                                                                builder = builder
                                                                        .setSmallIcon(R.drawable.notif_logo)
                                                                        .setColor(ContextCompat.getColor(context, R.color.black))
                                                                        .setContentTitle(remoteMessage.getData().get("title"))
                                                                        .setContentText(jsonObject.getString("message"))
                                                                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                                                                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                                                                        .setCustomContentView(notificationLayout)
                                                                        .setVibrate(new long[]{0, 500, 1000})
                                                                        .setContentIntent(contentIntent)
                                                                        .setAutoCancel(true);


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // A random id from 0 to 9999 rather than a
                                                            // per-sender id, so each such message is posted as a
                                                            // new notification unless two ids happen to match.
                                                            Random random = new Random();
                                                            int notificationId = random.nextInt(10000);
                                                            notificationManager.notify(notificationId, builder.build());
                                                        }


                                                        @Override
                                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                                        }
                                                    });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Payloads whose "userId" is not the signed-in user are passed to
                                // the missed-call recorder.
                                fetchMissedCall(remoteMessage);
                            }
                        }

                        // Check if message contains a notification payload.
                        remoteMessage.getNotification();
                    }
                }
            }
        }

        //executing the async task
        GetTasks gt = new GetTasks();
        // AsyncTask.execute runs tasks one at a time on the shared serial executor, so
        // back-to-back pushes are routed in arrival order.
        gt.execute();

    }

    /**
     * Used for text, image and audio messages and their "_ai" forms, reading sender details from
     * jsonObject and the type from message_type. It vibrates once and shows a custom toast at the
     * top of the screen. It then builds a notification that opens the sender's chat. That
     * notification is posted only after Glide delivers the sender's image, under an id parsed from
     * the sender's id, so a newer message from the same sender replaces the older notification.
     */
    private void CallNotification(RemoteMessage remoteMessage) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            try {
                // Default importance, one step lower than the high-importance channel used for
                // other message types.
                channel = new NotificationChannel(jsonObject.getString("receiver_id"), jsonObject.getString("receiver_name"), NotificationManager.IMPORTANCE_DEFAULT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notificationManager.createNotificationChannel(channel);
            channel.setSound(null, null);
            channel.enableVibration(true);

            builder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());

            // cancel stops any vibration already running, so a burst of messages gives one fresh
            // one-second buzz instead of overlapping ones; VibrationEffect exists only from API
            // 26.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrationEffect = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.cancel();
            vibrator.vibrate(vibrationEffect);

        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }

        // Posted to the main looper so the toast view is inflated and shown on the main thread,
        // whichever thread calls this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                View toastView = layoutInflater.inflate(R.layout.notification_toast_layout, null);
                ImageView profile_imageView = toastView.findViewById(R.id.toast_profile_image);
                RelativeLayout layout = toastView.findViewById(R.id.toast_layout_root);
                try {
                    // The female drawable shows while the sender's image loads and also replaces
                    // it if loading fails.
                    Glide.with(context).load(jsonObject.getString("receiver_image")).placeholder(R.drawable.female).error(R.drawable.female).into(profile_imageView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView toast_profile_name = toastView.findViewById(R.id.toast_profile_name);
                try {
                    toast_profile_name.setText(jsonObject.getString("receiver_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TextView msg_text = toastView.findViewById(R.id.toast_msg_text);
                try {

                    // The plain and "_ai" chains test different type strings, so at most one
                    // branch sets the text; other types leave the layout's own text.
                    if (message_type.equalsIgnoreCase("text")) {
                        msg_text.setText(jsonObject.getString("message"));
                    } else if (message_type.equalsIgnoreCase("image")) {
                        msg_text.setText(context.getResources().getString(R.string.recieved_image));
                    } else if (message_type.equalsIgnoreCase("audio")) {
                        msg_text.setText(context.getResources().getString(R.string.recieved_audio));
                    }

                    if (message_type.equalsIgnoreCase("text_ai")) {
                        msg_text.setText(jsonObject.getString("message"));
                    } else if (message_type.equalsIgnoreCase("image_ai")) {
                        msg_text.setText(context.getResources().getString(R.string.recieved_image));
                    } else if (message_type.equalsIgnoreCase("audio_ai")) {
                        msg_text.setText(context.getResources().getString(R.string.recieved_audio));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Tapping the toast opens the chat screen at its "chat" position, with no
                // particular conversation chosen.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Chat_NearBy_Chat_Activity.class);
                        intent.putExtra("position", "chat");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                // A custom-view toast shown for the long duration and pinned to the top edge, so
                // it reads like an in-app banner.
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastView);
                toast.show();
            }
        });


        // Same choice as the toast text; the result goes into msg for both the custom layout and
        // the notification's content text.
        try {
            if (message_type.equalsIgnoreCase("text")) {
                msg = jsonObject.getString("message");
            } else if (message_type.equalsIgnoreCase("image")) {
                msg = context.getResources().getString(R.string.recieved_image);
            } else if (message_type.equalsIgnoreCase("audio")) {
                msg = context.getResources().getString(R.string.recieved_audio);
            }
            if (message_type.equalsIgnoreCase("text_ai")) {
                msg = jsonObject.getString("message");
            } else if (message_type.equalsIgnoreCase("image_ai")) {
                msg = context.getResources().getString(R.string.recieved_image);
            } else if (message_type.equalsIgnoreCase("audio_ai")) {
                msg = context.getResources().getString(R.string.recieved_audio);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Opens the chat with this sender; "_id" is passed empty.
        Intent intent = new Intent(context, Chat_NearBy_Chat_Activity.class);
        intent.putExtra("position", "chat");
        try {
            intent.putExtra("target_name", jsonObject.getString("receiver_name"));
            intent.putExtra("target_url", jsonObject.getString("receiver_image"));
            intent.putExtra("target_id", jsonObject.getString("receiver_id"));
            intent.putExtra("target_firebase_token", jsonObject.getString("receiver_firebase_token"));
            intent.putExtra("_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Extras do not make PendingIntents distinct, so the request code is the sender's: each
        // sender's notification keeps its own chat.
        int requestCode = jsonObject.optString("receiver_id").hashCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, requestCode, intent, 0);
        }


        RemoteViews notificationLayout;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_small);
        } else {
            notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_small_android);
        }
        try {
            notificationLayout.setTextViewText(R.id.notif_name, jsonObject.getString("receiver_name"));
            notificationLayout.setTextViewText(R.id.notif_msg, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Final copy so the anonymous Glide target can capture the layout.
            RemoteViews finalNotificationLayout = notificationLayout;
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(jsonObject.getString("receiver_image"))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap recource, @Nullable Transition<? super Bitmap> transition) {
                            finalNotificationLayout.setImageViewBitmap(R.id.notif_image, recource);

                            // Low priority here, unlike the high-priority builder used for other
                            // message types; the title comes from the push's data "title", not
                            // from "details".
                            builder = builder
                                    .setSmallIcon(R.drawable.notif_logo)
                                    .setColor(ContextCompat.getColor(context, R.color.black))
                                    .setContentTitle(remoteMessage.getData().get("title"))
                                    .setContentText(msg)
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setPriority(NotificationCompat.PRIORITY_LOW)
                                    .setCustomContentView(finalNotificationLayout)
                                    .setVibrate(new long[]{0, 500, 1000})
                                    .setContentIntent(contentIntent)
                                    .setAutoCancel(true);
                            try {
                                // The sender id is parsed as the notification id, e.g. "57"
                                // becomes 57, so a newer notification from the same sender
                                // replaces the older one.
                                notificationManager.notify(Integer.parseInt(jsonObject.getString("receiver_id")), builder.build());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reparses "details" and records only "video_call_missed" pushes, as a local call-log row
     * typed "missed". It runs both for background messages and for foreground ones that are not
     * handled directly.
     */
    private void fetchMissedCall(RemoteMessage remoteMessage) {
        String mdetail = remoteMessage.getData().get("details");
        try {
            jsonObject = new JSONObject(mdetail);
            message_type = jsonObject.getString("message_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (remoteMessage.getData().size() > 0) {
            // Debug log of the whole data map for each message reaching this method.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            if (message_type.equals("video_call_missed")) {
                String hostName = null, hostImage = null, hostId = null;
                try {
                    hostName = jsonObject.getString("receiver_name");
                    hostImage = jsonObject.getString("receiver_image");
                    hostId = jsonObject.getString("receiver_id");
                    jsonObject.getString("channel");
                    target_firebase_token = jsonObject.getString("receiver_firebase_token");
                    // Overwrites the field that onMessageReceived read from preferences, until the
                    // next message reloads it.
                    userId = jsonObject.getString("userId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CallList call = new CallList();
                // user_id comes from host_id, which the caller set from the payload's "userId";
                // the host fields come from the "receiver_*" keys.
                call.setUser_id(host_id);
                call.setHost_id(hostId);
                call.setHostImage(hostImage);
                call.setHostName(hostName);
                call.setHostFirebaseToken(target_firebase_token);

                if (message_type.equals("video_call")) {
                    call.setType("in");
                } else if (message_type.equals("video_call_missed")) {
                    call.setType("missed");
                }

                // Display time in the device's default locale: two-digit day, full month name,
                // then hour.minute with a dot.
                SimpleDateFormat mTimeFormat3 = new SimpleDateFormat("dd MMMM HH.mm");
                Date now = new Date();
                String strDate = mTimeFormat3.format(now);
                call.setTime(strDate);

                // Written to Room on a background task; nothing else in this method depends on the
                // insert finishing.
                saveCall(call);
            }
        }
    }

    /**
     * Inserts one call row through callListDAO on an AsyncTask, so Room never runs the write on
     * the main thread; onPostExecute does nothing beyond the superclass call.
     */
    private void saveCall(CallList call) {

        class SaveCallList extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(context).getAppDatabase()
                        .callListDAO()
                        .insert(call);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }

        //executing the async task
        SaveCallList st = new SaveCallList();
        st.execute();

    }

    private void scheduleJob() {
    }

    /**
     * The Firebase library passes each newly issued registration token here; it is logged and then
     * stored locally.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // FCM registration token to your app server.
        sendRegistrationToServer(token);
    }

    /**
     * Makes no network call: it stores the token under "firebasetoken", and apply() writes to disk
     * asynchronously.
     */
    private void sendRegistrationToServer(String token) {
        // Kept where the registration and login screens read it and send it to the server.
        getSharedPreferences(Constants.share_name, MODE_PRIVATE).edit().putString("firebasetoken", token).apply();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Increments the unread counter of the sender's Firebase chat-list entry at
     * chatList/sender/room and rewrites the whole entry from the current payload. It works in two
     * single reads. The first read fetches the stored counter and builds a new entry with counter
     * plus one. The second read then writes that entry over the node, whether or not the node
     * exists. JSONException is declared, but every parse inside is caught in place.
     */
    private void saveChatList(RemoteMessage remoteMessage, String sender, String receiver) throws JSONException {
        // Ids are joined without a separator, e.g. sender "12" and receiver "34" give room "1234".
        String room = sender + receiver;
        // Reset before the asynchronous read so the previous message's count is not carried over.
        unread_msg_counter = 0;
        firebaseDatabase.getReference().child("chatList").child(sender)
                .child(room)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // No children means no entry yet, so the count starts from 0 and the
                        // stored value becomes "1".
                        if (snapshot.getChildrenCount() == 0) {
                            unread_msg_counter = 0;
                        } else {
                            ChatList chatList = snapshot.getValue(ChatList.class);

                            // A null or "0" counter counts as 0; otherwise the string is parsed,
                            // e.g. "3" becomes 3 and is stored as "4".
                            if (chatList.getUnread_messages_counter() == null) {
                                unread_msg_counter = 0;
                            } else if (chatList.getUnread_messages_counter().equalsIgnoreCase("0")) {
                                unread_msg_counter = 0;
                            } else {
                                unread_msg_counter = Integer.parseInt(chatList.getUnread_messages_counter());
                            }
                        }


                        String mDetail = remoteMessage.getData().get("details");
                        try {
                            jsonObject = new JSONObject(mDetail);
                            // Assigns the field, not the local declared in the else block, so the
                            // nested listener below writes this object.
                            chatList = new ChatList();
                            chatList.setUser_id(sender);
                            String stringTargetId = jsonObject.getString("receiver_id");
                            chatList.setTarget_id(stringTargetId);

                            String stringHostImage = jsonObject.getString("receiver_image");
                            chatList.setTarget_image(stringHostImage);

                            String stringHostName = jsonObject.getString("receiver_name");
                            chatList.setTarget_name(stringHostName);

                            // Stored with an empty token on this path.
                            chatList.setTarget_firebase_token("");

                            String stringMessageType = jsonObject.getString("message_type");
                            chatList.setMessage_type(stringMessageType);

                            message_type = jsonObject.getString("message_type");

                            // Preview text: "text_ai" uses the message, "gift_ai" the gift string,
                            // "audio_ai" the audio string, and any other type, such as "image_ai",
                            // the image string.
                            if (message_type.equalsIgnoreCase("text_ai")) {
                                String stringText = jsonObject.getString("message");
                                chatList.setLast_msg(stringText);
                            } else if (message_type.equalsIgnoreCase("gift_ai")) {
                                chatList.setLast_msg(context.getResources().getString(R.string.gift));
                            } else if (message_type.equalsIgnoreCase("audio_ai")) {
                                chatList.setLast_msg(context.getResources().getString(R.string.audio));
                            } else {
                                chatList.setLast_msg(context.getResources().getString(R.string.image));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Human-readable time for the list row, day and month name with
                        // hour.minute.
                        SimpleDateFormat mTimeFormat3 = new SimpleDateFormat("dd MMMM HH.mm");
                        Date now = new Date();
                        String strDate = mTimeFormat3.format(now);
                        chatList.setTime(strDate);

                        // Separate day-month-year timestamp with seconds, stored as timeStamp
                        // alongside the display time.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat mTimeFormat2 = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
                        Date now2 = new Date();
                        String strDate2 = mTimeFormat2.format(now2);
                        chatList.setTimeStamp(strDate2);
                        // The entry carries the signed-in user's own name and image from
                        // preferences, not the sender's.
                        chatList.setUser_name(fullName);
                        chatList.setUser_image(profile_image);

                        // New count is the stored count plus one.
                        chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                        // Second read of the same node to choose how to write it.
                        firebaseDatabase.getReference().child("chatList")
                                .child(sender)
                                .child(room)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {

                                        // Missing node: written through a fresh reference.
                                        // Existing node: written through the snapshot's own
                                        // reference. Either way setValue replaces the whole entry
                                        // at the same path.
                                        if (snapshot.getValue() == null) {
                                            firebaseDatabase.getReference().child("chatList")
                                                    .child(sender)
                                                    .child(room)
                                                    .setValue(chatList)
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                                                        }
                                                    });
                                        } else {
                                            snapshot.getRef().setValue(chatList);
                                            chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                                        }
                                    }

                                    // A failed or denied second read is ignored, leaving the
                                    // stored entry unchanged.
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });


                    }

                    // A failed or denied first read is ignored, so nothing is written for this
                    // message.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }
}
