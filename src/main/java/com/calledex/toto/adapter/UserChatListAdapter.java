package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.model.FireBaseUsers;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Binds one row per ChatList entry. It reads the online flag from "connections/<target_id>" and
 * the profile from "users/<target_id>", both in the database of AGApplication.secondApp.
 */
public class UserChatListAdapter extends RecyclerView.Adapter<UserChatListAdapter.MyViewHolder> {
    private final List<ChatList> list;
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private String country;
    private final String userId;
    private ChatList chatList;
    private final FirebaseDatabase firebaseDatabase;
    private DatabaseReference profileReference;
    private String dateString;
    private final DatabaseReference connections;
    private final DatabaseReference databaseReference;
    private boolean profile_status;
    int size_length;
    private int distance;
    String target_image;
    String target_name;

    public UserChatListAdapter(List<ChatList> list, Activity activity, String userId) {
        // The row count is captured once here and getItemCount returns it, so entries added to the
        // list later do not appear until a new adapter is built.
        this.size_length = list.size();
        this.list = list;
        // The context comes from a static field of Chat_NearBy_Chat_Activity. Every inflater call,
        // Glide load and startActivity below uses it.
        this.context = Chat_NearBy_Chat_Activity.context;
        this.sharedPreferences = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        this.country = sharedPreferences.getString("country", "");
        this.userId = sharedPreferences.getString("userId", "");
        this.firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        this.connections = firebaseDatabase.getReference().child("connections");
        this.databaseReference = firebaseDatabase.getReference();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_single_chat_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int listPosition) {
        // Each bind attaches value listeners that keep firing on every change while the row is on
        // the list and write into this holder. A holder that is never recycled cannot be
        // overwritten by another row's data when those callbacks arrive.
        holder.setIsRecyclable(false);
        holder.removeListeners();

        // Shows the online dot only when the node exists and holds true. A missing node or false
        // hides it with INVISIBLE, which keeps its layout space.
        holder.onlineReference = connections.child(list.get(holder.getBindingAdapterPosition()).getTarget_id());
        holder.onlineListener = holder.onlineReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    if (snapshot.getValue(Boolean.class)) {
                        holder.chat_list_online.setVisibility(View.VISIBLE);
                        profile_status = true;
                    } else {
                        holder.chat_list_online.setVisibility(View.INVISIBLE);
                        profile_status = false;
                    }
                } else {
                    holder.chat_list_online.setVisibility(View.INVISIBLE);
                    profile_status = false;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        ChatList chatList = list.get(holder.getBindingAdapterPosition());
        profileReference = databaseReference.child("users").child(chatList.getTarget_id());
        // Ids in this range are shown from the locally stored name and image
        if (Integer.parseInt(chatList.getTarget_id()) >= 40000 && Integer.parseInt(chatList.getTarget_id()) <= 49999) {
            holder.chat_UserName.setText(list.get(listPosition).getTarget_name());
            Glide.with(context).load(list.get(listPosition).getTarget_image()).placeholder(R.drawable.female).error(R.drawable.female).into(holder.chat_UserImage);
            target_image = list.get(listPosition).getTarget_image();
            target_name = list.get(listPosition).getTarget_name();
            holder.chatListShimmer.stopShimmer();
            holder.chatListShimmer.setVisibility(View.GONE);
            holder.vip_user_chat_view_layout.setVisibility(View.VISIBLE);
        } else {

            // The shimmer is stopped and the row made clickable only inside this callback. Until
            // the first snapshot arrives, the row shows the placeholder.
            holder.profileReference = profileReference;
            holder.profileListener = profileReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A profile node with children overrides the stored name and image. An empty
                    // or missing node falls back to the values already in the list entry.
                    if (snapshot.getChildrenCount() != 0) {
                        Log.e("Users", Objects.requireNonNull(snapshot.getValue()).toString());
                        FireBaseUsers fireBaseUsers = snapshot.getValue(FireBaseUsers.class);
                        assert fireBaseUsers != null;
                        Log.e("Users", fireBaseUsers.toString());
                        holder.chat_UserName.setText(fireBaseUsers.getProfile_name());
                        Glide.with(context).load(fireBaseUsers.getProfile_image()).placeholder(R.drawable.female).error(R.drawable.female).into(holder.chat_UserImage);
                        target_image = fireBaseUsers.getProfile_image();
                        target_name = fireBaseUsers.getProfile_name();
                        // Writing the fetched values back into the entry means the chat-page click
                        // below passes the current image.
                        list.get(listPosition).setTarget_image(target_image);
                        list.get(listPosition).setTarget_name(target_name);
                    } else {
                        holder.chat_UserName.setText(list.get(listPosition).getTarget_name());
                        Glide.with(context).load(list.get(listPosition).getTarget_image()).placeholder(R.drawable.female).error(R.drawable.female).into(holder.chat_UserImage);
                        target_image = list.get(listPosition).getTarget_image();
                        target_name = list.get(listPosition).getTarget_name();
                        list.get(listPosition).setTarget_image(target_image);
                        list.get(listPosition).setTarget_name(target_name);
                    }
                    holder.chatListShimmer.stopShimmer();
                    holder.chatListShimmer.setVisibility(View.GONE);
                    holder.vip_user_chat_view_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
        // "time" is parsed with "dd MMMM HH.mm", which carries no year, so only day, month and
        // time survive the round trip. Month names follow the default locale. "timeStamp" must be
        // "dd-MM-yyyy" and is used only to test for today.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM HH.mm");
        SimpleDateFormat c_dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String c_date = c_dateFormat.format(new Date());
        Log.e("user Id", c_date);
        try {
            Date chat_date = c_dateFormat.parse(list.get(listPosition).getTimeStamp());
            assert chat_date != null;
            String conversion_date = c_dateFormat.format(chat_date);
            if (c_date.equalsIgnoreCase(conversion_date)) {
                // Same day: show only the time part
                Date date1 = dateFormat.parse(list.get(listPosition).getTime());
                assert date1 != null;
                String date = dateFormat.format(date1);
                // For "05 March 14.30" the second space is at index 8, so the substring is "
                // 14.30", which trims to "14.30".
                dateString = date.substring(date.indexOf(" ", date.indexOf(" ") + 1)).trim();
            } else {
                Date date1 = dateFormat.parse(list.get(listPosition).getTime());
                assert date1 != null;
                dateString = dateFormat.format(date1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // dateString is a field. When either parse fails, it still holds the text from the
        // previous bind, or null on the first one.
        holder.user_chat_date_and_time.setText(dateString);
        // For the two missed-call types the text meaning flips with the sender. When the current
        // user sent the record, "missed_call" reads as cancelled, and "missed_call_user" reads as
        // missed.
        if (list.get(listPosition).getMessage_type().equalsIgnoreCase("call")) {
            holder.user_chat_last_msg.setText(context.getResources().getString(R.string.video_call_text));
        } else if (list.get(listPosition).getMessage_type().equalsIgnoreCase("missed_call")) {
            holder.user_chat_last_msg.setTextColor(context.getResources().getColor(R.color.red));
            if (userId.equalsIgnoreCase(list.get(listPosition).getUser_id())) {
                holder.user_chat_last_msg.setText(context.getResources().getString(R.string.video_call_cancelled_chat));
            } else {
                holder.user_chat_last_msg.setText(context.getResources().getString(R.string.you_missed_call_chat));
            }
        } else if (list.get(listPosition).getMessage_type().equalsIgnoreCase("missed_call_user")) {
            holder.user_chat_last_msg.setTextColor(context.getResources().getColor(R.color.red));
            if (userId.equalsIgnoreCase(list.get(listPosition).getUser_id())) {
                holder.user_chat_last_msg.setText(context.getResources().getString(R.string.you_missed_call_chat));
            } else {
                holder.user_chat_last_msg.setText(context.getResources().getString(R.string.video_call_cancelled_chat));
            }
        } else {
            holder.user_chat_last_msg.setText(list.get(listPosition).getLast_msg());
        }
        chatList = list.get(listPosition);
        // An empty counter or "0" hides the badge. "7" shows "7" and "150" shows "99+". Any other
        // non-numeric value throws NumberFormatException.
        if (!chatList.getUnread_messages_counter().isEmpty() && !chatList.getUnread_messages_counter().equalsIgnoreCase("0")) {
            if (Integer.parseInt(chatList.getUnread_messages_counter()) > 99) {
                holder.unread_messages_layout.setVisibility(View.VISIBLE);
                holder.user_chat_msg_counter.setText("99+");
            } else {
                holder.unread_messages_layout.setVisibility(View.VISIBLE);
                holder.user_chat_msg_counter.setText(chatList.getUnread_messages_counter());
            }
        } else {
            holder.unread_messages_layout.setVisibility(View.INVISIBLE);
        }

        // The name extra is taken from the TextView, so it carries whatever the row last
        // displayed: the fetched profile name or the stored one.
        holder.vip_user_chat_view_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserChatpage.class);
                intent.putExtra("chat_extra", "chat_fragment");
                intent.putExtra("target_url", list.get(listPosition).getTarget_image());
                intent.putExtra("target_name", holder.chat_UserName.getText());
                intent.putExtra("target_id", list.get(listPosition).getTarget_id());
                intent.putExtra("country", list.get(listPosition).getCountry());
                intent.putExtra("target_firebase_token", list.get(listPosition).getTarget_firebase_token());
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // Random displayed distance: small within the same country, large otherwise
        if (country.equalsIgnoreCase(list.get(listPosition).getCountry())) {
            // The value is truncated toward zero, so random*16+15 gives 15 to 30 and
            // random*8501+1500 gives 1500 to 10000, both inclusive. A new value is drawn on every
            // bind.
            distance = (int) (Math.random() * (30 - 15 + 1) + 15);
        } else {
            distance = (int) (Math.random() * (10000 - 1500 + 1) + 1500);
        }

        holder.chat_UserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserProfileView.class);
                intent.putExtra("data", list.get(listPosition).getTarget_id());
                intent.putExtra("distance", String.valueOf(distance));
                intent.putExtra("from", "chat");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Rows are never recycled: a row taken off the list is dropped, and its listeners with it.
        holder.removeListeners();
    }

    @Override
    public int getItemCount() {
        return size_length;
    }

    public void openProfileView(View view) {
    }

    /**
     * The shimmer starts as soon as the holder is created. It runs until the bind fills in the
     * name and image.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView chat_UserImage, chat_user_profile_global_icon, chat_list_online;
        TextView chat_UserName, user_chat_msg_counter, user_chat_last_msg, user_chat_date_and_time;
        private final RelativeLayout vip_user_chat_view_layout;
        private final RelativeLayout unread_messages_layout;
        ShimmerFrameLayout chatListShimmer;
        DatabaseReference onlineReference, profileReference;
        ValueEventListener onlineListener, profileListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.chat_UserImage = (ImageView) itemView.findViewById(R.id.user_chat_profile_image);
            this.chat_UserName = (TextView) itemView.findViewById(R.id.user_chat_name_id);
            this.user_chat_msg_counter = (TextView) itemView.findViewById(R.id.user_chat_msg_counter);
            this.user_chat_last_msg = (TextView) itemView.findViewById(R.id.user_chat_last_msg);
            this.user_chat_date_and_time = (TextView) itemView.findViewById(R.id.user_chat_date_and_time);
            this.chat_user_profile_global_icon = (ImageView) itemView.findViewById(R.id.chat_user_profile_global_icon);
            this.vip_user_chat_view_layout = itemView.findViewById(R.id.vip_user_chat_view_layout);
            this.unread_messages_layout = itemView.findViewById(R.id.unread_messages_layout);
            this.chat_list_online = itemView.findViewById(R.id.chat_list_online);
            chatListShimmer = itemView.findViewById(R.id.chatListShimmer);
            chatListShimmer.startShimmer();

        }

        void removeListeners() {
            if (onlineListener != null) {
                onlineReference.removeEventListener(onlineListener);
                onlineListener = null;
            }
            if (profileListener != null) {
                profileReference.removeEventListener(profileListener);
                profileListener = null;
            }
        }
    }
}
