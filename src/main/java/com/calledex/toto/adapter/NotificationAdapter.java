/*
 * Lists in-app notifications. Each row shows a fixed success message chosen by the notification's
 * type, plus the notification's time stamp as given. Rows come from the list passed by
 * InAppNotificationActivity, and the count follows that list's current size.
 */
package com.calledex.toto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.model.UserNotifModel;
import com.calledex.toto.view.user_mine.InAppNotificationActivity;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    ArrayList<UserNotifModel> notificationList;
    Context context;

    public NotificationAdapter(ArrayList<UserNotifModel> notificationList, InAppNotificationActivity inAppNotificationActivity) {
        this.notificationList = notificationList;
        this.context = inAppNotificationActivity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_inapp_notification_layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are never returned to the recycled pool, so each row keeps its own views.
        holder.setIsRecyclable(false);
        // The row is read at its current binding position rather than at the position argument.
        int adapterPosition = holder.getBindingAdapterPosition();
        UserNotifModel notifModel = notificationList.get(adapterPosition);
        // Only the type "image", compared ignoring case, gets the image upload message; any other
        // type gets the profile details message.
        if (notifModel.getNotifType().equalsIgnoreCase("image")) {
            holder.notification_msg_textview.setText(context.getResources().getString(R.string.profile_image_upload_success));
        } else {
            holder.notification_msg_textview.setText(context.getResources().getString(R.string.profile_details_upload_success));
        }
        // The time stamp is shown as the model's string, with no parsing or formatting.
        holder.notification_msg_time_textview.setText(notifModel.getTimeStamp());
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView notification_msg_time_textview, notification_msg_textview;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            notification_msg_time_textview = itemView.findViewById(R.id.notification_msg_time_textview);
            notification_msg_textview = itemView.findViewById(R.id.notification_msg_textview);
        }
    }
}
