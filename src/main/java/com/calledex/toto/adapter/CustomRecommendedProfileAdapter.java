/*
 * Shows a grid of recommended hosts and lets the signed-in user view a host's profile, send a
 * first "Hi" message, or start a video call. Each bound row adds a Firebase Realtime Database
 * listener on the host's entry under "connections", and the listener drops the host from the
 * shared list when the host goes offline. A "Hi" is written to the local Room tables and to
 * Firebase chat nodes, and then a push notification goes to the host. A video call reads the
 * host's push token, requests a call token from the app's API and then opens the outgoing call
 * screen. Fields set in one callback, such as rooms, counters, distance and online status, are
 * read later by the others, so every row and tap shares them.
 */
package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.RoomDatabase.Entity.MessageCounter;
import com.calledex.toto.model.ApiResultModel.AgoraTokenModel;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.model.ApiResultModel.ResponseModel;
import com.calledex.toto.model.chats.Messages;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.OutgoingVideoActivity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomRecommendedProfileAdapter extends RecyclerView.Adapter<CustomRecommendedProfileAdapter.MyViewHolder> {
    private final List<HostModel> dataSet;
    private final Activity context;
    private final SharedPreferences sharedPreferences;
    private final Boolean isVip;
    private final String diamonds,country,state,user_name,user_image;
    /**
     * Parsed once in the constructor from the stored "diamonds" string, so the 300-diamond check
     * for video calls uses the balance as it was when the adapter was built.
     */
    public int diamonds_amt;
    int[] i;
    int size_length;

    /**
     * Both references come from the secondary Firebase app; "connections" holds each host's online
     * flag as a Boolean, and "users" holds each user's "firebase_token".
     */
    private final FirebaseDatabase firebaseDatabase;
    private final DatabaseReference connections;
    private DatabaseReference users;
    /**
     * Written by the most recent tap or bind and read later by async callbacks, so a second tap
     * before the first one's callbacks run replaces these values.
     */
    private String target_firebase_token,channelName,targetRoom,senderRoom,dateStamp,dateText,age;
    private Messages messages;
    /**
     * unread_msg_counter is filled in by the chatList read on the hi tap, and sendMessage adds 1
     * to it when it writes the host's copy of the chat entry; distance is rewritten on every bind.
     */
    private int msg_counter,unread_msg_counter=0,total_count=0,distance;
    /**
     * Set by the status listeners and by fetchAgoraToken's read, and passed as "online_status" to
     * the outgoing call screen.
     */
    private boolean profile_status;
    private DatabaseReference chatReference;
    // the online state listener of each host whose row has been bound
    private final Map<String, ValueEventListener> statusListeners = new HashMap<>();

    /**
     * Reads the user's stored profile values once and caches them for every row; dataSet is the
     * caller's list itself, so removing an offline host here also changes that list.
     */
    public CustomRecommendedProfileAdapter(List<HostModel> data, Activity activity){
        dataSet = data;
        Log.e("data offline",data.toString());
        size_length = dataSet.size();
        context = activity;
        i = new int[size_length];

        sharedPreferences = activity.getSharedPreferences(Constants.share_name,Context.MODE_PRIVATE);
        isVip = sharedPreferences.getBoolean("isVip", false);
        diamonds = sharedPreferences.getString("diamonds", "0");
        country = sharedPreferences.getString("country", "");
        state = sharedPreferences.getString("state", "");
        user_name = sharedPreferences.getString("name", "");
        user_image = sharedPreferences.getString("profile_image", "");


        // A stored value of "" becomes 0; any other value must be an integer string, or
        // Integer.parseInt throws and the adapter is never built.
        if (diamonds.equalsIgnoreCase("")) {
            diamonds_amt = 0;
        } else {
            diamonds_amt = Integer.parseInt(diamonds);
        }

        // AGApplication.secondApp selects a non-default Firebase app, so all reads and writes here
        // go to that app's database.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        connections = firebaseDatabase.getReference().child("connections");
        users = firebaseDatabase.getReference().child("users");

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_recycler_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Offers VIP after a non-VIP user has used up the free "Hi" messages; buying opens the VIP
     * screen, and cancel only closes the dialog.
     */
    private void showdialog(final Context context) {
        final Dialog builder = new Dialog(context);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.dialog_after_hi_limit);

        Button cancel_vip_button_dialog=builder.findViewById(R.id.cancel_vip_button_dialog);
        Button buy_vip_button_dialog=builder.findViewById(R.id.buy_vip_button_dialog);

        buy_vip_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                // The context passed in is a view's context rather than the stored Activity, so
                // the flag lets startActivity work even when that context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from","main");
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
     * Binds one host: it attaches the online-status listener, fills in the image, name, age and
     * distance, and wires three click handlers that read the host from the holder's current
     * position at click time.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int listPosition) {
        // Uses the holder's own position instead of the argument, so the value matches the adapter
        // position that the click handlers look up later.
        listPosition=holder.getBindingAdapterPosition();
        // Because holders are never reused, each holder captured by a status listener or click
        // handler stays tied to the row it was bound for.
        holder.setIsRecyclable(false);

        HostModel host = dataSet.get(listPosition);
        String hostId = dataSet.get(listPosition).getUsername();

        // one listener per host: a row bound again for the same host replaces the earlier row's
        if (statusListeners.containsKey(hostId)) {
            connections.child(hostId).removeEventListener(statusListeners.get(hostId));
        }
        // addValueEventListener returns the listener it was given, so the map keeps exactly the
        // object needed to remove it later.
        statusListeners.put(hostId, connections.child(hostId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // the host's place in the list now, earlier rows may have left since the bind
                int finallistPosition = dataSet.indexOf(host);
                if (snapshot.exists()){
                    // An existing snapshot must hold a Boolean; any other value, or null, fails
                    // when it is unboxed here.
                    boolean status = snapshot.getValue(Boolean.class);
                    if (status) {
                        holder.main_profile_recycler_status.setVisibility(View.VISIBLE);
                        profile_status = true;
                    } else {
                        holder.main_profile_recycler_status.setVisibility(View.INVISIBLE);
                        profile_status = false;

                        // An offline host is unsubscribed first and then removed;
                        // notifyItemRangeChanged rebinds the rows that shifted up so their
                        // positions stay correct.
                        connections.child(hostId).removeEventListener(this);
                        dataSet.remove(finallistPosition);
                        notifyItemRemoved(finallistPosition);
                        notifyItemRangeChanged(finallistPosition, dataSet.size());
                    }
                } else {
                    holder.main_profile_recycler_status.setVisibility(View.INVISIBLE);
                    profile_status = false;

                    // With no "connections" entry, a host that MainActivity lists as online is
                    // dropped, and any other host keeps a visible status icon.
                    if (MainActivity.online_list.contains(hostId)){
                        connections.child(hostId).removeEventListener(this);
                        dataSet.remove(finallistPosition);
                        notifyItemRemoved(finallistPosition);
                        notifyItemRangeChanged(finallistPosition, dataSet.size());
                    } else {
                        holder.main_profile_recycler_status.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        }));


        ImageView imageView = holder.imageViewIcon;
        TextView textView = holder.recomm_profile_textview;

        String profile_image = dataSet.get(listPosition).getProfile_image();
        // The placeholder shows while the image loads, and the same drawable is shown when the URL
        // is null or fails to load.
        Glide.with(context)
                .load(profile_image)
                .placeholder(R.drawable.profile_demo_img)
                .error(R.drawable.profile_demo_img)
                .into(imageView);

        textView.setText(dataSet.get(listPosition).getName());

        String date_of_birth = dataSet.get(listPosition).getDob();

        // The stored date of birth is read as yyyy-MM-dd, and an unparsable value is only logged,
        // leaving originalDate null.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date originalDate = null;

        try {
            originalDate = originalFormat.parse(date_of_birth);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // an empty or malformed date of birth leaves the age out
        if (originalDate != null) {
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
            dateText = targetFormat.format(originalDate);

            // After reformatting as dd-MM-yyyy, splitting on "-" gives index 0 as the day, 1 as
            // the month and 2 as the year.
            int year = Integer.parseInt(dateText.split("-")[2]);
            int month = Integer.parseInt(dateText.split("-")[1]);
            int day = Integer.parseInt(dateText.split("-")[0]);

            String user_id = dataSet.get(listPosition).getUsername();
            if (Integer.parseInt(user_id) >= 40000 && Integer.parseInt(user_id) <= 499999){
                age = getAge(year, month, day);
            } else {
                age = getAge(year, month, day);
            }
            // A computed age of 17 shows the min_agetext string instead, and the shared age field
            // is set to 18.
            if (age.equalsIgnoreCase("17")){
                holder.age_textview.setText(context.getResources().getString(R.string.min_agetext));
                age="18";
            } else {
                holder.age_textview.setText(age);
            }
        }



        // distance
        if (country.equalsIgnoreCase(dataSet.get(listPosition).getCountry())){
            // Math.random() lies in [0,1), so (int)(r*16+15) gives 15 to 30 km for a host in the
            // user's country, and (int)(r*8501+1500) gives 1500 to 10000 km otherwise; the number
            // is random on every bind.
            distance =  ((int)(Math.random()*(30-15+1)+15));
        } else {
            distance =  ((int)(Math.random()*(10000-1500+1)+1500));
        }

        // The number comes first and is followed by a space, which the profile click depends on
        // when it splits this text.
        holder.km_away_text.setText(distance+" "+context.getResources().getString(R.string.km_away));

        //hi_icon
        if (MainActivity.chatList.contains(dataSet.get(listPosition).getUsername())) {
            holder.reccom_hi_icon.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.message));
        } else {
            holder.reccom_hi_icon.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.hi_icon));
        }

        holder.reccom_hi_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at click time because rows above may have been removed
                // since this row was bound.
                int pos = holder.getBindingAdapterPosition();
                Log.e("data send",dataSet.get(pos).getUsername());

                // Room keys join the two ids in opposite orders: for user "7" and host "40001",
                // senderRoom is "740001" and targetRoom is "400017".
                senderRoom = MainActivity.userId + dataSet.get(pos).getUsername();
                targetRoom = dataSet.get(pos).getUsername() + MainActivity.userId;

                // Reads the host's copy of the chat entry to learn how many of the user's messages
                // the host has not read yet; the result arrives asynchronously in
                // unread_msg_counter.
                firebaseDatabase.getReference().child("chatList").child(dataSet.get(pos).getUsername()).child(targetRoom).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // An absent node, or one with no children, means no unread messages;
                        // otherwise the stored string counter is parsed, with "0" handled
                        // directly.
                        if (snapshot.getChildrenCount() != 0) {
                            ChatList counter = snapshot.getValue(ChatList.class);
                            if (counter.getUnread_messages_counter().equalsIgnoreCase("0")) {
                                unread_msg_counter = 0;
                            } else {
                                unread_msg_counter = Integer.parseInt(counter.getUnread_messages_counter());
                            }
                        } else {
                            unread_msg_counter = 0;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

                // Both counters are stored in SharedPreferences so the free-message limit lasts
                // across sessions; msg_count gates the dialog, and total_count gates the server
                // reply.
                msg_counter = sharedPreferences.getInt("msg_count", 0);
                total_count = sharedPreferences.getInt("total_count", 0);





                // An existing conversation opens the chat page with the host's details instead of
                // sending another "Hi".
                if (MainActivity.chatList.contains(dataSet.get(pos).getUsername())) {
                    Intent intent = new Intent(context, UserChatpage.class);
                    intent.putExtra("chat_extra", "main");
                    intent.putExtra("target_url", dataSet.get(pos).getProfile_image());
                    intent.putExtra("target_name", dataSet.get(pos).getName());
                    intent.putExtra("target_id", dataSet.get(pos).getUsername());
                    intent.putExtra("country", dataSet.get(pos).getCountry());
                    intent.putExtra("target_firebase_token", dataSet.get(pos).getFirebase_token());
                    context.startActivity(intent);
                } else {
                    // A VIP user sends without limits: the message counter is recorded through
                    // MainActivity and the "Hi" is sent straight away.
                    if (MainActivity.is_vip) {

                        MessageCounter counter = new MessageCounter();
                        counter.setUser_id(MainActivity.userId);
                        counter.setHost_id(dataSet.get(pos).getUsername());
                        counter.setMsg_count(1);

                        ((MainActivity)context).addMessageCounter(counter);

                        Toast.makeText(context, context.getResources().getString(R.string.message_sent_text), Toast.LENGTH_SHORT).show();
                        holder.reccom_hi_icon.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.message));
                        sendMessage(dataSet.get(pos).getUsername(), dataSet.get(pos), senderRoom, targetRoom);

                    } else {
                        // A non-VIP user may send while the stored count is 0 through 10, so 11 hi
                        // messages go out; a tap with a stored count of 10 stores 11, and the next
                        // tap shows the VIP dialog.
                        if (msg_counter <= 10) {
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("msg_count", msg_counter + 1);
                            editor.putInt("total_count", total_count + 1);
                            // commit writes synchronously, so the new count is stored before the
                            // next tap reads it.
                            editor.commit();

                            MessageCounter counter = new MessageCounter();
                            counter.setUser_id(MainActivity.userId);
                            counter.setHost_id(dataSet.get(pos).getUsername());
                            counter.setMsg_count(1);

                            ((MainActivity)context).addMessageCounter(counter);

                            holder.reccom_hi_icon.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.message));

                            Toast.makeText(context, context.getResources().getString(R.string.message_sent_text), Toast.LENGTH_SHORT).show();

                            // ask the server for a hi reply from hosts in the 40000-49999 range
                            if (Integer.parseInt(dataSet.get(pos).getUsername()) >= 40000 && Integer.parseInt(dataSet.get(pos).getUsername()) <= 49999) {
                                // total_count is read before the increment, so the reply request
                                // goes out only for the first five sends (stored counts 0 to 4),
                                // and it passes the post-increment message count.
                                if (total_count < 5)
                                    sendHiReply(dataSet.get(pos).getUsername(), msg_counter+1);
                            }

                            sendMessage(dataSet.get(pos).getUsername(), dataSet.get(pos), senderRoom, targetRoom);
                        } else {
                            showdialog(imageView.getContext());
                        }

                    }
                }

            }
        });


        holder.recomm_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The profile screen opens only while MainActivity reports a connection; otherwise
                // the tap does nothing.
                int pos = holder.getAbsoluteAdapterPosition();
                if (MainActivity.isConnected) {
                    Intent intent = new Intent(context, UserProfileView.class);
                    intent.putExtra("data", dataSet.get(pos).getUsername());
                    // Passes the displayed distance number by taking the text before the first
                    // space, for example "23" from "23 km away".
                    intent.putExtra("distance", holder.km_away_text.getText().toString().split(" ")[0]);
                    intent.putExtra("from", "main");
                    context.startActivity(intent);
                }

            }
        });

        holder.recomm_video_call_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int pos = holder.getBindingAdapterPosition();
                // Video calls need VIP and at least 300 diamonds; non-VIP users are sent to the
                // VIP screen, and VIP users with fewer diamonds are sent to the diamonds screen.
                if (MainActivity.is_vip){

                    if (diamonds_amt >= 300){

                        if (MainActivity.isConnected) {

                            // The host's current push token is read from Firebase at tap time
                            // rather than taken from the list data, and the call flow goes on only
                            // inside this callback.
                            users.child(dataSet.get(pos).getUsername()).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    target_firebase_token = snapshot.getValue(String.class);
                                    fetchAgoraToken(pos, target_firebase_token);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        } else {
                            Toast.makeText(context, R.string.internet_notavailable, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Intent intent = new Intent(context, Mine_Diamonds_Activity.class);
                        intent.putExtra("from","main");
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                    intent.putExtra("from","main");
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Asks the app server for an automatic hi reply; sender_id holds the host and target_id holds
     * the current user, so the reply goes from the host to the user, and both callbacks ignore the
     * result.
     */
    private void sendHiReply(String sender_id, int count) {

        // The time zone ID Asia/Calcutta is sent as Asia/Kolkata, and any other default ID is sent
        // unchanged.
        String currentTimeZone = (TimeZone.getDefault()).getID();
        String customtime = "";
        if (currentTimeZone.equalsIgnoreCase("Asia/Calcutta"))
            customtime = "Asia/Kolkata";
        else
            customtime = TimeZone.getDefault().getID();

        Log.e("reply", MainActivity.userId + "--" + sender_id + "--" + customtime + "--" + state + "--" + country + "--" + count);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sender_id", sender_id);
        jsonObject.addProperty("target_id", MainActivity.userId);
        jsonObject.addProperty("timeZone", customtime);
        jsonObject.addProperty("state", state);
        jsonObject.addProperty("country", country);
        jsonObject.addProperty("count", count);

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
     * Sends the fixed text "Hi" to a host: it records the chat in MainActivity.chatList, updates
     * both users' Firebase chatList entries, stores the chat locally in Room and then pushes the
     * message and a notification through saveChatData.
     */
    private void sendMessage(String target_id, HostModel hostModel, String senderRoom, String targetRoom) {

        // Adding the host here makes the next tap on this row open the chat page instead of
        // sending again.
        MainActivity.chatList.add(target_id);

        Date date = new Date();
        TimeZone.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");
        // The stamp ends with a zone name from "zzz"; a GMT-style name such as GMT+05:30 loses its
        // "GMT" prefix, and otherwise "IST" is replaced by "+05:30", leaving any other zone name
        // as formatted.
        if (sdf.format(date).contains("GMT")) {
            dateStamp = sdf.format(date).replace("GMT", "");
        } else {
            dateStamp = sdf.format(date).replace("IST", "+05:30");
        }

        // ChatData is the local Room row for this message; senderRoom is its room, and it also
        // becomes the payload written to Firebase once it has been read back.
        ChatData chatData = new ChatData();

        chatData.setRoom(senderRoom);
        chatData.setDatetime(dateStamp);
        chatData.setSender_id(MainActivity.userId);
        chatData.setTarget_id(target_id);
        chatData.setMessage_type("text");
        chatData.setMessage("Hi");
        chatData.setAudio("");
        chatData.setImage("");


        // This Messages object is only stored in the field and is not written anywhere in this
        // class.
        messages = new Messages();
        messages.setDatetime(dateStamp);
        messages.setSenderId(MainActivity.userId);
        messages.setTargetId(target_id);
        messages.setMessage_type("text");
        messages.setMessage("Hi");
        messages.setAudio("");
        messages.setImage("");

        // One ChatList object is written as both the user's entry and the host's entry; only the
        // unread counter differs, being "0" for the user and unread_msg_counter + 1 for the host.
        ChatList chatList = new ChatList();
        chatList.setTarget_id(target_id);
        chatList.setUser_id(MainActivity.userId);
        chatList.setTarget_image(hostModel.getProfile_image());
        chatList.setTarget_name(hostModel.getName());
        chatList.setTarget_firebase_token("");
        chatList.setMessage_type("text");
        chatList.setCountry(hostModel.getCountry());
        chatList.setLast_msg("Hi");

        // The list shows the time as "dd MMMM HH.mm", and the full "dd-MM-yyyy HH.mm.ss" stamp
        // goes into the entry's timeStamp.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat time = new SimpleDateFormat("dd MMMM HH.mm");
        String forTime = time.format(new Date());
        chatData.setTimeStamp(forTime); // send timeStamp in database

        chatList.setTime(forTime);

        @SuppressLint("SimpleDateFormat") SimpleDateFormat timestamp = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
        String forDate = timestamp.format(new Date());
        chatList.setTimeStamp(forDate);

        chatList.setUser_name(user_name);
        chatList.setUser_image(user_image);
        chatList.setUnread_messages_counter("0");

        // Checks whether the user already has an entry for this room: a new entry is created and
        // then the host's copy is written; an existing entry is overwritten in place.
        firebaseDatabase.getReference().child("chatList")
                .child(MainActivity.userId).child(senderRoom).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.getValue() == null) {
                    firebaseDatabase.getReference().child("chatList")
                            .child(MainActivity.userId).child(senderRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The host's copy is written only after the user's write completes,
                            // and its unread counter is one more than the count read on the tap.
                            chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                            firebaseDatabase.getReference().child("chatList")
                                    .child(target_id).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                }
                            });
                        }
                    });
                } else {
                    // The existing entry is overwritten with the new last message, and the counter
                    // is changed after this call so the host's copy gets the increased count.
                    snapshot.getRef().setValue(chatList);
                    chatList.setUnread_messages_counter(String.valueOf(unread_msg_counter + 1));
                    firebaseDatabase.getReference().child("chatList")
                            .child(target_id).child(targetRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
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

        // Both local saves start right away and do not wait for the Firebase chatList writes
        // above.
        saveChatList(chatList);
        saveChatData(chatData, target_id, hostModel);

    }

    /**
     * Reads the host's online flag, then requests a call token and opens the outgoing call screen;
     * the flag read and the token request run at the same time, so profile_status may not hold the
     * new value when the intent is built.
     */
    private void fetchAgoraToken(int listPosition, String token) {

        HostModel host = dataSet.get(listPosition);
        connections.child(host.getUsername()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    boolean status = snapshot.getValue(Boolean.class);
                    if (status) {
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


        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The system's active network is checked here, separately from MainActivity.isConnected,
        // and no token is requested without it.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(context, context.getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        } else {
            // The channel name is the user id, a dash and the current epoch milliseconds, for
            // example "7-1700000000000", so each call attempt gets a new channel.
            channelName = MainActivity.userId + "-" + System.currentTimeMillis();

            Call<AgoraTokenModel> call;
            call = RetrofitClientInstance.getInstance().getMyApi().fetchAgoraToken(channelName, MainActivity.userId, "3600", "1");
            call.enqueue(new Callback<AgoraTokenModel>() {
                @Override
                public void onResponse(@NonNull Call<AgoraTokenModel> call, @NonNull Response<AgoraTokenModel> response) {
                    // A missing body, such as from an HTTP error status, shows a generic error;
                    // otherwise the body's error flag decides between starting the call and
                    // showing the server's message.
                    if (response.body() == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The call screen receives the host's details, the channel and the token uid
                    // from the response; "distance" is the shared field, so it holds the value
                    // from the most recent bind.
                    if (!response.body().getError()) {
                        Intent intent = new Intent(context, OutgoingVideoActivity.class);
                        intent.putExtra("from", "main");
                        intent.putExtra("target_firebase_token", token);
                        intent.putExtra("hostId", host.getUsername());
                        intent.putExtra("hostName", host.getName());
                        intent.putExtra("hostImage", host.getProfile_image());
                        intent.putExtra("online_status", profile_status);
                        intent.putExtra("channelName", channelName);
                        intent.putExtra("tokenUid",response.body().getTokenUid());
                        Bundle bundle = new Bundle();
                        bundle.putString("data", host.getUsername());
                        bundle.putString("distance", String.valueOf(distance));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AgoraTokenModel> call, @NonNull Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }


    }

    /**
     * Inserts the message into Room off the main thread, reads back the newest row for senderRoom,
     * and then writes it to both users' Firebase chat nodes before notifying the host.
     */
    private void saveChatData(final ChatData chatData, final String target_id, HostModel hostModel) {

        class SaveChatData extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on AsyncTask's background thread, since Room does not allow this query on
                // the main thread by default.
                DatabaseClient.getInstance(context)
                        .getAppDatabase()
                        .chatDataDAO()
                        .insert(chatData);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                class LastChat extends AsyncTask<Void, Void, ChatData> {
                    @Override
                    protected ChatData doInBackground(Void... voids) {
                        // Reads the field senderRoom rather than a parameter, so it uses whatever
                        // room the latest tap set by the time this task runs.
                        ChatData lastMessage = DatabaseClient.getInstance(context).getAppDatabase().chatDataDAO().getLastForRoom(senderRoom);
                        return lastMessage;
                    }

                    @Override
                    protected void onPostExecute(ChatData lastMessage) {
                        super.onPostExecute(lastMessage);

                        // The message key is the sender's id plus "1", so every "Hi" in a room is
                        // written to the same child and replaces the earlier one.
                        lastMessage.setMsg_id(MainActivity.userId + "1");
                        firebaseDatabase.getReference().child("chats").child(senderRoom).child("messages").child(MainActivity.userId + "1").setValue(lastMessage).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                lastMessage.setMsg_id(target_id + "1");
                                // The host's copy is written only after the user's copy completes,
                                // under targetRoom with the host's id plus "1" as the key, and the
                                // notification follows once this write completes.
                                firebaseDatabase.getReference().child("chats").child(targetRoom).child("messages").child(target_id + "1").setValue(lastMessage).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        sendNotification("Hi", "text", target_id, hostModel);
                                    }
                                });
                            }
                        });
                    }
                }
                LastChat gt = new LastChat();
                gt.execute();
            }
        }

        SaveChatData gt = new SaveChatData();
        gt.execute();
    }

    /**
     * Reads the host's push token from Firebase and posts a data message to Firebase Cloud
     * Messaging; the result of the send is ignored.
     */
    private void sendNotification(String message, String message_type, String target_id, HostModel hostModel) {

        users.child(target_id).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                target_firebase_token = snapshot.getValue(String.class);

                // Payload layout: "to" holds the token, and "data" holds a title plus a "details"
                // object in which receiver_id is the current user and userId is the host.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("to", target_firebase_token);

                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("title", "New Message");

                JsonObject jsonObject2 = new JsonObject();
                jsonObject2.addProperty("message_type", message_type);
                jsonObject2.addProperty("message", message);
                jsonObject2.addProperty("receiver_image", hostModel.getProfile_image());
                jsonObject2.addProperty("receiver_name", hostModel.getName());
                jsonObject2.addProperty("receiver_id", MainActivity.userId);
                jsonObject2.addProperty("userId", target_id);

                jsonObject1.add("details", jsonObject2);

                jsonObject.add("data", jsonObject1);

                // A new Retrofit client pointed at the Firebase Cloud Messaging host is built for
                // every notification; it is separate from RetrofitClientInstance.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://fcm.googleapis.com")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                Api api = retrofit.create(Api.class);
                Call<ResponseBody> call = api.sendNotification(jsonObject);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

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
     * Inserts the chat entry into the local Room chat list on a background thread; nothing runs
     * after the insert completes.
     */
    private void saveChatList(final ChatList chatList) {

        class SaveChatList extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseClient.getInstance(context)
                        .getAppDatabase()
                        .chatListDAO()
                        .insert(chatList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }

        SaveChatList gt = new SaveChatList();
        gt.execute();

    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so rows removed by the status listeners disappear from the
        // count at once.
        return dataSet.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // the grid has taken another list: this one's hosts are no longer followed
        for (Map.Entry<String, ValueEventListener> listener : statusListeners.entrySet()) {
            // Each listener is removed from the same child path it was added to, keyed by host id.
            connections.child(listener.getKey()).removeEventListener(listener.getValue());
        }
        statusListeners.clear();
    }

    /**
     * Holds the row's views found once by id; the click handlers and status listeners in
     * onBindViewHolder work on these fields directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        private final TextView recomm_profile_textview;
        private final TextView age_textview;
        private final TextView km_away_text;
        private final CardView recomm_profile_image;

        ImageView main_profile_recycler_status,reccom_hi_icon,recomm_video_call_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.recomm_profile_image_);
            this.reccom_hi_icon = (ImageView) itemView.findViewById(R.id.reccom_hi_icon);
            this.recomm_profile_textview = (TextView) itemView.findViewById(R.id.recomm_profile_textview);
            this.age_textview = (TextView) itemView.findViewById(R.id.age_textview);
            this.km_away_text = (TextView) itemView.findViewById(R.id.km_away_text);
            this.recomm_profile_image = (CardView) itemView.findViewById(R.id.recomm_profile_image);
            this.recomm_video_call_icon = (ImageView) itemView.findViewById(R.id.recomm_video_call_icon);
            this.main_profile_recycler_status = (ImageView) itemView.findViewById(R.id.main_profile_recycler_status);

        }
    }

    /**
     * Returns the age in whole years as a string: the year difference, reduced by one when today's
     * day of the year comes before the birth date's day of the year.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months start at 0, so the 1-based month from the date string is lowered by one.
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // For example, a year difference of 24, today on day 60 of the year and a birth date on
        // day 167 gives 23; comparing day-of-year can be off by one around 29 February in leap
        // years.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        // The boxed Integer is only used to turn the number into its decimal string.
        return new Integer(age).toString();
    }

}
