/*
 * Shows a profile's photos as thumbnails and opens a full-size view in a dialog when one is
 * tapped. Tapping the photo closes the dialog. Its report icon also closes it, then stores a
 * report flag in shared preferences and opens Report_Profile_Activity for the given user and host.
 * Images are loaded with Glide, with a fallback drawable shown while loading or after a failure.
 */
package com.calledex.toto.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.ImageSingleModel;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.Report_Profile_Activity;

import java.util.List;

public class ProfilePhotosListAdapter extends RecyclerView.Adapter<ProfilePhotosListAdapter.MyViewHolder> {
    /**
     * Row count is fixed from the list size in the constructor.
     */
    int size_length;
    private final List<ImageSingleModel> list;
    private final Activity context;
    private final SharedPreferences sharedPreference;
    /**
     * Passed through unchanged as the "userId" and "hostId" extras of the report screen.
     */
    private final String userId, hostId;


    public ProfilePhotosListAdapter(List<ImageSingleModel> list, Activity context, String userId, String hostId) {
        this.list = list;
        size_length = list.size();
        this.context = context;
        this.userId = userId;
        this.hostId = hostId;
        // Opened once and reused by each report click; the file name comes from
        // Constants.share_name.
        sharedPreference = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.userprofilephotoslist_singleitem, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int listPosition) {

        ImageView imageView = holder.imageViewIcon;
        // The fallback drawable shows both while the image loads and when the load fails.
        Glide.with(context).load(list.get(listPosition).getImage())
                .placeholder(R.drawable.female).error(R.drawable.female).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; only this listener and the dialog's own
                // buttons refer to it.
                final Dialog builder = new Dialog(context);
                // The title feature is removed before setContentView, since Android only accepts
                // window features before content is set.
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent background leaves only the layout's own content visible, without
                // the default dialog frame.
                builder.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                builder.setContentView(R.layout.single_photo_dialog);
                ImageView dialog_image = builder.findViewById(R.id.dialog_image_id);
                ImageView report_image = builder.findViewById(R.id.report_image_dialog);
                // The full view loads the same URL again, scaled to 1080 by 1080 pixels and
                // center-cropped to fill that square.
                Glide.with(context).load(list.get(listPosition).getImage())
                        .placeholder(R.drawable.female).error(R.drawable.female)
                        .apply(new RequestOptions().override(1080, 1080))
                        .centerCrop().into(dialog_image);
                dialog_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                report_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first so it does not stay over the report
                        // screen.
                        builder.dismiss();
                        SharedPreferences.Editor editor = sharedPreference.edit();
                        editor.putString("video_show_report", "false");
                        // commit writes synchronously, so the flag is stored before the report
                        // screen starts and can read it.
                        editor.commit();
                        Intent intent = new Intent(context, Report_Profile_Activity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("hostId", hostId);
                        context.startActivity(intent);
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return size_length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.userProfile_singleItem_image);
        }
    }
}
