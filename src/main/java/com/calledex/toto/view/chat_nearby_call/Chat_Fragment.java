/*
 * Shows the signed-in user's conversation list and unread badge from chatList/<userId> in the
 * secondary Firebase app. One listener loads blocked ids from Room in the background, drops rows
 * whose target id is blocked, sorts the rest and binds them to a RecyclerView. It applies the
 * result only while BaseActivity.isChatPage is true, which onResume sets and onPause clears. A
 * second listener on the same node sums unread counters into a badge view held by
 * Chat_NearBy_Chat_Activity. A Retrofit path writes fetched profile fields into Room and reloads
 * the list from there, and a connectivity receiver drives an offline dialog.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.adapter.UserChatListAdapter;
import com.calledex.toto.model.ApiResultModel.MessageUserModel;
import com.calledex.toto.model.ApiResultModel.UpdatedUserListModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Chat_Fragment extends Fragment implements ConnectionReceiver.ReceiverListener {
    private View view;
    private BroadcastReceiver broadcastReceiver;
    Dialog builder;
    /**
     * Static, so it holds the state from the most recent connectivity report to any instance of
     * this fragment.
     */
    private static boolean isConnected;
    private View root_layout;
    private boolean isSnack = false;
    private SharedPreferences sharedPreferences;
    private RecyclerView user_chat_list;
    private UserChatListAdapter user_chat_list_Adapter;
    Context context;
    private boolean is_vip;
    LinearLayout chat_history_textview;
    private LinearLayout popular_icon;
    private String userId;
    private DatabaseReference databaseReference;
    private DatabaseReference chatReference;
    private ValueEventListener chatListListener, badgeListener;
    private FirebaseDatabase  firebaseDatabase;
    private int msg_counter;
    /**
     * Static lists, replaced rather than reused on each change, so every instance sees whichever
     * lists the latest pass built.
     */
    static List<ChatList> chatList;
    static List<ChatList> updated_chatList;
    private List<String> blockList;
    private boolean block_user;
    private static boolean mIsInChat;
    /**
     * mUserId is a static copy of userId made in onCreateView; the badge listener, the Room reload
     * and the Retrofit path read it.
     */
    private static String mUserId,targetIDValue;
    /**
     * Static and written by both listeners: the badge listener totals into it and the list
     * listener resets it to zero.
     */
    static int counter;
    private int i;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_chat,container,false);
        broadcastReceiver=new ConnectionReceiver(this);
        root_layout=view.findViewById(R.id.chat_root_layout);
        initViews(view);
        context=getContext();
        // The dialog is created once per instance and reused, so onNetworkChange dismisses the
        // same window it showed.
        if(builder==null) {
            builder=new Dialog(context);
        }
        sharedPreferences =context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        msg_counter=sharedPreferences.getInt("msg_count",0);
        is_vip=sharedPreferences.getBoolean("is_vip",false);
        userId=sharedPreferences.getString("userId","");
        // Copied before the badge reference below is built from it.
        mUserId=userId;

        firebaseDatabase= FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();
        chatList= new ArrayList<>();
        updated_chatList= new ArrayList<>();
        // getChatList and the listener below both watch chatList/userId, so every change runs
        // both. One rebuilds the visible list and the other totals unread counts for the badge;
        // onDestroyView removes both.
        getChatList();
        firebaseDatabase= FirebaseDatabase.getInstance(AGApplication.secondApp);
        // Replaces the reference getChatList stored; both name chatList/<userId>, because mUserId
        // equals userId at this point.
        chatReference = firebaseDatabase.getReference().child("chatList").child(mUserId);
        badgeListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Example: counters "3", "0" and "120" total 123 and show "99+"; "5" and "2" show
                // "7"; all zeros hide the badge. Each counter is a string, and one that is not an
                // integer makes parseInt throw.
                counter=0;
                if(snapshot.getChildrenCount()!=0){
                    for (DataSnapshot snapshot1 : snapshot.getChildren()){
                        ChatList Host = snapshot1.getValue(ChatList.class);
                        counter=counter+ Integer.parseInt(Host.getUnread_messages_counter());
                    }
                    // The badge is made visible first and hidden again only for a zero total; a
                    // node with no children leaves the badge as it was.
                    Chat_NearBy_Chat_Activity.chat_base_unread_messages.setVisibility(View.VISIBLE);
                    if(counter==0) {
                        Chat_NearBy_Chat_Activity.chat_base_unread_messages.setVisibility(View.GONE);
                    }
                    else if(counter>99) {
                        // Totals above 99 are capped in the text to keep the badge short.
                        Chat_NearBy_Chat_Activity.chat_base_unread_messages.setText("99"+"+");
                    }
                    else {
                    Chat_NearBy_Chat_Activity.chat_base_unread_messages.setText(String.valueOf(counter));}
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        return view;
    }

    private void getChatList() {
        chatReference = firebaseDatabase.getReference().child("chatList").child(userId);
        chatListListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                counter=0;
                Log.e("chatlist",BaseActivity.isChatPage+"--"+BaseActivity.isMainPage+"--"+BaseActivity.islivePage+"--"+BaseActivity.isMinePage+"--"+BaseActivity.isNearByPage);
                updated_chatList = new ArrayList<>();
                updated_chatList.clear();
                updated_chatList.removeAll(updated_chatList);
                chatList = new ArrayList<>();
                chatList.clear();
                chatList.removeAll(chatList);
                // Room refuses main-thread queries by default, so the block list is read in
                // doInBackground; onPostExecute runs on the main thread, where the views can be
                // changed.
                class GetTasks extends AsyncTask<Void, Void, List<String>> {

                    @Override
                    protected List<String> doInBackground(Void... voids) {

                        List<String> blockList = DatabaseClient.getInstance(context).getAppDatabase()
                                .blockUserDAO()
                                .getAllIds(userId);
                        return blockList;

                    }

                    @Override
                    protected void onPostExecute(List<String> ids) {
                        super.onPostExecute(ids);
                       // Results are applied only while the chat page is resumed; a pass that
                       // finishes after onPause is dropped, and the views keep what they last
                       // showed.
                       if(BaseActivity.isChatPage) {
                           blockList = ids;
                           updated_chatList = new ArrayList<>();
                           updated_chatList.clear();
                           updated_chatList.removeAll(updated_chatList);
                           chatList = new ArrayList<>();
                           chatList.clear();
                           chatList.removeAll(chatList);
                           // Zero rows reach setProfileList as an empty list, which shows the
                           // placeholder. Example: targets A, B and C with a block list of [C]
                           // show A and B.
                           for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                               ChatList Host = snapshot1.getValue(ChatList.class);
                               if (blockList.size() != 0) {
                                   // The block list is the same for every row, so the flag ends
                                   // the loop matching the list that was filled.
                                   block_user = true;
                                   if (!blockList.contains(Host.getTarget_id())) {
                                       updated_chatList.add(Host);
                                   }
                               } else {
                                   block_user = false;
                                   chatList.add(Host);
                               }
                           }
                           if (block_user) {
                               Collections.sort(updated_chatList);
                               setProfileList(updated_chatList);
                           } else {
                               Collections.sort(chatList);
                               setProfileList(chatList);
                           }
                       }
                    }
                }
                GetTasks gt = new GetTasks();
                gt.execute();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Sends the target ids to the API. For a non-null body without the error flag and with at
     * least one user, it writes each user's name, image and username into Room and then reloads
     * the list from Room. An empty user list changes nothing.
     */
    private void getUpdatedChatList( List<String> targetIdList) {
        Log.e("data",targetIdList.toString());
        RetrofitClientInstance.getInstance()
                .getMyApi().fetchUpdatedMessageUserList(targetIdList).
                enqueue(new Callback<UpdatedUserListModel>() {
                    @Override
                    public void onResponse(Call<UpdatedUserListModel> call, Response<UpdatedUserListModel> response) {
                        // Retrofit returns a null body for non-success responses, which land here
                        // with a generic message.
                        if (response.body() == null) {
                            Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.e("data",response.body().toString());
                        // When the error flag is set, the server's own message is shown and
                        // nothing is written.
                        if(response.body().getError()){
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else {
                           if(response.body().getMessageUserList().size()!=0){

                            for(int i=0;i<response.body().getMessageUserList().size();i++){
                                MessageUserModel messageUserModels = response.body().getMessageUserList().get(i);
                                updateChatList(messageUserModels.getName(),messageUserModels.getProfile_image(),messageUserModels.getUsername(),mUserId);
                            }
                               // AsyncTask.execute runs tasks one at a time on a shared serial
                               // executor, so the Room updates queued in the loop finish before
                               // this reload queries.
                               setUpdatedChatList();}
                        }
                        }

                    @Override
                    public void onFailure(Call<UpdatedUserListModel> call, Throwable t) {
                        Log.e("response failure",t.toString());
                        // Network or parsing failures are logged and shown as a toast carrying the
                        // exception text.
                        Toast.makeText(FacebookSdk.getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the stored rows for mUserId off the main thread; an empty result leaves the current
     * list in place instead of showing the placeholder.
     */
    private void setUpdatedChatList() {
        class FetchChatList extends AsyncTask<Void, Void, List<ChatList>> {

            @Override
            protected List<ChatList> doInBackground(Void... voids) {

                List<ChatList> ids = DatabaseClient.getInstance(context).getAppDatabase()
                        .chatListDAO()
                        .getIdsList(mUserId);
                return ids;

            }

            @Override
            protected void onPostExecute(List<ChatList> ids) {
                super.onPostExecute(ids);
                Log.e("data",mUserId+"----"+ids.toString());
                if(ids.size()!=0){
                    setProfileList(ids);
                }

            }
        }

        FetchChatList gt = new FetchChatList();
        gt.execute();
    }

    private void updateChatList(String name, String profile_image, String username, String mUserId) {

        // doInBackground uses the captured name, profile_image and username and the fragment's
        // userId field, not the strings passed to execute.
        class UpdateChatList extends AsyncTask<String, Void, Void> {

            @Override
            protected Void doInBackground(String... voids) {

                DatabaseClient.getInstance(context).getAppDatabase()
                        .chatListDAO()
                        .updateChatList(name,profile_image,username,userId);
                return null;
            }

            @Override
            protected void onPostExecute(Void ids) {
                super.onPostExecute(ids);
            }
        }

        UpdateChatList gt = new UpdateChatList();
        gt.execute(name,profile_image,username,userId);
    }

    /**
     * An empty list shows the placeholder in place of the list.
     */
    private void setProfileList(List<ChatList> hostDetailsList){
        if(hostDetailsList.size()==0){
            chat_history_textview.setVisibility(View.VISIBLE);
            user_chat_list.setVisibility(View.GONE);
        }
        else {
            chat_history_textview.setVisibility(View.GONE);
            user_chat_list.setVisibility(View.VISIBLE);
            // Each non-empty call builds a fresh adapter and layout manager and hands the adapter
            // the hosting activity and userId.
            user_chat_list_Adapter = new UserChatListAdapter(hostDetailsList, getActivity(), userId);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            user_chat_list.setLayoutManager(linearLayoutManager);
            user_chat_list.setAdapter(user_chat_list_Adapter);
        }
    }

    /**
     * Must run before either listener can fire, since their callbacks touch these views.
     */
    private void initViews(View view) {
        user_chat_list=view.findViewById(R.id.user_chat_list);
        chat_history_textview=view.findViewById(R.id.chat_history_textview);
    }


    @Override
    public void onNetworkChange(boolean isChecked) {

        isConnected=isChecked;
        if (isChecked) { // dismiss the dialog if network is available
            if (isSnack) {
                builder.dismiss();
            }
        } else // show the dialog if network is unavailable
        {
            isSnack = true;
            showInternetDialog();
        }
    }

    private void showInternetDialog() {
        // The dialog cannot be cancelled by the user; it closes only when onNetworkChange reports
        // a connection.
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.no_internet_dialog);

        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.show();
    }

    protected void registerBroadcast(){
        // Apps targeting Android 7.0 and later do not receive CONNECTIVITY_ACTION through manifest
        // receivers, so it is registered at runtime; below that level nothing is registered.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            getActivity().registerReceiver(broadcastReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unRegisterBroadcast(){
        // Uses the same version check as registerBroadcast so the pair stays balanced;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("android","start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listeners were added on chatList/<userId>; removing them stops later changes from
        // reaching views that are gone.
        chatReference.removeEventListener(chatListListener);
        chatReference.removeEventListener(badgeListener);
        // Takes the rows off the list, which removes their listeners.
        user_chat_list.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcast();
        // Clearing the flag makes pending list passes discard their results; the listeners stay
        // attached until onDestroyView, and the badge keeps updating.
        BaseActivity.isChatPage=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast();
        // Set after registering, so list passes that finish from now on are applied.
        BaseActivity.isChatPage=true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
