/*
 * Shows a grid of profile images, where what the user may see and open depends on a VIP flag read
 * from shared preferences in the constructor. VIP users see every image and can open any profile.
 * Other users see items 0 and 1 plainly; every later item gets a blur overlay on top of the real
 * image, and tapping it leads to Mine_My_Vip_Activity instead of UserProfileView. The distance
 * passed to a profile is generated afresh at each tap from a comparison with the saved country.
 */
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;

import java.util.List;

public class CustomSeenProfileAdapter extends RecyclerView.Adapter<CustomSeenProfileAdapter.MyViewHolder> {

    private final List<HostModel> hostModelList;
    private final Activity context;
    private final int size_length;
    private final SharedPreferences sharedPreferences;
    private final boolean isVip;
    private final String diamonds;
    /**
     * Overwritten on each tap before the intent is built.
     */
    private int distance;
    private String country;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView seenProfileImage, seen_profile_image_blur;

        public MyViewHolder(View itemView) {
            super(itemView);

            seenProfileImage = itemView.findViewById(R.id.seen_profile_image);
            seen_profile_image_blur = itemView.findViewById(R.id.seen_profile_image_blur);
        }
    }

    @Override
    public CustomSeenProfileAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_seen_profile_item, viewGroup, false);

        return new CustomSeenProfileAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Holders are never recycled, so an overlay made visible for a locked item cannot carry
        // over into an unlocked item's view. Nothing here hides the overlay again.
        holder.setIsRecyclable(false);



        // Index taken from the holder rather than the position argument; the click handler below
        // reuses this captured value.
        final int listPosition = holder.getBindingAdapterPosition();

        String profile_image = hostModelList.get(listPosition).getProfile_image();

        if (isVip) {

            Glide.with(context).load(profile_image)
                    .placeholder(R.drawable.profile_demo_img)
                    .error(R.drawable.profile_demo_img).into(holder.seenProfileImage);

        } else {
            // Without VIP, only positions 0 and 1 show the photo unobstructed.
            if (listPosition == 1 || listPosition == 0) {

                Glide.with(context).load(profile_image)
                        .placeholder(R.drawable.profile_demo_img)
                        .error(R.drawable.profile_demo_img).into(holder.seenProfileImage);

            } else {

                // The overlay is shown and filled with the blur drawable, while the real photo
                // still loads underneath it.
                holder.seen_profile_image_blur.setVisibility(View.VISIBLE);

                Glide.with(context).load(context.getDrawable(R.drawable.seen_profile_blur))
                        .placeholder(R.drawable.profile_demo_img)
                        .error(R.drawable.profile_demo_img).into(holder.seen_profile_image_blur);


                Glide.with(context).load(profile_image)
                        .placeholder(R.drawable.profile_demo_img)
                        .error(R.drawable.profile_demo_img).into(holder.seenProfileImage);

            }
        }


        holder.seenProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Math.random() is in [0, 1). A case-insensitive country match gives 15 plus [0,
                // 16), so 15..30. Any other country, null included, gives 1500 plus [0, 8501), so
                // 1500..10000.
                if (country.equalsIgnoreCase(hostModelList.get(listPosition).getCountry())){

                    distance= (int)(15 + (Math.random()*((16))));

                }
                else {


                    distance= (int)(1500+ (Math.random()*((8501))));

                }


                Log.e("distance", String.valueOf(distance));



                if (isVip) {
                    Intent i = new Intent(context, UserProfileView.class);
                    i.putExtra("data", hostModelList.get(listPosition).getUsername());
                    i.putExtra("distance", String.valueOf(distance));
                    i.putExtra("from", "custom_seen");
                    context.startActivity(i);
                } else {
                    // Non-VIP users can open only the two unlocked items; any other item opens the
                    // VIP screen, tagged with the same from value.
                    if (listPosition == 0 || listPosition == 1) {
                        Intent i = new Intent(context, UserProfileView.class);
                        i.putExtra("data", hostModelList.get(listPosition).getUsername());
                        i.putExtra("distance", String.valueOf(distance));
                        i.putExtra("from", "custom_seen");
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, Mine_My_Vip_Activity.class);
                        i.putExtra("from", "custom_seen");
                        context.startActivity(i);
                    }
                }

            }
        });


    }





    @Override
    public int getItemCount() {

        return hostModelList.size();
    }


    /**
     * VIP status and country are read once here, with defaults of false and an empty string. A
     * later change in preferences only shows once a new adapter is built.
     */
    public CustomSeenProfileAdapter(List<HostModel> hostModelList, Activity context) {

        this.hostModelList = hostModelList;
        this.context = context;
        this.size_length = hostModelList.size();
        sharedPreferences = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        isVip = sharedPreferences.getBoolean("is_vip", false);
        diamonds = sharedPreferences.getString("diamonds", "0");
        country = sharedPreferences.getString("country", "");

        Log.e("isVIP", String.valueOf(isVip));
    }

}
