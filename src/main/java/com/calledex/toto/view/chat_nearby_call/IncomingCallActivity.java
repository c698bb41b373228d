/*
 * Shows a ringing incoming video call: it plays a ringtone for up to 15 seconds, vibrates every
 * two seconds, shows the caller's name and picture from the launching intent, and requests a fresh
 * channel token. The callee's answer is written to the Firebase node vcref/<caller>/<callee>/res,
 * and the same node is watched so that a non-"yes" response ends the screen. Accepting opens the
 * video screen only when the stored diamond balance is at least 300. Declining, going back,
 * pausing, or a host refusal each record a missed call through saveCallList, and the callDataSaved
 * flag limits this to once per screen. Declining also writes mirrored call-history rows to Room
 * and to Firebase for both sides.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.model.ApiResultModel.AgoraTokenModel;
import com.calledex.toto.model.ApiResultModel.DiamondTransactionResponseModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncomingCallActivity extends AppCompatActivity {
    /**
     * Caller details, taken from the launching intent in onCreate.
     */
    private String incoming_name,incoming_image,incoming_id;
    /**
     * Starts as the intent's token and is replaced when fetchAgoraToken succeeds; accept passes
     * whichever value is current at click time.
     */
    private String channelToken;
    private String channelName;
    private TextView incoming_call_name;
    private LinearLayout ig_vc_accept_button,ig_vc_decline_button;
    private ImageView incoming_call_image;
    private SharedPreferences sharedPreferences;
    private Vibrator vibrator;
    /**
     * Drives the vibration loop; removeCallbacksAndMessages(null) on it ends the loop.
     */
    private Handler handler;
    private String full_name, profile_image,userId;
    private Context context;
    private String incoming_firebase_token;
    private Ringtone incoming_ring;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private DatabaseReference reference_response;
    private ValueEventListener responseListener;
    private ImageView incoming_layout_background;
    /**
     * Parsed from a string preference that defaults to "0"; accept compares it against 300.
     */
    private int diamonds;
    /**
     * Chat room ids built by concatenation: caller "a1" and user "u9" give senderRoom "a1u9" and
     * targetRoom "u9a1".
     */
    private String senderRoom,targetRoom;
    private JsonObject jsonObject;
    private String date_time;
    /**
     * Set by SaveCallData and saveCallList from the default time zone, with Asia/Calcutta
     * rewritten to Asia/Kolkata.
     */
    private String zone_Id;
    private String dateStamp;

    /**
     * Once true, the decline, back, pause and host-refusal paths skip saveCallList; accept and a
     * "yes" response also set it, so leaving after those records nothing.
     */
    boolean callDataSaved=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
        getSupportActionBar().hide();
        context = getApplicationContext();
        // All database references in this class come from the Firebase app held in
        // AGApplication.secondApp, not the default app.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();
        initviews();
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        full_name = sharedPreferences.getString("name", "");
        profile_image = sharedPreferences.getString("profile_image", "");
        userId = sharedPreferences.getString("userId", "");
        // Integer.parseInt throws NumberFormatException if the stored value is not a plain
        // integer.
        diamonds = Integer.parseInt(sharedPreferences.getString("diamonds", "0"));
        try {
            Uri notification = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.chat_inner_message);
            incoming_ring = RingtoneManager.getRingtone(getApplicationContext(), notification);
            // The stop is posted on its own new Handler, so clearing handler later does not cancel
            // this 15000 ms timeout.
            incoming_ring.play();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    incoming_ring.stop();
                }
            }, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        handler = new Handler();
        // Vibrates for 500 ms on API 26 and above, or 1000 ms below, then reposts itself from
        // finally every 2000 ms, so a failed vibrate call does not end the loop.
        Runnable sendUpdatesToUI = new Runnable() {
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(1000);
                    }
                } catch (Exception e) {
                } finally {
                    //also call the same runnable
                    handler.postDelayed(this, 2000);
                }
            }
        };

        handler.post(sendUpdatesToUI);

        Intent intent = getIntent();
        channelName = intent.getStringExtra("channel");
        channelToken = intent.getStringExtra("channelToken");
        incoming_name = intent.getStringExtra("name");
        incoming_image = intent.getStringExtra("image");
        incoming_id = intent.getStringExtra("id");
        incoming_firebase_token = intent.getStringExtra("firebase_token");
        senderRoom = incoming_id + userId;
        targetRoom = userId + incoming_id;
        Log.e("TAG: ",channelName +"--"+userId);
        Log.e("TAG: ",channelName +"--"+incoming_name+"--"+incoming_image+"--"+incoming_id);
        // Must run after the intent reads, because the request uses channelName and userId.
        fetchAgoraToken();
        incoming_call_name.setText(incoming_name);

        // The female drawable shows while the caller image loads and if it fails.
        Glide.with(this).load(incoming_image).placeholder(R.drawable.female).error(R.drawable.female).into(incoming_call_image);

        Log.e("user",incoming_id+"---"+userId+"--"+FirebaseAuth.getInstance().getUid());

        // The same node is written by sendResponse and watched by responseListener, so both sides
        // share one answer slot per caller and callee pair.
        reference_response= firebaseDatabase.getReference("vcref").child(incoming_id).child(userId);

        // Sets callDataSaved before the credit check, so the onPause that follows leaving the
        // screen neither records a missed call nor sends "no". On the success path vibration keeps
        // running until that onPause clears handler.
        ig_vc_accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incoming_ring.stop();
                callDataSaved=true;
                // A balance of 299 is refused with a toast and a "no" response; 300 opens
                // IncomingVideoActivity.
                if(diamonds >= 300){
                Intent intent = new Intent(context, IncomingVideoActivity.class);
                intent.putExtra("name",incoming_name);
                intent.putExtra("image",incoming_image);
                intent.putExtra("id",incoming_id);
                intent.putExtra("channel",channelName);
                intent.putExtra("channelToken",channelToken);
                // The extra key here is "firebase", while this screen read the token from
                // "firebase_token".
                intent.putExtra("firebase",incoming_firebase_token);
                startActivity(intent);
                }else{
                    Toast.makeText(context, R.string.not_enough_credit_to_call, Toast.LENGTH_LONG).show();
                    sendResponse("no");
                    incoming_ring.stop();
                    handler.removeCallbacksAndMessages(null);
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Stops ring and vibration, records one missed call cut by the user if none is recorded
        // yet, then writes history rows for both parties.
        ig_vc_decline_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incoming_ring.stop();
                handler.removeCallbacksAndMessages(null);
                if(callDataSaved==false){
                    callDataSaved=true;
                    saveCallList(false,"by_user");
                }


                // Row from the callee's side: the caller is the host and the type is "in". It is
                // stored in Room here and under callList/<userId> below.
                CallList callList = new CallList();
                callList.setHost_id(incoming_id);
                callList.setUser_id(userId);
                callList.setHostImage(incoming_image);
                callList.setHostName(incoming_name);
                callList.setHostFirebaseToken("");
                callList.setType("in");
                // With the default locale, 5 March at 14:07:32 gives time "05 March 14.07" and
                // timestamp "05 March 14.07.32".
                SimpleDateFormat simpleDateFormat
                        = new SimpleDateFormat("dd MMMM HH.mm");
                Date date = new Date();
                String f_date = simpleDateFormat.format(date);
                callList.setTime(f_date);

                SimpleDateFormat simpleDateFormat1
                        = new SimpleDateFormat("dd MMMM HH.mm.ss");
                Date date1 = new Date();
                String f_timeStamp = simpleDateFormat1.format(date1);
                callList.setTimeStamp(f_timeStamp);
                callList.setUserName(full_name);
                callList.setUserImage(profile_image);
                saveCall(callList);

                // Mirror row for the caller's history, with this user as host, type "out", and the
                // same time strings.
                CallList callList1 = new CallList();
                callList1.setHost_id(userId);
                callList1.setUser_id(incoming_id);
                callList1.setHostImage(profile_image);
                callList1.setHostName(full_name);
                callList1.setHostFirebaseToken("");
                callList1.setType("out");
                callList1.setTime(f_date);
                callList1.setTimeStamp(f_timeStamp);
                callList1.setUserName(incoming_name);
                callList1.setUserImage(incoming_image);
                // The snapshot of this single read is not used; it only makes the writes below
                // start after the read returns. If the read is cancelled, nothing is written and
                // this path does not navigate.
                firebaseDatabase.getReference().child("callList").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // The caller's row is pushed only after this write completes, and
                        // MainActivity opens after both complete. Completion fires on success or
                        // failure, so navigation does not depend on either write succeeding.
                        firebaseDatabase.getReference().child("callList").child(userId).push().setValue(callList).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                firebaseDatabase.getReference().child("callList").child(incoming_id).push().setValue(callList1).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

                // Sent right away, without waiting for the history writes above.
                sendResponse("no");

            }
        });
        // Clears any earlier response under res before the listener starts watching it.
        reference_response.child("res").removeValue();
        // Firebase delivers the current value on attach and then on every change. A missing node
        // is ignored. A "yes" response in any case only sets callDataSaved. Any other value
        // records a missed call cut by the host if none is recorded yet, stops the ring, and opens
        // MainActivity. A "no" written by this screen arrives here as well; by then callDataSaved
        // is already true, so only the stop and the navigation run.
        responseListener = reference_response.child("res").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.e("user",snapshot.getKey().toString());
                if(snapshot.exists()){
                    if(snapshot.child("response").getValue().toString().equalsIgnoreCase("yes")){
                     callDataSaved=true;
                    }else{
                        if(callDataSaved==false){
                            callDataSaved=true;
                            saveCallList(false, "by_host");
                        }

                        incoming_ring.stop();
                        Intent intent = new Intent(IncomingCallActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });



    }

    /**
     * Posts an accepted video_call record with volumn 1 and call_progress "accept". An error reply
     * sends the user to MainActivity.
     */
    private void SaveCallData(){
        Date date = new Date();

        final TimeZone tz = TimeZone.getDefault();

        // Only the Asia/Calcutta id is rewritten; every other id passes through unchanged.
        if (tz.getID().equalsIgnoreCase("Asia/Calcutta")) {
            zone_Id = "Asia/Kolkata";
        } else {
            zone_Id = tz.getID();
        }
        // The zzz suffix is either a GMT offset such as "GMT+05:30", which becomes "+05:30", or a
        // short name. Only "IST" becomes "+05:30"; other short names stay as they are.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");
        if (dateFormat.format(date).contains("GMT")) {
            date_time = String.valueOf(dateFormat.format(date).replace("GMT", ""));
        } else {
            date_time = String.valueOf(dateFormat.format(date).replace("IST", "+05:30"));
        }


        jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("host_id", incoming_id);
        jsonObject.addProperty("timeZone", zone_Id);
        jsonObject.addProperty("type", "video_call");
        jsonObject.addProperty("yofun_name", incoming_name);
        jsonObject.addProperty("volumn", 1);
        jsonObject.addProperty("diamond", 0);
        jsonObject.addProperty("point", 0);
        jsonObject.addProperty("isReceiveCall", true);
        jsonObject.addProperty("isReceiveCall", true);
        jsonObject.addProperty("from_id", incoming_id);
        jsonObject.addProperty("to_id", userId);
        jsonObject.addProperty("call_progress", "accept");
        jsonObject.addProperty("call_cut_by", userId);

        // A null body shows a generic error toast; a non-error reply does nothing further.
        RetrofitClientInstance.getInstance().getMyApi().sendDiamondTransactionDetails(jsonObject).enqueue(new Callback<DiamondTransactionResponseModel>() {
            @Override
            public void onResponse(Call<DiamondTransactionResponseModel> call, Response<DiamondTransactionResponseModel> response) {
                Log.e("cycle", response.toString());
                if (response.body() == null) {
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getError()) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<DiamondTransactionResponseModel> call, Throwable t) {
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });



    }
    /**
     * Needs an active connected network. Otherwise it shows a toast and channelToken keeps the
     * intent value.
     */
    private void fetchAgoraToken(){
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if(activeNetwork!=null && activeNetwork.isConnected()){
            // Asynchronous: an accept tap before the reply arrives forwards the older token.
            RetrofitClientInstance.getInstance().getMyApi().fetchAgoraToken(channelName,userId,"3600","1").enqueue(new Callback<AgoraTokenModel>() {
                @Override
                public void onResponse(Call<AgoraTokenModel> call, Response<AgoraTokenModel> response) {
                    if (response.body() == null) {
                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e("response logout",userId + "--"+response.body().toString()+"--"+channelName);
                    // Only a reply with error false replaces channelToken; an error reply shows
                    // its message instead.
                    if (!response.body().getError()) {
                        channelToken = response.body().getTokenUid() ;
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AgoraTokenModel> call, Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(context, context.getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * answered true stores type "in", false stores "missed". Every call in this class passes false.
     * cut_by "by_user" reports the local user as the one who cut the call; any other value reports
     * the caller.
     */
    private void saveCallList(Boolean answered,String cut_by) {


        // Unlike the decline rows, this row gets a minute-level time but no timestamp, user name
        // or user image.
        CallList callList = new CallList();
        callList.setUser_id(userId);
        callList.setHost_id(incoming_id);
        callList.setHostImage(incoming_image);
        callList.setHostName(incoming_name);
        callList.setHostFirebaseToken(incoming_firebase_token);
        if (answered) {
            callList.setType("in");
        } else {
            callList.setType("missed");
        }
        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("dd MMMM HH.mm");
        Date date = new Date();
        String f_date = simpleDateFormat.format(date);
        callList.setTime(f_date);
        Log.e("user",callList.toString());
        saveCall(callList);

        Date date_api = new Date();

        final TimeZone tz = TimeZone.getDefault();

        // Same Asia/Calcutta to Asia/Kolkata rewrite as in SaveCallData.
        if (tz.getID().equalsIgnoreCase("Asia/Calcutta")) {
            zone_Id = "Asia/Kolkata";
        } else {
            zone_Id = tz.getID();
        }
        // Decline payload: volumn 0, zero diamonds and points, and call_progress "decline", sent
        // from caller to this user.
        jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("host_id", incoming_id);
        jsonObject.addProperty("timeZone", zone_Id);
        jsonObject.addProperty("type", "video_call");
        jsonObject.addProperty("yofun_name", incoming_name);
        jsonObject.addProperty("volumn", 0);
        jsonObject.addProperty("diamond", 0);
        jsonObject.addProperty("point", 0);
        jsonObject.addProperty("isReceiveCall", true);
        jsonObject.addProperty("from_id", incoming_id);
        jsonObject.addProperty("to_id", userId);
        jsonObject.addProperty("call_progress", "decline");
        // "by_user" in any case names this user as the one who cut the call; any other value names
        // the caller.
        if (cut_by.equalsIgnoreCase("by_user")){
            jsonObject.addProperty("call_cut_by", userId);
        }else{
            jsonObject.addProperty("call_cut_by", incoming_id);
        }



        // Errors are shown as toasts prefixed "1" for an error reply and "2" for a transport
        // failure; nothing else happens on either.
        RetrofitClientInstance.getInstance().getMyApi().sendDiamondTransactionDetails(jsonObject).enqueue(new Callback<DiamondTransactionResponseModel>() {
            @Override
            public void onResponse(Call<DiamondTransactionResponseModel> call, Response<DiamondTransactionResponseModel> response) {
                Log.e("cycle", response.toString());
                if (response.body() == null) {
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getError()) {
                    Toast.makeText(context, "1"+ response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DiamondTransactionResponseModel> call, Throwable t) {
                Toast.makeText(context, "2"+ t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Builds a missed_call chat entry in senderRoom (caller id followed by user id), with
        // message "0" and the same minute-level time string.
        ChatData chatData = new ChatData();
        chatData.setRoom(senderRoom);
        chatData.setDatetime(dateStamp);
        chatData.setSender_id(incoming_id);
        chatData.setTarget_id(userId);
        chatData.setMessage("0");
        chatData.setAudio("");
        chatData.setImage("");
        chatData.setTimeStamp(f_date);
        chatData.setMessage_type("missed_call");



    }

    /**
     * Runs the Room insert on an AsyncTask worker thread, because Room rejects database access on
     * the main thread unless configured otherwise. Completion has no follow-up.
     */
    private void saveCall(CallList callList) {
        class SaveCallList extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient
                        .getInstance(context)
                        .getAppDatabase()
                        .callListDAO()
                        .insert(callList);
                return null;
            }
            // when insertion is completed(if completed properly it will run)
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }
        //executing the SaveCallList task
        SaveCallList st = new SaveCallList();
        st.execute();
    }

    /**
     * The value also reaches responseListener while it is attached, which then closes this screen
     * unless the value is "yes".
     */
    private void sendResponse(String response){
        reference_response.child("res").child("response").setValue(response);
    }
    private void initviews() {
        incoming_call_image = (ImageView) findViewById(R.id.incoming_call_image);
        incoming_call_name = (TextView) findViewById(R.id.incoming_call_name);
        ig_vc_decline_button = (LinearLayout) findViewById(R.id.ig_vc_decline_button);
        ig_vc_accept_button = (LinearLayout) findViewById(R.id.ig_vc_accept_button);
        incoming_layout_background = (ImageView) findViewById(R.id.incoming_layout_background);
    }

    /**
     * super.onBackPressed finishes the activity first. The later onPause then finds callDataSaved
     * true and does not record or send a second time.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(callDataSaved==false){
            callDataSaved=true;
            saveCallList(false, "by_user");
        }

        incoming_ring.stop();
        handler.removeCallbacksAndMessages(null);
        sendResponse("no");

    }

    /**
     * Leaving the screen by any route before a decision, such as Home or screen off, counts as a
     * missed call cut by the user and sends "no". Ring and vibration stop in every case, and
     * onRestart does not start them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(callDataSaved==false){
            callDataSaved=true;
            saveCallList(false, "by_user");
            sendResponse("no");
        }

        incoming_ring.stop();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the application context and sets AGApplication.BASE_URL from preferences,
        // falling back to a fixed default.
        context = getApplicationContext();
        SharedPreferences ref_bse_url = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        AGApplication.BASE_URL = ref_bse_url.getString("BASE_URL", "http://api-env.example/");

    }

    /**
     * While the listener is detached, responses written to res are not delivered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Accept, decline and back leave the screen without destroying it.
        reference_response.child("res").removeEventListener(responseListener);
    }

    /**
     * Re-attaching makes Firebase deliver the current res value at once, so a response written
     * while stopped is handled on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reference_response.child("res").addValueEventListener(responseListener);
    }
}
