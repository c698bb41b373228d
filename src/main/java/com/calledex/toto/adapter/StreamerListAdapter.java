package com.calledex.toto.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.SplashScreen;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.user_Live_Video.Video_Streaming_List;

/**
 * Shows a fixed number of rows with no data bound to them. Each row opens the profile of the
 * video show host at its position.
 */
public class StreamerListAdapter extends RecyclerView.Adapter<StreamerListAdapter.MyViewHolder> {
    int size_length;
    int[] i;

    /**
     * rowCount is the row count. A negative value makes the array allocation throw.
     */
    public StreamerListAdapter(int rowCount) {
        size_length = rowCount;
        i = new int[size_length];
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.streamer_list_single_item, parent, false);
        CardView cardView = view.findViewById(R.id.streamer_list_single_item_cardview);
        // The click listener is attached once per created view, since no row carries its own data.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only while Video_Streaming_List.isConnected is true; otherwise
                // the tap does nothing.
                if (Video_Streaming_List.isConnected) {
                    Intent intent = new Intent(parent.getContext(), UserProfileView.class);
                    // A row opens the profile of the video show host at its position, with the
                    // extras UserProfileView reads.
                    int position = ((RecyclerView) parent).getChildAdapterPosition(view);
                    intent.putExtra("data", SplashScreen.videoItems.get(position).getUsername());
                    intent.putExtra("distance", String.valueOf((int) (Math.random() * 16 + 15)));
                    intent.putExtra("from", "video");
                    parent.getContext().startActivity(intent);
                }
            }
        });
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Binding does nothing, so every row shows its layout's defaults.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
    }

    @Override
    public int getItemCount() {
        return size_length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        ImageView imageViewIcon, reccom_hi_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.recomm_profile_image_);
            this.reccom_hi_icon = itemView.findViewById(R.id.reccom_hi_icon);
        }
    }
}
