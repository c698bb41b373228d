/*
 * Shows an accepted video call and keeps it in step with the caller through one Realtime Database
 * node. onCreate writes "yes" to the node and then listens to it; a removed node, or any other
 * value there, ends the call. hangUp and endCall both return at once once the call has ended.
 * Because hangUp sets that guard before removing the node, the listener's echo of the removal does
 * nothing more. A one-second timer runs from creation until the call ends or the screen is
 * destroyed.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.calledex.toto.R;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;

/**
 * An accepted incoming video call. Answers "yes" on vcref/<callerId>/<userId>/res, where the
 * caller's OutgoingVideoActivity waits, and shows the call with a timer. Hanging up removes the
 * node, which ends the caller's screen; the caller removing it ends this one. Both go to
 * MainActivity.
 */
public class IncomingVideoActivity extends AppCompatActivity {

    private String incoming_name, incoming_image, incoming_id;
    private String userId;
    private Context context;
    private DatabaseReference reference_response;
    private ValueEventListener responseListener;
    private ImageView video_call_image;
    private TextView video_call_name, video_call_state, video_call_timer;
    private LinearLayout video_call_hang_up;
    private Handler handler;
    private boolean callEnded = false;
    private int seconds;

    /**
     * Re-posts itself every second until removed, counting from 0. After 75 ticks it reads
     * "01:15"; minutes never roll into hours, so 3600 ticks read "60:00".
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
        context = IncomingVideoActivity.this;
        handler = new Handler();

        // The stored userId is the second key of the answer node, after the caller's id from the
        // "id" extra.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");

        Intent intent = getIntent();
        incoming_name = intent.getStringExtra("name");
        incoming_image = intent.getStringExtra("image");
        incoming_id = intent.getStringExtra("id");

        initviews();
        video_call_name.setText(incoming_name);
        video_call_state.setText(R.string.call_in_call);
        Glide.with(this).load(incoming_image).placeholder(R.drawable.female).error(R.drawable.female).into(video_call_image);
        video_call_timer.setVisibility(View.VISIBLE);
        handler.postDelayed(timer, 1000);

        video_call_hang_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        // The same answer node IncomingCallActivity uses: caller first, then this user.
        reference_response = FirebaseDatabase.getInstance(AGApplication.secondApp)
                .getReference("vcref").child(incoming_id).child(userId).child("res");
        // The answer is written before the listener is attached, because any snapshot without
        // "yes" ends the call.
        reference_response.child("response").setValue("yes");
        responseListener = reference_response.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Object response = snapshot.child("response").getValue();
                // Covers both a removed node, where the value is null, and a value the caller
                // replaced; either one closes this screen.
                if (response == null || !response.toString().equalsIgnoreCase("yes")) {
                    // The caller hung up.
                    endCall();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * endCall runs first and sets callEnded, so the listener's echo of the removal below meets the
     * guard. A second tap or back press also returns at the guard.
     */
    private void hangUp() {
        if (callEnded) {
            return;
        }
        endCall();
        reference_response.removeValue();
    }

    /**
     * Runs at most once, whichever side ended the call. It stops the tick and leaves for
     * MainActivity straight away, with no delay, so the ended text shows only for an instant.
     */
    private void endCall() {
        if (callEnded) {
            return;
        }
        callEnded = true;
        handler.removeCallbacks(timer);
        video_call_state.setText(R.string.call_ended);
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initviews() {
        video_call_image = (ImageView) findViewById(R.id.video_call_image);
        video_call_name = (TextView) findViewById(R.id.video_call_name);
        video_call_state = (TextView) findViewById(R.id.video_call_state);
        video_call_timer = (TextView) findViewById(R.id.video_call_timer);
        video_call_hang_up = (LinearLayout) findViewById(R.id.video_call_hang_up);
    }

    /**
     * Back ends the call instead of leaving it running behind another screen.
     */
    @Override
    public void onBackPressed() {
        hangUp();
    }

    /**
     * Stops the tick and detaches the listener, so neither acts on a destroyed screen; the node
     * itself is not touched here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timer);
        reference_response.removeEventListener(responseListener);
    }
}
