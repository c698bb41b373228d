/*
 * Shows one host's profile to the signed-in user and lets them send a one-tap "Hi", start a paid
 * video call, report the host or block the host. onCreate reads the user's own data from shared
 * preferences and attaches realtime-database listeners for the host's online flag, the host's push
 * token, the host-side unread counter and the user's chat list. The chat-list listener triggers
 * the host-details request, and setData fills the screen from its result. The "Hi" path writes the
 * message to both sides in the realtime database, copies it into the local Room database and
 * pushes a notification. The call path fetches a channel token before opening the outgoing call
 * screen, and the four listeners kept in fields are removed in onDestroy.
 */
package com.calledex.toto.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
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
import com.calledex.toto.adapter.ProfilePhotosListAdapter;
import com.calledex.toto.adapter.ProfileVideosListAdapter;
import com.calledex.toto.model.ApiResultModel.AgoraTokenModel;
import com.calledex.toto.model.ApiResultModel.HostDetails;
import com.calledex.toto.model.ApiResultModel.HostDetailsModel;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.model.ApiResultModel.ImageSingleModel;
import com.calledex.toto.model.ApiResultModel.ResponseModel;
import com.calledex.toto.model.ApiResultModel.VideoSingleModel;
import com.calledex.toto.model.chats.Messages;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.OutgoingVideoActivity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.Mine_Seen_My_Profile_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the connection receiver's callback, so network changes only update isConnected. The
 * receiver is registered in onResume and unregistered in onDestroy, and only on API 24 and above.
 */
public class UserProfileView extends AppCompatActivity implements ConnectionReceiver.ReceiverListener{


    private int lastTop=0;


    private ImageView user_profile_image;
    private View popUpView;
    private TextView profile_single_name;
    private String profile_name;
    private String age;
    private TextView profile_birthday_textview;
    private String dateText;
    private TextView profile_location_text;
    private TextView profile_id_text;
    private String country;
    private String purpose;
    private TextView profile_purpose_textview;
    /**
     * Kilometres, received in the "distance" extra as a string and parsed once in onCreate. It is
     * passed back as a string whenever another screen is launched, so that screen can reopen this
     * profile.
     */
    int distance;
    private RecyclerView profile_photos_list_recyclerview;
    private RecyclerView profile_videos_list_recyclerview;
    private ProfileVideosListAdapter videos_list_adapter;
    private ProfilePhotosListAdapter photos_list_adapter;
    private TextView profile_photos_list_recyclerview_textview;
    private TextView profile_videos_list_recyclerview_textview;
    private List<HostModel> hostModelList;
    private String hostId;
    private LoadingDialog loadingDialog;
    private Messages messages;
    private Context context;
    private TextView profile_age_text;
    private RelativeLayout profile_call_icon;
    RelativeLayout profile_hi_icon;
    private Animation animation;
    /**
     * Target ids of every chat the user has, rebuilt on each change of the user's chat-list node.
     * setData checks it to decide whether the Hi button opens an existing chat or sends a
     * greeting.
     */
    ArrayList<String> chatList;
    private DatabaseReference users;
    private DatabaseReference chatReference;
    private ScrollView user_profile_scrollview;
    private PopupWindow mpopup;
    private SharedPreferences sharedPreferences;
    /**
     * Copied from the "msg_count" preference on each Hi tap. Non-VIP users may send only while
     * this is at most 10.
     */
    private int msg_counter;
    /**
     * True once setData finds the host in chatList. In that state the Hi button opens the chat
     * page instead of sending another greeting.
     */
    private boolean is_open=false;
    /**
     * Copied from the "total_count" preference. It limits the automatic reply request to greetings
     * sent while fewer than five were counted.
     */
    private int total_count=0;
    /**
     * Parsed once in onCreate from the "diamonds" preference, whose default "0" gives 0. A call
     * needs at least 300.
     */
    private int diamonds_amt;
    /**
     * Set true when the host's connections flag reads true and false when that node is missing. It
     * is passed to the call screen as "online_status".
     */
    private boolean profile_status=false;
    private ImageView profile_hi_icon_image;
    private String details;
    private String userId;
    Boolean is_vip;
    private String diamonds;

    /**
     * Mirrors the unread counter stored in the host's copy of this chat. sendMessage writes one
     * more than this value into the host's entry.
     */
    private int unread_msg_counter=0;

    private ShimmerFrameLayout shimmerFrameLayout;

    private FrameLayout mWrapperFL;
    private String profile_country;
    private String profile_pic;
    private String user_name;
    private String user_image;
    static int counter;


    private boolean isConnected;
    private ConnectionReceiver broadcastReceiver;

    private FirebaseDatabase firebaseDatabase;
    /**
     * Room keys are built by concatenating ids: with userId "7" and hostId "42", senderRoom is
     * "742" and targetRoom is "427". The user's side of the chat lives under senderRoom and the
     * host's side under targetRoom.
     */
    private String senderRoom;
    private String targetRoom;
    private DatabaseReference connections;
    private ImageView profile_online_status;

    private String target_firebase_token;
    private TextView last_online_text_hint;
    private TextView last_online_text;

