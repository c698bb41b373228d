/*
 * Shows a profile's videos as thumbnail rows. Tapping one opens a dialog that plays the video in a
 * loop; the thumbnail covers the video until the player is prepared, then hides as playback
 * starts. As in the photo list, a report icon closes the dialog, stores a report flag and opens
 * Report_Profile_Activity for the given user and host. Thumbnails are loaded by Glide with the
 * decoded resource cached on disk.
 */
package com.calledex.toto.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.VideoSingleModel;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.Report_Profile_Activity;

import java.util.List;

public class ProfileVideosListAdapter extends RecyclerView.Adapter<ProfileVideosListAdapter.MyViewHolder> {
    /**
     * Row count is fixed from the list size when the adapter is built.
     */
    int size_length;
    private final List<VideoSingleModel> list;
    private final Activity context;
    private StyledPlayerView exoplayer_view;
    private ExoPlayer player;
    /**
     * Passed on unchanged as the report screen's "userId" and "hostId" extras.
     */
    private final String userId, hostId;
    private SharedPreferences sharedPreference;

    public ProfileVideosListAdapter(List<VideoSingleModel> list, Activity context, String userId, String hostId) {
        this.list = list;
        size_length = list.size();
        this.context = context;
        this.userId = userId;
        this.hostId = hostId;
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
        // RESOURCE caches the decoded, transformed thumbnail rather than the source, so the
        // dialog's second load of the same URL with the same options can be served from disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(list.get(listPosition).getVideoThumbnail()).apply(options).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog; its views and listeners exist only as long as the
                // dialog does.
                Dialog builder = new Dialog(context);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Black background behind the video, with the title bar removed before the content
                // is set, as Android requires.
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                builder.setContentView(R.layout.user_video_album_single_item);
                WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
                lp.dimAmount = 0.1f;
                Window window = builder.getWindow();
                lp.copyFrom(window.getAttributes());
                // The window wraps its content in both directions instead of taking the default
                // dialog size.
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                ImageView report_video = builder.findViewById(R.id.report_video);
                report_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closed before the report screen opens so it does not stay on top.
                        builder.dismiss();
                        SharedPreferences.Editor editor = sharedPreference.edit();
                        editor.putString("video_show_report", "false");
                        // commit stores the flag synchronously before the activity starts.
                        editor.commit();
                        Intent intent = new Intent(context, Report_Profile_Activity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("hostId", hostId);
                        context.startActivity(intent);
                    }
                });
                VideoView videoView = builder.findViewById(R.id.play_video_video_view);
                ImageView profile_video_thumbnail = builder.findViewById(R.id.profile_video_thumbnail);
                // This thumbnail covers the video area until onPrepared hides it.
                Glide.with(context).load(list.get(listPosition).getVideoThumbnail())
                        .apply(options)
                        .into(profile_video_thumbnail);
                exoplayer_view = builder.findViewById(R.id.exoplayer_view);
                // The model's URL string is parsed into a Uri and handed to VideoView for
                // playback.
                videoView.setVideoURI(Uri.parse(list.get(listPosition).getVideo()));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        profile_video_thumbnail.setVisibility(View.GONE);
                        // Playback starts only once the player is prepared, and the report icon is
                        // made visible at the same moment.
                        videoView.start();
                        report_video.setVisibility(View.VISIBLE);
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Restarting on completion makes the video loop until the dialog is
                        // dismissed.
                        videoView.start();
                        report_video.setVisibility(View.VISIBLE);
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

        ImageView imageViewIcon, report_video;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.userProfile_singleItem_image);
        }
    }
}
