/*
 * Binds a RecyclerView of call-history rows, one per CallList entry, showing the other party's
 * name, image, id, call time and call direction. For most host ids, the name and image come live
 * from a user node in the Firebase realtime database, through a listener that the row's view
 * holder keeps; ids from 40000 to 49999 use the values stored in the entry. Tapping the image or
 * name opens a profile screen. Tapping the video icon checks VIP status, diamond balance and
 * connectivity, reads the host's token from the database, requests an Agora token over Retrofit
 * and then opens the outgoing call screen, with adapter fields carrying the channel name and
 * target token from the tap to the network callback.
 */
package com.calledex.toto.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.model.ApiResultModel.AgoraTokenModel;
import com.calledex.toto.model.FireBaseUsers;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.Calls_Fragment;
import com.calledex.toto.view.chat_nearby_call.OutgoingVideoActivity;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCallListAdapter extends RecyclerView.Adapter<UserCallListAdapter.MyViewHolder> {
    private final List<CallList> list;
    private final SharedPreferences sharedPreferences;
    public Context context;
    /**
     * VIP status and diamond balance are read once, in the constructor, so a change to these
     * preferences while the adapter exists is not seen until a new adapter is built.
     */
    Boolean isVip;
    String target_image, target_name;
    private String target_firebase_token;

    private DatabaseReference profileReference;
    private boolean profile_status;
    private String channelName;
    private final FirebaseDatabase firebaseDatabase;
    private final DatabaseReference connections, users, databaseReference;
    private final String diamonds;
    private final int diamonds_amt;
    private String dateString;
    private int distance;
    private String hostId;
    private String call_type;
    private final String country;
    /**
     * Captured from the list size at construction and returned by getItemCount, so entries added
     * to the list later are not shown unless a new adapter is built.
     */
    int size_length;

    public UserCallListAdapter(List<CallList> callLists, Context context) {
        this.size_length = callLists.size();
        this.list = callLists;
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        isVip = sharedPreferences.getBoolean("is_vip", false);
        diamonds = sharedPreferences.getString("diamonds", "0");
        country = sharedPreferences.getString("country", "");

        // An empty stored string gives 0; any other non-numeric value makes Integer.parseInt throw
        // NumberFormatException, and construction fails. Example: a stored "250" gives 250, below
        // the 300 the video tap requires.
        if (diamonds.equalsIgnoreCase("")) {
            diamonds_amt = 0;
        } else {
            diamonds_amt = Integer.parseInt(diamonds);
        }
        // All three references come from the database instance tied to AGApplication.secondApp;
        // users and databaseReference.child("users") point to the same node.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        connections = firebaseDatabase.getReference().child("connections");
        users = firebaseDatabase.getReference().child("users");
        databaseReference = firebaseDatabase.getReference();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.user_call_history_single_item, viewGroup, false);

        RelativeLayout vip_layout = itemView.findViewById(R.id.vip_user_call_view_layout);
        vip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int listPosition) {

        // Clearing any listener left from an earlier bind of this holder keeps a rebind from
        // stacking a second listener on the user node.
        holder.setIsRecyclable(false);
        holder.removeProfileListener();

        hostId = list.get(listPosition).getHost_id();

        CallList callList = list.get(holder.getBindingAdapterPosition());
        Log.e("user Id", callList.toString());

        // Points at users/<host_id>, the same node whose firebase_token child the video tap reads.
        profileReference = databaseReference.child("users").child(callList.getHost_id());

        // Ids in the inclusive range 40000 to 49999 skip the database and use the stored name and
        // image. A non-numeric host id makes Integer.parseInt throw NumberFormatException here.
        if (Integer.parseInt(callList.getHost_id()) >= 40000 && Integer.parseInt(callList.getHost_id()) <= 49999) {
            holder.calls_UserName.setText(list.get(listPosition).getHostName());
            Glide.with(context)
                    .load(list.get(listPosition).getHostImage())
                    .placeholder(R.drawable.female)
                    .error(R.drawable.female).into(holder.calls_UserImage);

            target_image = list.get(listPosition).getHostImage();
            target_name = list.get(listPosition).getHostName();

        } else {
            // This listener stays registered while the row is on the list and runs again on every
            // change to that user node. Each run copies the name and image back into the list entry.
            holder.profileReference = profileReference;
            holder.profileListener = profileReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A node with no children counts as absent, and the row falls back to the name
                    // and image already stored in the entry.
                    if (snapshot.getChildrenCount() != 0) {

                        Log.e("Users", snapshot.getValue().toString());
                        FireBaseUsers fireBaseUser = snapshot.getValue(FireBaseUsers.class);
                        Log.e("Users", fireBaseUser.toString());
                        holder.calls_UserName.setText(fireBaseUser.getProfile_name());

                        Glide.with(context)
                                .load(fireBaseUser.getProfile_image())
                                .placeholder(R.drawable.female)
                                .error(R.drawable.female).into(holder.calls_UserImage);

                        target_image = fireBaseUser.getProfile_image();
                        target_name = fireBaseUser.getProfile_name();

                        // Writing back into the entry means the later video tap sends these fresh
                        // values as hostName and hostImage.
                        list.get(listPosition).setHostImage(target_image);
                        list.get(listPosition).setHostName(target_name);
                    } else {

                        // Rewriting the entry with its own values changes nothing; it only mirrors
                        // the found branch.
                        holder.calls_UserName.setText(list.get(listPosition).getHostName());

                        Glide.with(context)
                                .load(list.get(listPosition).getHostImage())
                                .placeholder(R.drawable.female)
                                .error(R.drawable.female).into(holder.calls_UserImage);

                        target_image = list.get(listPosition).getHostImage();
                        target_name = list.get(listPosition).getHostName();

                        list.get(listPosition).setHostImage(target_image);
                        list.get(listPosition).setHostName(target_name);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }


        // Set at once from the stored entry because the listener answers asynchronously; its
        // callback overwrites this text when data arrives.
        holder.calls_UserName.setText(list.get(listPosition).getHostName());

        // Neither pattern has a year, and month names follow the default locale, so the today
        // check compares day and month only.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMMM HH.mm");
        // date and time

        SimpleDateFormat inputDate = new SimpleDateFormat("dd MMMM ");
        String todaysDate_only = inputDate.format(new Date());
        try {
            Log.e("date", todaysDate_only + "--" + inputDate.format(inputDate.parse(list.get(listPosition).getTimeStamp())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // The timestamp is parsed and re-formatted with the same pattern, so it matches
            // todaysDate_only only on the same day and month, trailing space included.
            if (todaysDate_only.equalsIgnoreCase(inputDate.format(inputDate.parse(list.get(listPosition).getTimeStamp())))) {
                // Example: getTime "05 March 14.30" re-formats to itself; the first space is at
                // index 2 and the next at index 8, so substring(8) gives " 14.30" and trim leaves
                // "14.30".
                String date_time = inputFormat.format(inputFormat.parse(list.get(listPosition).getTime()));

                // calls from today show only the time part
                dateString = date_time.substring((date_time.indexOf(" ", date_time.indexOf(" ") + 1))).trim();
            } else {
                dateString = inputFormat.format(inputFormat.parse(list.get(listPosition).getTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.user_call_date_and_time.setText(dateString);


        holder.user_call_profile_id.setText(list.get(listPosition).getHost_id());

        // This load uses the stored image; the listener branch loads again into the same view when
        // its data arrives.
        Glide.with(context)
                .load(list.get(listPosition).getHostImage())
                .placeholder(R.drawable.female)
                .error(R.drawable.female).into(holder.calls_UserImage);

        int min = 15;
        int max = 30;


        // Math.random() is in [0, 1), so the product lies in [15, 31) and the cast gives an
        // integer from 15 to 30. Example: 0.5 gives 0.5 * 16 + 15 = 23.
        distance = (int) (Math.random() * (max - min + 1) + min);

        call_type = list.get(listPosition).getType();

        // "in" tilts the arrow to 315 degrees and "out" to 45; any other value swaps in the
        // missed-call drawable. A null type throws NullPointerException.
        if (call_type.equalsIgnoreCase("in")) {
            holder.in_out_coming_call_type.setRotation(315);
        } else if (call_type.equalsIgnoreCase("out")) {
            holder.in_out_coming_call_type.setRotation(45);
        } else {
            holder.in_out_coming_call_type.setImageDrawable(context.getDrawable(R.drawable.missed_call));
            holder.in_out_coming_call_type.setRotation(0);
        }


        // The image and the name open the same profile screen with the host id, the distance as
        // text and "call" as the origin.
        holder.calls_UserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, UserProfileView.class);
                intent.putExtra("data", list.get(listPosition).getHost_id());
                intent.putExtra("distance", String.valueOf(distance));
                intent.putExtra("from", "call");
                context.startActivity(intent);
            }
        });
        holder.calls_UserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, UserProfileView.class);
                intent.putExtra("data", list.get(listPosition).getHost_id());
                intent.putExtra("distance", String.valueOf(distance));
                intent.putExtra("from", "call");
                context.startActivity(intent);
            }
        });

        holder.user_call_video_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: not VIP opens the VIP screen, VIP with fewer than 300
                // diamonds opens the diamonds screen, and no connection per
                // Calls_Fragment.isConnected shows a toast. Only when all pass is the token read.
                if (isVip) {

                    if (diamonds_amt >= 300) {

                        if (Calls_Fragment.isConnected) {

                            // The token is read once per tap, and that read requests the Agora
                            // token and opens the call screen.
                            users.child(list.get(listPosition).getHost_id()).child("firebase_token").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // Stored in a field, not passed on, because fetchAgoraToken
                                    // reads it from its own asynchronous callback. A missing node
                                    // gives null.
                                    target_firebase_token = snapshot.getValue(String.class);
                                    fetchAgoraToken(listPosition);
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
                        intent.putExtra("from", "call");
                        context.startActivity(intent);

                    }
                } else if (!isVip) {
                    Intent intent = new Intent(context, Mine_My_Vip_Activity.class);
                    intent.putExtra("from", "call");
                    context.startActivity(intent);
                }
            }
        });


    }

    /**
     * Checks the active network again, builds a fresh channel name and requests a token for it;
     * the outgoing call screen opens only from a successful response, with target_firebase_token
     * and channelName read from the adapter fields at that time.
     */
    private void fetchAgoraToken(int listPosition) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            //Network connection is there
            channelName = MainActivity.userId + "-" + System.currentTimeMillis();
            Call<AgoraTokenModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchAgoraToken(channelName, MainActivity.userId, "3600", "1");

            // Retrofit's enqueue runs the request off the main thread and delivers callbacks on
            // Android's main thread, which is why the Toast and startActivity calls here can touch
            // the UI.
            call.enqueue(new Callback<AgoraTokenModel>() {
                @Override
                public void onResponse(@NonNull Call<AgoraTokenModel> call, @NonNull Response<AgoraTokenModel> response) {
                    // Retrofit gives a null body for non-success HTTP statuses and for empty
                    // bodies; both end in the generic error toast.
                    if (response.body() == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // getError false means a usable token; the returned token uid and the same
                    // channelName go to the call screen, while an error flag shows the server's
                    // message instead.
                    if (!response.body().getError()) {
                        Intent intent = new Intent(context, OutgoingVideoActivity.class);
                        intent.putExtra("target_firebase_token", target_firebase_token);
                        intent.putExtra("hostId", list.get(listPosition).getHost_id());
                        intent.putExtra("hostName", list.get(listPosition).getHostName());
                        intent.putExtra("hostImage", list.get(listPosition).getHostImage());
                        intent.putExtra("online_status", profile_status);
                        intent.putExtra("channelName", channelName);
                        intent.putExtra("tokenUid", response.body().getTokenUid());
                        intent.putExtra("from", "call");
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AgoraTokenModel> call, @NonNull Throwable t) {
                    // Network or conversion failures show the throwable's message directly.
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    public void openProfileView(View itemView) {

    }


    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Rows are never recycled: a row taken off the list is dropped, and its listener with it.
        holder.removeProfileListener();
    }

    @Override
    public int getItemCount() {
        // Uses the size fixed at construction, not list.size().
        return size_length;
    }


    /**
     * Holds the row's views plus the database reference and listener registered for it, so the
     * listener can later be removed from exactly the node it was added to.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView calls_UserName, user_call_profile_id, user_call_date_and_time;
        ImageView calls_UserImage, call_profile_status;
        ImageView calls_user_global_icon, in_out_coming_call_type, user_call_video_image;
        /**
         * Set together with profileListener in the non-range branch of onBindViewHolder; both stay
         * null for ids from 40000 to 49999.
         */
        DatabaseReference profileReference;
        ValueEventListener profileListener;


        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            calls_UserImage = itemView.findViewById(R.id.user_calls_profile_id);
            calls_UserName = itemView.findViewById(R.id.user_calls_name_id);

            user_call_video_image = itemView.findViewById(R.id.user_call_video_image);
            user_call_profile_id = itemView.findViewById(R.id.user_call_profile_id);
            user_call_date_and_time = itemView.findViewById(R.id.user_call_date_and_time);
            calls_user_global_icon = itemView.findViewById(R.id.calls_user_global_icon);
            in_out_coming_call_type = itemView.findViewById(R.id.in_out_coming_call_type);
            call_profile_status = itemView.findViewById(R.id.call_profile_status);


        }

        /**
         * Does nothing when no listener is registered, and nulls the field after removing, so the
         * bind and detach paths can both call it in any order.
         */
        void removeProfileListener() {
            if (profileListener != null) {
                profileReference.removeEventListener(profileListener);
                profileListener = null;
            }
        }
    }
}
