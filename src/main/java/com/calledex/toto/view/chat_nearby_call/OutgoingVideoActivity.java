/*
 * Places a video call and moves it through three states, ringing, in call and ended, driven by the
 * answer node and two timers. onCreate clears the node, listens to it, sends the push and arms the
 * no-answer timeout. The listener enters the call on "yes" and ends it on any other outcome.
 * inCall and callEnded are the shared state: callEnded makes endCall and hangUp run once and makes
 * the listener ignore later snapshots, including echoes of this screen's own writes. endCall logs
 * the call when asked and leaves through goBack after END_DELAY.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.Api;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Outgoing video call screen. Rings the host with a "video_call" push, then waits for the answer
 * the host's IncomingCallActivity / IncomingVideoActivity write to vcref/<userId>/<hostId>/res:
 * "yes" puts the call through, any other value declines it, and the node removed during the call
 * ends it. Hanging up writes "no" while ringing and removes the node during the call. The call is
 * logged under callList of both sides, and the screen goes back where "from" says.
 */
public class OutgoingVideoActivity extends AppCompatActivity {

    // How long the host's phone rings before the call counts as not answered.
    private static final int RING_TIMEOUT = 30000;
    // How long the final state stays on screen before going back.
    private static final int END_DELAY = 2000;

    /**
     * Launch extras: the host's push token and identity, the channel and channel token sent in the
     * push, and "from", which decides where goBack returns.
     */
    private String target_firebase_token, hostId, hostName, hostImage, channelName, tokenUid, from;
    /**
     * This user's own profile from shared preferences. It fills the receiver_* fields of the push
     * and both call-list entries.
     */
    private String userId, full_name, profile_image, firebase_token;
    private Context context;
    private SharedPreferences sharedPreferences;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference reference_response;
    private ValueEventListener responseListener;
    private ImageView video_call_image;
    private TextView video_call_name, video_call_state, video_call_timer;
    private LinearLayout video_call_hang_up;
    private Handler handler;
    /**
     * True from the "yes" answer onward. It decides whether hanging up removes the node or answers
     * "no", and whether the host's call-list entry says "in" or "missed".
     */
    private boolean inCall = false;
    /**
     * Set once by endCall and never cleared; hangUp, endCall and the listener all check it first.
     */
    private boolean callEnded = false;
    private int seconds;

    /**
     * Posted RING_TIMEOUT after the push, so 30000 ms of ringing without an answer hangs up with
     * the no-answer text. startCall and endCall both cancel it.
     */
    private final Runnable noAnswer = new Runnable() {
        @Override
        public void run() {
            hangUp(getResources().getString(R.string.call_no_answer));
        }
    };

    /**
     * Restarted at zero by startCall, so the shown time counts from the answer, not from dialling;
     * 125 ticks read "02:05".
     */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            seconds++;
            video_call_timer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        getSupportActionBar().hide();
        context = OutgoingVideoActivity.this;
        handler = new Handler();

        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        full_name = sharedPreferences.getString("name", "");
        profile_image = sharedPreferences.getString("profile_image", "");
        firebase_token = sharedPreferences.getString("firebasetoken", "");

        Intent intent = getIntent();
        target_firebase_token = intent.getStringExtra("target_firebase_token");
        hostId = intent.getStringExtra("hostId");
        hostName = intent.getStringExtra("hostName");
        hostImage = intent.getStringExtra("hostImage");
        channelName = intent.getStringExtra("channelName");
        tokenUid = intent.getStringExtra("tokenUid");
        from = intent.getStringExtra("from");

        initviews();
        video_call_name.setText(hostName);
        video_call_state.setText(R.string.call_calling);
        Glide.with(this).load(hostImage).placeholder(R.drawable.female).error(R.drawable.female).into(video_call_image);

