/*
 * Background job that sends a fixed "Hi" text message from the current user to the person shown in
 * the video fragment, then notifies that person through FCM. doWork reads the ids and room keys
 * from its input data and calls sendMessage, which builds the message and chat-list objects. The
 * chat-list object is written to Firebase for both sides. The message row is first inserted into
 * the local Room table, read back, pushed to both rooms under chats, and only then followed by the
 * notification. The target's details come from the static User_Video_Fragment.videoShowModel, so
 * that field must be set before the work runs.
 */
package com.calledex.toto.WorkManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.calledex.toto.Retrofit.Api;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.model.VideoShowModel;
import com.calledex.toto.model.chats.Messages;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.view.user_Live_Video.User_Video_Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoShowMessageWorker extends Worker {

    private final Context mContext;
    /**
     * Recipient id from the input data; it keys the recipient's message child and the token lookup
     * under users.
     */
    String target_id;

    private DatabaseReference users;
    private FirebaseDatabase firebaseDatabase;
    private String target_firebase_token, dateStamp;
    /**
     * Room keys for the two sides of one conversation: senderRoom is written under the current
     * user and targetRoom under the target.
     */
    private String senderRoom, targetRoom;
    String userId, user_image;
    private Messages messages;
    private int position;

    public VideoShowMessageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Uses the secondary Firebase app from AGApplication, not the default one, for every read
        // and write in this worker.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        users = firebaseDatabase.getReference().child("users");

        target_id = getInputData().getString("target_id");
        // The serialized model is only logged; sendMessage reads the fragment's static model
        // instead.
        String videoShowModel = getInputData().getString("video_model");
        userId = getInputData().getString("user_id");
        user_image = getInputData().getString("user_image");
        senderRoom = getInputData().getString("sender_room");
        targetRoom = getInputData().getString("target_room");

        Log.e("response",userId+user_image+senderRoom+targetRoom+"--"+videoShowModel);

        // Toasts need a Looper, so show it on the main thread
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(mContext, "In Worker", Toast.LENGTH_SHORT).show());

        sendMessage(target_id, position, User_Video_Fragment.videoShowModel);
        // The writes go on asynchronously; the work is done once they are started.
        return Result.success();
    }

    private void sendMessage(String target_id, int position, VideoShowModel videoShowModel) {

        Date dates = new Date();
        TimeZone.getDefault();
        // S in SimpleDateFormat counts milliseconds, so six S letters pad the value to six digits
        // (123 ms becomes 000123), and zzz adds the short zone name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSzzz");
        // Turns the zone name into a bare offset: "GMT+05:30" loses "GMT" and keeps "+05:30", and
        // a zone printed as "IST" becomes "+05:30"; any other zone name is left as it is.
        if (formatter.format(dates).contains("GMT")) {
            dateStamp = String.valueOf(formatter.format(dates).replace("GMT", ""));
        } else {
            dateStamp = String.valueOf(formatter.format(dates).replace("IST", "+05:30"));
        }


        ChatData chatData = new ChatData();
        chatData.setRoom(senderRoom);
        chatData.setDatetime(dateStamp);
        chatData.setSender_id(userId);
        // The target for all three objects comes from the fragment's model, not from the target_id
        // input that keys the message children and the token lookup.
        chatData.setTarget_id(User_Video_Fragment.videoShowModel.getUsername());
        chatData.setMessage_type("text");
        chatData.setMessage("Hi");
        chatData.setAudio("");
        chatData.setImage("");


        messages = new Messages();
        messages.setDatetime(dateStamp);
        messages.setSenderId(userId);
        messages.setTargetId(User_Video_Fragment.videoShowModel.getUsername());
        messages.setMessage_type("text");
        messages.setMessage("Hi");
        messages.setAudio("");
        messages.setImage("");

        ChatList chatList = new ChatList();
        chatList.setTarget_id(User_Video_Fragment.videoShowModel.getUsername());
        chatList.setUser_id(userId);
        chatList.setTarget_image(User_Video_Fragment.videoShowModel.getProfile_image());
        chatList.setTarget_name(User_Video_Fragment.videoShowModel.getName());
        chatList.setTarget_firebase_token("");
        chatList.setMessage_type("text");
        chatList.setCountry(User_Video_Fragment.videoShowModel.getCountry());
        chatList.setLast_msg("Hi");

        // Short display time shared by the message's timeStamp and the list row's Time.
        String localDate1 = new SimpleDateFormat("dd MMMM HH.mm").format(new Date());
        chatData.setTimeStamp(localDate1);

        chatList.setTime(localDate1);

        // This pattern must match the one ChatList.compareTo parses, or list sorting treats the
        // rows as equal.
        String localDateTime = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss").format(new Date());
        chatList.setTimeStamp(localDateTime);
        chatList.setUser_name(userId);
        chatList.setUser_image(user_image);
        // The sender's own copy shows no unread messages; the recipient's copy is given 1 before
        // its write.
        chatList.setUnread_messages_counter("0");

        //chatList
        firebaseDatabase.getReference().child("chatList")
                .child(userId).child(senderRoom).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing entry for this room is created first, and the recipient's copy is
                // written only after that write completes. An existing entry is overwritten in
                // place through the snapshot's reference, and the recipient's copy is written
                // straight away.
                if (snapshot.getValue() == null) {
                    firebaseDatabase.getReference().child("chatList")
                            .child(userId).child(senderRoom).setValue(chatList).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The counter is set to 1 outright, not added to, so the recipient's
                            // row shows 1 whatever it held before.
                            chatList.setUnread_messages_counter(String.valueOf(1));
                            firebaseDatabase.getReference().child("chatList")
                                    .child(User_Video_Fragment.videoShowModel.getUsername()).child(targetRoom).setValue(chatList)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                        }
                                    });
                        }
                    });
                } else {
                    snapshot.getRef().setValue(chatList);
                    chatList.setUnread_messages_counter(String.valueOf(1));
                    firebaseDatabase.getReference().child("chatList")
                            .child(User_Video_Fragment.videoShowModel.getUsername()).child(targetRoom).setValue(chatList)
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
        // Called right after the listener is registered, so the local insert and the message
        // pushes run alongside the chat-list writes, with no order between them.
        saveChatData(chatData, target_id, videoShowModel);
    }

    /**
     * Chains two AsyncTasks. The insert runs in the background, its onPostExecute on the main
     * thread starts the read, and the read's onPostExecute starts the Firebase writes, so each
     * step begins only after the one before has finished.
     */
    private void saveChatData(final ChatData chatData, final String username, VideoShowModel videoShowModel) {

        @SuppressLint("StaticFieldLeak")
        class SaveChatData extends AsyncTask<Void, Void, Void> {


            @Override
            protected Void doInBackground(Void... voids) {


                DatabaseClient.getInstance(mContext).getAppDatabase().chatDataDAO().insert(chatData);

                return null;
            }

            @Override
            protected void onPostExecute(Void list) {
                super.onPostExecute(list);
                @SuppressLint("StaticFieldLeak")
                class LastChat extends AsyncTask<Void, Void, ChatData> {


                    @Override
                    protected ChatData doInBackground(Void... voids) {


                        // The row that getLastForRoom returns for senderRoom, rather than the
                        // object inserted above, is what the next step pushes.
                        ChatData lastData = DatabaseClient
                                .getInstance(mContext)
                                .getAppDatabase()
                                .chatDataDAO()
                                .getLastForRoom(senderRoom);

                        return lastData;
                    }


                    @Override
                    protected void onPostExecute(final ChatData chatData) {
                        super.onPostExecute(chatData);
                        // msg_id and the child key are the sender id with "1" appended as text, so
                        // "u42" becomes "u421". The key depends only on the ids, so every message
                        // sent this way is written to the same child.
                        chatData.setMsg_id(userId + 1);
                        //insert chatData
                        firebaseDatabase.getReference().child("chats").child(senderRoom)
                                .child("messages").child(userId + 1).setValue(chatData).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The same object is reused for the recipient's room, with msg_id
                                // switched to target_id plus "1" before the second write.
                                chatData.setMsg_id(target_id + 1);
                                firebaseDatabase.getReference().child("chats").child(targetRoom)
                                        .child("messages").child(target_id + 1).setValue(chatData).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // The notification goes out only after both message writes
                                        // complete, successful or not, because neither listener
                                        // checks the task.
                                        sendNotification("Hi", "text", target_id, videoShowModel);
                                    }
                                });
                            }
                        });
                    }
                }
                LastChat lastChat = new LastChat();
                lastChat.execute();


            }
        }
        SaveChatData saveChatData = new SaveChatData();
        saveChatData.execute();
    }


    private void sendNotification(String msg, String type, String target_id, VideoShowModel videoShowModel) {

        // Refreshes the fragment's static adapter before the token lookup.
        User_Video_Fragment.mainAdapter.notifyDataSetChanged();

        // The stored token is read once; the notification is built and sent when it has arrived.
        users.child(target_id).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The token is read once from users/<target_id>/firebase_token and is null if that
                // child is missing.
                target_firebase_token = snapshot.getValue(String.class);
                // Builds the FCM payload: "to" holds the device token, and "data" holds the title
                // plus a details object. Details carry the message text and type and the target's
                // image and name, with receiver_id set to the current user and userId set to the
                // target.
                JsonObject json = new JsonObject();
                json.addProperty("to", target_firebase_token);
                JsonObject body = new JsonObject();
                body.addProperty("title", "New Message");
                JsonObject details = new JsonObject();
                details.addProperty("message_type", type);
                details.addProperty("message", msg);
                details.addProperty("receiver_image", videoShowModel.getProfile_image());
                details.addProperty("receiver_name", videoShowModel.getName());
                details.addProperty("receiver_id", userId);
                details.addProperty("userId", target_id);
                body.add("details", details);
                json.add("data", body);
                // A new Retrofit client for the FCM host is built on every call; the request
                // itself comes from the Api interface's sendNotification.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://fcm.googleapis.com")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Api api = retrofit.create(Api.class);
                Call<ResponseBody> call = api.sendNotification(json);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.e("response yes", response.toString());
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
}