    private String dateStamp;
    private TextView km_away_text;
    private String host_list_data;
    private String state;
    private String channelName;
    /**
     * Kept in fields so onDestroy can remove each listener from the same path it was added to.
     */
    private ValueEventListener statusListener, tokenListener, unreadListener, chatListListener;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_view);

        getSupportActionBar().hide();


        context = this;


        // The receiver reports back through this activity's onNetworkChange and is registered in
        // onResume.
        broadcastReceiver = new ConnectionReceiver(this);

        // Every reference below comes from the database of the FirebaseApp held in
        // AGApplication.secondApp.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);

        connections=firebaseDatabase.getReference().child("connections");
        users=firebaseDatabase.getReference().child("users");

        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        host_list_data = sharedPreferences.getString("host_list_data", "");

        country = sharedPreferences.getString("country", "");
        state = sharedPreferences.getString("state", "");
        userId = sharedPreferences.getString("userId", "");
        is_vip=sharedPreferences.getBoolean("is_vip",false);
        diamonds=sharedPreferences.getString("diamonds","0");

        // Throws NumberFormatException if the stored value is not an integer.
        diamonds_amt=Integer.parseInt(diamonds);

        user_name = sharedPreferences.getString("name", "");
        user_image = sharedPreferences.getString("profile_image", "");


        // Views must be bound before the listeners and the setText calls below touch them.
        initviews();


        // The host id arrives in the "data" extra. Every database path and request below is built
        // from it, so it must be present.
        hostId=getIntent().getStringExtra("data");


        // Keeps the online dot in sync with connections/<hostId>. A missing node hides the dot and
        // clears profile_status, and a stored false only hides the dot.
        statusListener = connections.child(hostId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    boolean status= snapshot.getValue(Boolean.class);

                    if(status==true){
                        profile_status=true;
                        profile_online_status.setVisibility(View.VISIBLE);
                    }else{
                        profile_online_status.setVisibility(View.INVISIBLE);
                    }

                }else{
                    profile_status=false;
                    profile_online_status.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // Tracks the host's push token so sendMessage and the chat page get the current value.
        // setData also overwrites it from the host details.
        tokenListener = users.child(hostId).child("firebase_token").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                target_firebase_token=snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });



        // The purpose line is picked at random from a string array each time the screen opens.
        String[] purpose_array=getResources().getStringArray(R.array.purpose_array);
        purpose = purpose_array[new Random().nextInt(purpose_array.length)];
        profile_purpose_textview.setText(purpose);

        // The "distance" extra must be a numeric string; a missing or non-numeric value makes
        // parseInt throw.
        distance=Integer.parseInt(getIntent().getStringExtra("distance"));


        Date date = Calendar.getInstance().getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy,hh:mm aaa");
        String today = formatter.format(date);

        // setData writes the same text again after the host details arrive.
        km_away_text.setText(distance+" "+getResources().getString(R.string.km_away));



        // The chat-list listener calls fetchHostDetails every time it fires. The profile therefore
        // loads only after chatList is filled, and it reloads whenever the user's chat list
        // changes.
        fetchChatList();

        senderRoom = userId + hostId;
        targetRoom = hostId + userId;


        // Moves the header image as the page scrolls; see ScrollPositionObserver.
        user_profile_scrollview.getViewTreeObserver().addOnScrollChangedListener(new ScrollPositionObserver());

        user_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileDialog();
            }
        });



        // Watches the host's copy of this chat at chatList/<hostId>/<targetRoom>. An empty node or
        // "0" resets the counter; otherwise the stored string is parsed, so "2" gives 2.
        unreadListener = firebaseDatabase.getReference().child("chatList").child(hostId).child(targetRoom).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.getChildrenCount()!=0){
                    ChatList chatList= snapshot.getValue(ChatList.class);

                    if(chatList.getUnread_messages_counter().equalsIgnoreCase("0")){
                        unread_msg_counter=0;
                    }else{
                        unread_msg_counter=Integer.parseInt(chatList.getUnread_messages_counter());
                    }
                }else{
                    unread_msg_counter=0;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        profile_hi_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both counts are re-read on every tap so values written by earlier taps, here or
                // on other profiles, are seen. msg_count starts at 1 when absent.
                msg_counter = sharedPreferences.getInt("msg_count", 1);
                total_count = sharedPreferences.getInt("total_count", 0);

                // is_open is set by setData, so until the host details load a tap always takes the
                // send path.
                if(is_open==false){
                    // VIP greetings store a counter row and send the message without touching the
                    // preference counters or the ten-message limit.
                    if(is_vip==true){

                        MessageCounter messageCounterModel = new MessageCounter();
                        //set data in my object
                        messageCounterModel.setUser_id(userId);
                        messageCounterModel.setHost_id(hostId);
                        messageCounterModel.setMsg_count(msg_counter+1);

                        addMessageCounter(messageCounterModel);

                        profile_hi_icon_image.setImageDrawable(context.getResources().getDrawable(R.drawable.message));
                        sendMessage();

                    }else{

                        // With the default of 1, stored values 1 through 10 pass, so ten greetings
                        // are allowed before the upgrade dialog. Each accepted tap stores
                        // msg_count and total_count one higher.
                        if(msg_counter<=10){

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("msg_count",msg_counter+1);
                            editor.putInt("total_count",total_count+1);
                            // commit writes synchronously, so the next tap reads the new counts.
                            editor.commit();

                            MessageCounter messageCounterModel = new MessageCounter();
                            //set data in my object
                            messageCounterModel.setUser_id(userId);
                            messageCounterModel.setHost_id(hostId);
                            messageCounterModel.setMsg_count(msg_counter+1);

                            addMessageCounter(messageCounterModel);

                            profile_hi_icon_image.setImageDrawable(context.getResources().getDrawable(R.drawable.message));
                            Toast.makeText(context, context.getResources().getString(R.string.message_sent_text), Toast.LENGTH_SHORT).show();



                            // Hosts whose numeric id falls between 40000 and 49999 get a reply
                            // request, but only while fewer than five greetings were counted
                            // before this one. For example, total_count 4 still qualifies and 5
                            // does not. A non-numeric hostId throws here.
                            if(Integer.parseInt(hostId) >= 40000 && Integer.parseInt(hostId) <= 49999){
                                if(total_count<5){
                                    sendHiReply(msg_counter+1);
                                }
                            }

                            sendMessage();



                        }else{

                            // The dialog offers the VIP screen to users who have used up their
                            // greetings.
                            showdialog(UserProfileView.this);


                        }
                    }




                }else{

                    // For an existing chat, opens the chat page with the host's name, picture,
                    // country and current push token, all filled by setData or the token listener.
                    Intent intent= new Intent(context, UserChatpage.class);
                    intent.putExtra("chat_extra","view");
                    intent.putExtra("target_url",profile_pic);
                    intent.putExtra("target_name",profile_name);
                    intent.putExtra("target_id",hostId);
                    intent.putExtra("country",profile_country);
                    intent.putExtra("target_firebase_token",target_firebase_token);
                    startActivity(intent);

                }


            }
        });



        profile_call_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only VIP users with at least 300 diamonds reach the call. Others are sent to the
                // VIP or diamonds screen with the host id and distance under the same "data" and
                // "distance" keys this activity reads, so those screens can return here.
                if(is_vip==true){

                    if(diamonds_amt>=300){

                        // Reads the push token once more at tap time, so the call screen receives
                        // the value current at that moment.
                        users.child(hostId).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                target_firebase_token=snapshot.getValue(String.class);

                                fetchAgoraToken();

                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });


                    }else{
                        Intent i= new Intent(context, Mine_Diamonds_Activity.class);
                        i.putExtra("from","view");
                        Bundle b= new Bundle();
                        b.putString("data",hostId);
                        b.putString("distance",String.valueOf(distance));
                        i.putExtras(b);
                        startActivity(i);
                    }
                }else{

                    Intent i= new Intent(context, Mine_My_Vip_Activity.class);
                    i.putExtra("from","view");
                    Bundle b= new Bundle();
                    b.putString("data",hostId);
                    b.putString("distance",String.valueOf(distance));
                    i.putExtras(b);
                    startActivity(i);


                }


            }
        });






    }

    /**
     * Asks the backend to send a reply from the host to the user: sender_id is the host, target_id
     * the user, followed by the user's state, country and new message count. The zone id
     * "Asia/Calcutta" is sent as "Asia/Kolkata", and any other id passes through unchanged. The
     * response and any failure are both ignored.
     */
    private void sendHiReply(int msg_counter) {

        TimeZone default_time_zone =TimeZone.getDefault();

        String desired_timeZone="";

        if(default_time_zone.getID().equalsIgnoreCase("Asia/Calcutta")){
            desired_timeZone = "Asia/Kolkata";

        }else{
            desired_timeZone=default_time_zone.getID();

        }

        JsonObject jsonObject = new JsonObject();


        jsonObject.addProperty("sender_id",hostId);
        jsonObject.addProperty("target_id",userId);
        jsonObject.addProperty("timeZone",desired_timeZone);
        jsonObject.addProperty("state",state);
        jsonObject.addProperty("country",country);
        jsonObject.addProperty("count",msg_counter);




        Call<ResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().sendHiReply(jsonObject);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {


            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

            }
        });



    }


    /**
     * Listens on chatList/<userId> and rebuilds chatList from each child's target id on every
     * change, then reloads the host details so setData can choose between the Hi and chat icons.
     * Each child must deserialize to a ChatList that has a target id.
     */
    private void fetchChatList() {

        chatReference=firebaseDatabase.getReference().child("chatList").child(userId);

        chatListListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A fresh list is made for each snapshot, so chats that were removed disappear
                // from it.
                chatList=new ArrayList<>();
                chatList.clear();

                for (DataSnapshot ds:snapshot.getChildren()) {
                    ChatList list=ds.getValue(ChatList.class);

                    chatList.add(list.getTarget_id());
                }


                fetchHostDetails(hostId);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });




    }

    /**
     * Sends a fixed "Hi". It builds a ChatData for the message and a ChatList entry for the
     * conversation, writes the entry to both users' chat lists in the realtime database, stores
     * both objects locally in Room and pushes a notification. The Room writes and the notification
     * start immediately, without waiting for the database callbacks below.
     */
    private void sendMessage() {

        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        // The zzz field gives either a "GMT+hh:mm" form or a zone name such as "IST". A value
        // ending "GMT+05:30" becomes "+05:30", "IST" is replaced by "+05:30", and any other zone
        // name is left unchanged. The six S letters zero-pad the milliseconds to six digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");

        if(sdf.format(date).contains("GMT")){
            dateStamp = String.valueOf(sdf.format(date).replace("GMT",""));
        }else{
            dateStamp = String.valueOf(sdf.format(date).replace("IST","+05:30"));
        }




        ChatData chatData = new ChatData();
        chatData.setRoom(senderRoom);
        chatData.setDatetime(dateStamp);
        chatData.setSender_id(userId);
        chatData.setTarget_id(hostId);
        chatData.setMessage_type("text");
        chatData.setMessage("Hi");
        chatData.setAudio("");
        chatData.setImage("");
        // userId + 1 is string concatenation, so "7" gives "71". saveChatData sets the same value
        // again before writing.
        chatData.setMsg_id(userId + 1);


        ChatList chatList = new ChatList();

        chatList.setTarget_id(hostId);
        chatList.setUser_id(userId);
        chatList.setTarget_image(profile_pic);
        chatList.setTarget_name(profile_name);
        // The entry names the host as the target and carries an empty push token.
        chatList.setTarget_firebase_token("");
        chatList.setMessage_type("text");
        chatList.setLast_msg("Hi");


        String currentDateAndTime = new SimpleDateFormat("dd MMMM HH.mm").format(new Date());
        chatData.setTimeStamp(currentDateAndTime);

        chatList.setTime(currentDateAndTime);

        SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
        chatList.setTimeStamp(sdff.format(new Date()));

        chatList.setUser_name(user_name);
        chatList.setUser_image(user_image);
        // The user's own copy always has zero unread messages; only the host's copy is raised
        // below.
        chatList.setUnread_messages_counter("0");

        // Checks whether the user's entry already exists. Both copies are written either way, but
        // for a new chat the host's copy is written only after the user's copy completes.
        firebaseDatabase.getReference().child("chatList").child(userId).child(senderRoom).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {


                    if(snapshot.getValue()==null){


                        firebaseDatabase.getReference().child("chatList").child(userId).child(senderRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                                // The shared entry is changed only after the user's copy has been
                                // written, so only the host's copy carries the raised count; a
                                // counter of 2 writes "3".
                                chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter+1));


                                firebaseDatabase.getReference().child("chatList").child(hostId).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Log.e("chat error",e.getMessage().toString());
                                    }
                                });
                            }
                        });


                    }else{

                        // For an existing chat, the user's entry is overwritten without waiting,
                        // and the same object is then raised and written to the host's side.
                        snapshot.getRef().setValue(chatList);

                        chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter+1));

                        firebaseDatabase.getReference().child("chatList").child(hostId).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e("chat error",e.getMessage().toString());
                            }
                        });

                    }




            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });








        // chatList here is the local ChatList built above, which shadows the field of the same
        // name.
        saveChatList(chatList);
        saveChatData(chatData);



        // Uses the token field as it stands at this moment; it is null if neither the token
        // listener nor setData has set it yet.
        sendNotification("Hi", target_firebase_token, hostId);

    }

    /**
     * After checking for an active network, builds a channel name from the user id and the current
     * time and requests a token for it with the fixed arguments "3600" and "1". On success it
     * opens the outgoing call screen with the host data, the channel name and the returned token
     * uid. A null body shows a generic toast, and an error flag shows the server's message.
     */
    private void fetchAgoraToken() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){

            // Adding the current time in milliseconds gives each call by this user its own channel
            // name, such as "7-" followed by the time.
            channelName=userId+"-"+System.currentTimeMillis();

            Call<AgoraTokenModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchAgoraToken(channelName, userId, "3600", "1");
            call.enqueue(new Callback<AgoraTokenModel>() {
                @Override
                public void onResponse(Call<AgoraTokenModel> call, Response<AgoraTokenModel> response) {

                    if (response.body() == null) {
                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The extras mirror the host data gathered by setData. "data" and "distance"
                    // go into a bundle under the keys this activity reads, so the call screen can
                    // send the user back here.
                    if(response.body().getError()==false){

                        Intent intent= new Intent(context, OutgoingVideoActivity.class);
                        intent.putExtra("target_firebase_token",target_firebase_token);
                        intent.putExtra("hostId",hostId);
                        intent.putExtra("hostName",profile_name);
                        intent.putExtra("hostImage",profile_pic);
                        intent.putExtra("online_status",profile_status);
                        intent.putExtra("channelName",channelName);
                        intent.putExtra("tokenUid",response.body().getTokenUid());
                        intent.putExtra("from","view");
                        Bundle b= new Bundle();
                        b.putString("data",hostId);
                        b.putString("distance",String.valueOf(distance));
                        intent.putExtras(b);
                        startActivity(intent);
                    }else{
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<AgoraTokenModel> call, Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else{
            Toast.makeText(context, context.getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a data message to the given push token through Firebase Cloud Messaging, using its own
     * Retrofit instance with a Gson converter instead of the shared client. The payload nests the
     * title and details under "data". The receiver_* fields hold the current user's name, image
     * and id, while "userId" holds the host id. The result is ignored.
     */
    private void sendNotification(String message, String target_firebase_token, String hostId) {

        JsonObject mainObject = new JsonObject();

        //adding the user token in main object
        mainObject.addProperty("to",target_firebase_token);

        JsonObject notification_object = new JsonObject();
        notification_object.addProperty("title","New Message");

        JsonObject details_object=new JsonObject();
        details_object.addProperty("message_type","text");
        details_object.addProperty("message",message);
        details_object.addProperty("receiver_image",user_image);

        details_object.addProperty("receiver_name",user_name);

        details_object.addProperty("receiver_id",userId);
        details_object.addProperty("userId",hostId);
        // The "a" pattern adds an AM/PM marker after the 24-hour HH value, giving text such as
        // "14.30 PM".
        String currentDateAndTime = new SimpleDateFormat(
                "dd MMMM HH.mm a").format(new Date());

        details_object.addProperty("timeStamp",currentDateAndTime);



        notification_object.add("details",details_object);

        mainObject.add("data",notification_object);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://fcm.googleapis.com")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        Api api = retrofit.create(Api.class);

        Call<ResponseBody> call1= api.sendNotification(mainObject);

        call1.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {



            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });



    }

    /**
     * Writes the message under chats/<room>/messages for both sides, then stores it in Room. The
     * message id is the user's or host's id followed by "1", so every greeting in a room replaces
     * the same node. The host-side write waits for the user-side write because it reuses the same
     * ChatData and re-tags its id.
     */
    private void saveChatData(ChatData chatData) {

        chatData.setMsg_id(userId+"1");

        firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").child(userId+"1").setValue(chatData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                chatData.setMsg_id(hostId+"1");
                firebaseDatabase.getReference().child("chats").child(targetRoom).child("messages").child(hostId+"1").setValue(chatData).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
            }
        });


        // Inserts the message into Room off the main thread; afterwards LastChat reads the newest
        // row for senderRoom on a second background task.
        class SaveChatData extends AsyncTask<Void,Void,Void>{

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(context).getAppDatabase().chatDataDAO().insert(chatData);
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);


                class LastChat extends AsyncTask<Void,Void, ChatData> {


                    @Override
                    protected ChatData doInBackground(Void... voids) {

                        ChatData chatData= DatabaseClient.getInstance(context).getAppDatabase().chatDataDAO().getLastForRoom(senderRoom);

                        return chatData;
                    }



                    @Override
                    protected void onPostExecute(ChatData chatData) {

                        super.onPostExecute(chatData);

                    }
                }

                new LastChat().execute();

            }


        }

        new SaveChatData().execute();
    }

    /**
     * Inserts a MessageCounter row holding the user id, host id and new count on a background
     * thread.
     */
    private void addMessageCounter(MessageCounter messageCounterModel) {


        class GetTasks extends AsyncTask<Void, Void, MessageCounter> {

            @Override
            protected MessageCounter doInBackground(Void... voids) {
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .messageCounterDAO()
                        .insert(messageCounterModel);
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
     * Inserts the conversation entry into Room off the main thread.
     */
    private void saveChatList(ChatList chatList) {


        class SaveChatList extends AsyncTask<Void,Void,Void>{

            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseClient.getInstance(context).getAppDatabase().chatListDAO().insert(chatList);
                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);


            }


        }

        SaveChatList saveChatList = new SaveChatList();
        saveChatList.execute();

    }

    /**
     * Shown when a non-VIP user passes the greeting limit. Buy opens the VIP screen with the host
     * id and distance; cancel just closes the dialog.
     */
    private void showdialog(Context context) {

        Dialog builder = new Dialog(context);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //noinspection ConstantConditions
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.dialog_after_hi_limit);

        Button cancel_button=(Button) builder.findViewById(R.id.cancel_vip_button_dialog);
        Button buy_button=(Button) builder.findViewById(R.id.buy_vip_button_dialog);


        buy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

                Intent i= new Intent(context, Mine_My_Vip_Activity.class);
                // NEW_TASK lets startActivity work when the passed context is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from","view");
                Bundle b= new Bundle();
                b.putString("data",hostId);
                b.putString("distance",String.valueOf(distance));
                i.putExtras(b);
                context.startActivity(i);

            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });




        builder.show();




    }

    /**
     * Shows the host's picture full size in a dialog. Tapping the picture closes it, and the
     * report icon opens the report screen.
     */
    private void profileDialog() {
        Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //noinspection ConstantConditions
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.single_photo_dialog);

        ImageView dialog_image_id = (ImageView) builder.findViewById(R.id.dialog_image_id);
        dialog_image_id.setImageURI(Uri.parse(profile_pic));
        ImageView report_button_dialog = (ImageView) builder.findViewById(R.id.report_image_dialog);




        // Glide replaces the image set just above, shows a placeholder while loading, decodes at
        // most 1080 by 1080 pixels and crops to fill.
        Glide.with(context)
                .load(profile_pic)
                .placeholder(R.drawable.female)
                .error(R.drawable.female)
                .apply(new RequestOptions().override(1080, 1080))
                .centerCrop()
                .into(dialog_image_id);



        dialog_image_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });

        report_button_dialog.setVisibility(View.VISIBLE);

        report_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.dismiss();

                // Same preference write as report_profile, so both report paths reach the report
                // screen with the same setting.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("video_show_report","false");
                editor.commit();


                Intent i= new Intent(context, Report_Profile_Activity.class);
                i.putExtra("userId",userId);
                i.putExtra("hostId",hostId);
                startActivity(i);

            }
        });


        builder.show();

    }

    /**
     * Shows the videos in a horizontal list; the adapter receives both the user id and the host
     * id.
     */
    private void setVideoList(List<VideoSingleModel> videoList) {
        videos_list_adapter=new ProfileVideosListAdapter(videoList, UserProfileView.this,userId,hostId);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(UserProfileView.this, LinearLayoutManager.HORIZONTAL, false);
        profile_videos_list_recyclerview.setLayoutManager(horizontalLayoutManagaer);

        profile_videos_list_recyclerview.setAdapter(videos_list_adapter);
    }

    /**
     * Shows the photos in a horizontal list; the adapter receives both the user id and the host
     * id.
     */
    private void setPhotosList(List<ImageSingleModel> imagesList) {
        photos_list_adapter=new ProfilePhotosListAdapter(imagesList, UserProfileView.this,userId,hostId);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(UserProfileView.this, LinearLayoutManager.HORIZONTAL, false);
        profile_photos_list_recyclerview.setLayoutManager(horizontalLayoutManagaer);

        profile_photos_list_recyclerview.setAdapter(photos_list_adapter);
    }


    /**
     * Binds every view this screen uses and starts the shimmer placeholder, which fetchHostDetails
     * stops once the details arrive.
     */
    private void initviews() {

        shimmerFrameLayout=findViewById(R.id.shimmer);
        shimmerFrameLayout.startShimmer();

        profile_hi_icon=(RelativeLayout) findViewById(R.id.profile_hi_icon);
        profile_hi_icon_image=findViewById(R.id.profile_hi_icon_image);

        user_profile_scrollview=(ScrollView) findViewById(R.id.profile_scrollview);
        user_profile_image=(ImageView) findViewById(R.id.user_profile_image);
        profile_single_name=(TextView) findViewById(R.id.profile_single_name);
        profile_birthday_textview=(TextView) findViewById(R.id.profile_birthday_textview);

        profile_location_text=(TextView) findViewById(R.id.profile_location_text);
        profile_id_text=(TextView) findViewById(R.id.profile_id_text);
        profile_photos_list_recyclerview=(RecyclerView) findViewById(R.id.profile_photos_list_recyclerview);
        profile_photos_list_recyclerview_textview=findViewById(R.id.profile_photos_list_recyclerview_textview);

        profile_videos_list_recyclerview=(RecyclerView) findViewById(R.id.profile_video_list_recyclerview);
        profile_videos_list_recyclerview_textview=findViewById(R.id.profile_video_list_recyclerview_textview);

        animation = AnimationUtils.loadAnimation(this, R.anim.shake);

        profile_call_icon=(RelativeLayout) findViewById(R.id.profile_call_icon);

        profile_hi_icon=(RelativeLayout) findViewById(R.id.profile_hi_icon);
        profile_age_text=findViewById(R.id.profile_age_text);
        km_away_text=findViewById(R.id.km_away_text);
        profile_purpose_textview=findViewById(R.id.profile_purpose_textview);

        profile_online_status=findViewById(R.id.profile_online_status);
        last_online_text_hint=findViewById(R.id.last_online_text_hint);
        last_online_text=findViewById(R.id.last_online_text);

    }







    /**
     * Takes a View, the signature a layout onClick handler needs, and opens the more-options
     * popup.
     */
    public void open_Options(View view) {
        Point point = new Point();
        point.set(100, 100);
        populateOptions(point);
    }

    /**
     * Inflates the options layout into a focusable popup 300 pixels wide and shows it at the top
     * right of the window.
     */
    private void populateOptions(Point point) {
            LayoutInflater layoutInflater =
                    this.getLayoutInflater();
            popUpView = layoutInflater.inflate(R.layout.profile_more_options, null);
            mpopup = new PopupWindow(
                    popUpView,
                    300,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
            mpopup.showAtLocation(popUpView, Gravity.TOP | Gravity.RIGHT,0, 0);

    }

    /**
     * Sets "video_show_report" to "false", then opens the report screen with the user and host
     * ids.
     */
    public void report_profile(View view) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("video_show_report","false");
        editor.commit();


        Intent i= new Intent(context, Report_Profile_Activity.class);
        i.putExtra("userId",userId);
        i.putExtra("hostId",hostId);
        startActivity(i);

    }

    public void block_profile(View view) {

        showBlockDialog();

    }

    /**
     * Asks the user to confirm the block. Confirming builds a BlockUser with the host's id, name
     * and picture, the current time formatted as text and the blocker's id, then hands it to
     * postBlockUser.
     */
    private void showBlockDialog() {
        Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //noinspection ConstantConditions
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.block_user_dialog);

        Button cancel_block_user=(Button) builder.findViewById(R.id.cancel_block_user_logout_dialog_button);
        Button block_button=(Button) builder.findViewById(R.id.block_user_dialog_button);

        cancel_block_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        block_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                BlockUser blockUserModel = new BlockUser();

                //set data in blocklist object
                blockUserModel.setProfile_id(hostId);
                blockUserModel.setProfile_name(profile_name);
                blockUserModel.setProfile_url(profile_pic);

                Date date = Calendar.getInstance().getTime();

                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aaa");
                String today = formatter.format(date);

                blockUserModel.setProfile_block_date(today);
                blockUserModel.setBlock_by_id(userId);

                postBlockUser(blockUserModel);


            }
        });

        builder.show();
    }

    /**
     * Shows a loading dialog and inserts the block row into Room on a background thread.
     * Afterwards it dismisses the dialog, shows a toast and opens the home screen.
     */
    private void postBlockUser(BlockUser blockUserModel) {

        loadingDialog = new LoadingDialog(UserProfileView.this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));


        class GetTasks extends AsyncTask<Void, Void, BlockUser> {

            @Override
            protected BlockUser doInBackground(Void... voids) {
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .blockUserDAO()
                        .insert(blockUserModel);
                return null;
            }

            @Override
            protected void onPostExecute(BlockUser tasks) {
                super.onPostExecute(tasks);

                loadingDialog.dismissDialog();

                Toast.makeText(context, getResources().getString(R.string.block_user_success), Toast.LENGTH_SHORT).show();
                // Home loads its lists again, without the host just blocked.
                AGApplication.splash_called = true;
                Intent i = new Intent(context, MainActivity.class);
                startActivity(i);


            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished and stays on the stack beneath the
        // screen opened next.
        fetchBackPressed();
    }

    /**
     * Chooses the back destination from the "from" extra, ignoring case. "main" and any unknown
     * value go home; "call", "chat" and "near_by" open the chat screen on that tab; "custom_seen"
     * opens the profile-viewers screen; "video" opens the live video screen with position
     * "near_by". The extra must be present, because every check calls equalsIgnoreCase on it.
     */
    private void fetchBackPressed() {

        if(getIntent().getStringExtra("from").equalsIgnoreCase("main")){
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
        } else if(getIntent().getStringExtra("from").equalsIgnoreCase("call")){

            Intent i = new Intent(context, Chat_NearBy_Chat_Activity.class);
            i.putExtra("position","call");
            startActivity(i);

        } else if(getIntent().getStringExtra("from").equalsIgnoreCase("chat")){

            Intent i = new Intent(context, Chat_NearBy_Chat_Activity.class);
            i.putExtra("position","chat");
            startActivity(i);

        }else if(getIntent().getStringExtra("from").equalsIgnoreCase("custom_seen")){

            Intent i = new Intent(context, Mine_Seen_My_Profile_Activity.class);
            startActivity(i);
        }else if(getIntent().getStringExtra("from").equalsIgnoreCase("near_by")) {

            Intent i = new Intent(context, Chat_NearBy_Chat_Activity.class);
            i.putExtra("position","near_by");
            startActivity(i);

        }else if(getIntent().getStringExtra("from").equalsIgnoreCase("video")) {

            Intent i = new Intent(context, User_Live_Video_Activity.class);
            i.putExtra("position","near_by");
            startActivity(i);

        }else{
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
        }

    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Only records the latest connectivity state.
        this.isConnected = isConnected;
    }

    protected void registerBroadcast() {
        // Runs only on API 24 and above; unRegisterBroadcast uses the same check, so registration
        // and removal match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // Each reference is rebuilt from hostId and targetRoom. Firebase matches listeners by
        // path, so these paths must be the same ones used in onCreate.
        super.onDestroy();

        unRegisterBroadcast();
        connections.child(hostId).removeEventListener(statusListener);
        users.child(hostId).child("firebase_token").removeEventListener(tokenListener);
        firebaseDatabase.getReference().child("chatList").child(hostId).child(targetRoom).removeEventListener(unreadListener);
        chatReference.removeEventListener(chatListListener);
    }

    @Override
    protected void onResume() {
        super.onResume();


        registerBroadcast();


        SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        // Refreshes the shared base URL from preferences on every resume, falling back to a
        // built-in default.
        AGApplication.BASE_URL=sharedPreferences.getString("BASE_URL","http://backend.example/");

    }







    /**
     * Requests the host's profile after checking for a network. On success it stops and hides the
     * shimmer, shows the scroll view and both action buttons, keeps the details' text in details
     * and fills the screen through setData. A null body or an error flag only shows a toast and
     * leaves those views as they were.
     */
    private void fetchHostDetails(String hostId) {
        loadingDialog=new LoadingDialog(UserProfileView.this);


        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){

            Call<HostDetailsModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchHostDetails(hostId);
            call.enqueue(new Callback<HostDetailsModel>() {
                @Override
                public void onResponse(Call<HostDetailsModel> call, Response<HostDetailsModel> response) {

                    if (response.body() == null) {
                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    shimmerFrameLayout.stopShimmer();

                    if(response.body().getError()==false){

                        shimmerFrameLayout.stopShimmer();

                        shimmerFrameLayout.setVisibility(View.GONE);
                        user_profile_scrollview.setVisibility(View.VISIBLE);

                        profile_hi_icon.setVisibility(View.VISIBLE);
                        profile_call_icon.setVisibility(View.VISIBLE);


                        try {
                            // A ParseException from setData's date-of-birth parsing is caught here
                            // after the scroll view and buttons are already visible.
                            details=response.body().getHost_details().toString();
                            setData(response.body().getHost_details());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }else{
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<HostDetailsModel> call, Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else{
            Toast.makeText(context, context.getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the screen from the host details: a recent "last online" time, birthday, age, Hi or
     * chat icon, name, city, id, picture, and the photo and video lists. The date of birth must be
     * in yyyy-MM-dd form, otherwise parse throws ParseException.
     */
    private void setData(HostDetails hostDetails) throws ParseException {


        // random "last online" time between 3 and 7 minutes ago
        int min=3;
        int max=8;
        int difference=(max-min);
        int time_before=new Random().nextInt(difference)+min;
        Date now = new Date();
        // nextInt(5) returns 0 to 4, so time_before is 3 to 7. A value of 5 shows a time 300000 ms
        // before now, formatted as hh:mm a in English.
        Date last_online_time = new Date(now.getTime() - time_before * 60000);
        SimpleDateFormat formatter_day = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
         String today = formatter_day.format(last_online_time);

        last_online_text.setText(context.getResources().getString(R.string.today)+" "+today);

        target_firebase_token=hostDetails.getFirebase_token();
        profile_pic=hostDetails.getProfile_image();


        dateText = hostDetails.getDob();

        // Converts the yyyy-MM-dd value to dd-MM-yyyy for display, then reads day, month and year
        // back by splitting on "-".
        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(dateText);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        dateText = formatter.format(date1);

        String dateString = hostDetails.getDob();


        int day = Integer.parseInt(dateText.split("-")[0]);
        int month = Integer.parseInt(dateText.split("-")[1]);
        int year = Integer.parseInt(dateText.split("-")[2]);

        age=getAge(year,month,day);


        // A computed age of 17 shows a minimum-age text instead, and age is stored as "18".
        if(age.equalsIgnoreCase("17")){
            profile_age_text.setText(context.getResources().getString(R.string.min_agetext));
            age="18";
        }else{
            profile_age_text.setText(age);
        }

        // Needs chatList to be filled already, which holds because fetchChatList calls
        // fetchHostDetails from its listener.
        if(chatList.contains(hostId)){
            is_open=true;
            profile_hi_icon_image.setImageDrawable(context.getResources().getDrawable(R.drawable.message));
        }else{
            is_open=false;
            profile_hi_icon_image.setImageDrawable(context.getResources().getDrawable(R.drawable.hi));
        }

        km_away_text.setText(String.valueOf(distance)+" "+getResources().getString(R.string.km_away));

        profile_country=hostDetails.getCountry();
        profile_name=hostDetails.getName();
        profile_single_name.setText(profile_name);
        profile_birthday_textview.setText(dateText);
        profile_location_text.setText(hostDetails.getCity());
        profile_id_text.setText(hostId);
        profile_pic=hostDetails.getProfile_image();

        Glide.with(getApplicationContext())
                .load(profile_pic)
                .placeholder(R.drawable.profile_demo_img)
                .error(R.drawable.profile_demo_img)
                .into(user_profile_image);

        // The photo branch changes visibility only when the list is empty; the video branch sets
        // it in both cases.
        if(hostDetails.getPhotos().size()==0){
            profile_photos_list_recyclerview.setVisibility(View.INVISIBLE);
            profile_photos_list_recyclerview_textview.setVisibility(View.VISIBLE);
        }else{
            setPhotosList(hostDetails.getPhotos());
        }

        if(hostDetails.getVideos().size()==0){
            profile_videos_list_recyclerview.setVisibility(View.INVISIBLE);
            profile_videos_list_recyclerview_textview.setVisibility(View.VISIBLE);
        }else{
            profile_videos_list_recyclerview.setVisibility(View.VISIBLE);
            profile_videos_list_recyclerview_textview.setVisibility(View.INVISIBLE);
            setVideoList(hostDetails.getVideos());
        }



    }



    /**
     * Counts whole years between the birth year and the current year, less one if today's day of
     * the year comes before the birthday's. For example, born in year Y with the birthday still
     * ahead in year Y+20 gives 19.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month - 1, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        Integer ageInt = new Integer(age);
        String ageS = ageInt.toString();
        return ageS;
    }


    /*
     *scrollview class
     */
    private class ScrollPositionObserver implements ViewTreeObserver.OnScrollChangedListener {
        /**
         * Height of the header image area in pixels; scrolling past it moves the image no further.
         */
        private int mImageViewHeight = getResources().getDimensionPixelSize(R.dimen.contact_photo_height);

        public ScrollPositionObserver() {
        }

        @Override
        public void onScrollChanged() {
            // Clamps the scroll to the range 0 to mImageViewHeight, then shifts the image down by
            // half that amount using integer division. With a height of 300, a scroll of 500
            // becomes 300 and moves the image 150 px; a scroll of 101 moves it 50 px.
            int scrollY = Math.min(
                    Math.max(user_profile_scrollview.getScrollY(), 0), mImageViewHeight);
            // Parallax
           user_profile_image.setTranslationY(scrollY / 2);
        }
    }

}