        video_call_hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(getResources().getString(R.string.call_ended));
            }
        });

        // The answer node of this call, caller first then host, as IncomingCallActivity keys it.
        // An answer left from an earlier call between the two is cleared first.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        reference_response = firebaseDatabase.getReference("vcref").child(userId).child(hostId).child("res");
        reference_response.removeValue();
        // The first snapshot after the clearing finds no node, and with inCall still false it
        // changes nothing, so the phone keeps ringing.
        responseListener = reference_response.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // After the end, echoes of this screen's own "no" or removal must neither end the
                // call again nor start it.
                if (callEnded) {
                    return;
                }
                if (snapshot.exists()) {
                    Object response = snapshot.child("response").getValue();
                    if (response != null && response.toString().equalsIgnoreCase("yes")) {
                        // Further "yes" snapshots, from any later change under the node, do not
                        // restart the timer.
                        if (!inCall) {
                            startCall();
                        }
                    } else if (inCall) {
                        endCall(getResources().getString(R.string.call_ended), true);
                    } else {
                        // Declined: the host's screen logs a declined call itself.
                        endCall(getResources().getString(R.string.call_declined), false);
                    }
                } else if (inCall) {
                    // The host hung up.
                    endCall(getResources().getString(R.string.call_ended), true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The timeout is armed whether or not the push succeeds, because a failed push only
        // reaches the log.
        sendCallNotification();
        handler.postDelayed(noAnswer, RING_TIMEOUT);
    }

    /**
     * Cancelling noAnswer here keeps a late timeout from hanging up a call that is already live.
     */
    private void startCall() {
        inCall = true;
        handler.removeCallbacks(noAnswer);
        video_call_state.setText(R.string.call_in_call);
        seconds = 0;
        video_call_timer.setText("00:00");
        video_call_timer.setVisibility(View.VISIBLE);
        handler.postDelayed(timer, 1000);
    }

    /**
     * The user hangs up: while ringing the host is told "no" (their screen logs a missed call);
     * during the call the answer node is removed, which ends the host's screen.
     */
    private void hangUp(String state) {
        if (callEnded) {
            return;
        }
        // answered records whether the host had picked up. endCall runs before the write below, so
        // callEnded is already set when the listener sees that write.
        boolean answered = inCall;
        endCall(state, true);
        if (answered) {
            reference_response.removeValue();
        } else {
            // Only the response child is written, so the host sees a node that exists with a value
            // other than "yes".
            reference_response.child("response").setValue("no");
        }
    }

    private void endCall(String state, boolean log) {
        if (callEnded) {
            return;
        }
        // Both timers are cancelled before the state text is set, so neither a tick nor the
        // timeout can overwrite it during END_DELAY.
        callEnded = true;
        handler.removeCallbacks(noAnswer);
        handler.removeCallbacks(timer);
        video_call_state.setText(state);
        // inCall still holds its value from before the end, so an answered call gives the host an
        // "in" entry and an unanswered one gives "missed".
        if (log) {
            saveCallList(inCall);
        }
        // The final state stays on screen for END_DELAY, 2000 ms. goBack then starts the next
        // screen before finish closes this one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goBack();
                finish();
            }
        }, END_DELAY);
    }

    /**
     * Logs the call as IncomingCallActivity does: "out" for the user under callList/<userId> and,
     * with host and user swapped, "in" (or "missed" when not answered) under callList/<hostId>.
     */
    private void saveCallList(boolean answered) {
        // Both strings are computed once and put into both entries, so the two sides record
        // identical time text; the second format adds seconds.
        String f_date = new SimpleDateFormat("dd MMMM HH.mm").format(new Date());
        String f_timeStamp = new SimpleDateFormat("dd MMMM HH.mm.ss").format(new Date());

        CallList callList = new CallList();
        callList.setHost_id(hostId);
        callList.setUser_id(userId);
        callList.setHostImage(hostImage);
        callList.setHostName(hostName);
        callList.setHostFirebaseToken(target_firebase_token);
        callList.setType("out");
        callList.setTime(f_date);
        callList.setTimeStamp(f_timeStamp);
        callList.setUserName(full_name);
        callList.setUserImage(profile_image);

        CallList callList1 = new CallList();
        callList1.setHost_id(userId);
        callList1.setUser_id(hostId);
        callList1.setHostImage(profile_image);
        callList1.setHostName(full_name);
        callList1.setHostFirebaseToken(firebase_token);
        callList1.setType(answered ? "in" : "missed");
        callList1.setTime(f_date);
        callList1.setTimeStamp(f_timeStamp);
        callList1.setUserName(hostName);
        callList1.setUserImage(hostImage);

        // push() gives each entry a newly generated key, so every logged call adds an entry
        // instead of overwriting the last one.
        firebaseDatabase.getReference().child("callList").child(userId).push().setValue(callList);
        firebaseDatabase.getReference().child("callList").child(hostId).push().setValue(callList1);
    }

    /**
     * Rings the host: a "video_call" push whose receiver_* fields describe this user, with the
     * channel and its token, as MyFirebaseMessagingService reads them.
     */
    private void sendCallNotification() {
        // The body nests as to plus data, with data holding the title and a details object; the
        // details carry this user as receiver_* and the host as userId.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("to", target_firebase_token);
        JsonObject subObject = new JsonObject();
        subObject.addProperty("title", "Video Call");
        JsonObject subObject2 = new JsonObject();
        subObject2.addProperty("message_type", "video_call");
        subObject2.addProperty("message", "Video Call");
        subObject2.addProperty("receiver_image", profile_image);
        subObject2.addProperty("receiver_name", full_name);
        subObject2.addProperty("receiver_id", userId);
        subObject2.addProperty("receiver_firebase_token", firebase_token);
        subObject2.addProperty("userId", hostId);
        subObject2.addProperty("channel", channelName);
        subObject2.addProperty("channelToken", tokenUid);
        subObject2.addProperty("timeStamp", new SimpleDateFormat("dd MMMM HH.mm a")
                .format(new Date()));
        subObject.add("details", subObject2);
        jsonObject.add("data", subObject);

        // A new Retrofit client is built for each push, with Gson turning the JsonObject into the
        // request body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://fcm.googleapis.com")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<ResponseBody> call = api.sendNotification(jsonObject);
        // The request runs asynchronously, and neither outcome changes the call state, which moves
        // only through the answer node and the timeout.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("call notification", response.toString());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("call notification", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Back to the screen the call was started from.
     */
    private void goBack() {
        Intent intent;
        // "from" is compared ignoring case, and null or any unlisted value returns to
        // MainActivity. "view" passes data and distance on to the profile, and "chat" reopens the
        // same conversation from the extras this screen received.
        if ("view".equalsIgnoreCase(from)) {
            intent = new Intent(context, UserProfileView.class);
            intent.putExtra("data", getIntent().getStringExtra("data"));
            intent.putExtra("distance", getIntent().getStringExtra("distance"));
            intent.putExtra("from", "main");
        } else if ("chat".equalsIgnoreCase(from)) {
            intent = new Intent(context, UserChatpage.class);
            intent.putExtra("target_name", getIntent().getStringExtra("target_name"));
            intent.putExtra("target_url", getIntent().getStringExtra("target_url"));
            intent.putExtra("target_id", getIntent().getStringExtra("target_id"));
            intent.putExtra("target_firebase_token", getIntent().getStringExtra("target_firebase_token"));
            intent.putExtra("country", getIntent().getStringExtra("country"));
        } else if ("call".equalsIgnoreCase(from)) {
            // Opens the chat screen on its calls tab.
            intent = new Intent(context, Chat_NearBy_Chat_Activity.class);
            intent.putExtra("position", "call");
        } else if ("video".equalsIgnoreCase(from)) {
            intent = new Intent(context, User_Live_Video_Activity.class);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        startActivity(intent);
    }

    private void initviews() {
        video_call_image = (ImageView) findViewById(R.id.video_call_image);
        video_call_name = (TextView) findViewById(R.id.video_call_name);
        video_call_state = (TextView) findViewById(R.id.video_call_state);
        video_call_timer = (TextView) findViewById(R.id.video_call_timer);
        video_call_hang_up = (LinearLayout) findViewById(R.id.video_call_hang_up);
    }

    /**
     * Back hangs up: it answers "no" while ringing and removes the node during the call.
     */
    @Override
    public void onBackPressed() {
        hangUp(getResources().getString(R.string.call_ended));
    }

    /**
     * Removes both timers and the listener so that none of them acts on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(noAnswer);
        handler.removeCallbacks(timer);
        reference_response.removeEventListener(responseListener);
    }
}
