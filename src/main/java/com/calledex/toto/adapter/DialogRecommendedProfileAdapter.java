/*
 * Fills a dialog's list with recommended hosts' profile images. Glide loads each one, showing the
 * female drawable while loading and on failure. Rows have no click handling. The item count is
 * taken from the list once, in the constructor.
 */
package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.HostModel;

import java.util.List;

public class DialogRecommendedProfileAdapter extends RecyclerView.Adapter<DialogRecommendedProfileAdapter.MyViewHolder> {

    /**
     * Fixed at construction, so later changes to the list's size are not reported by getItemCount.
     */
    int size_length;
    List<HostModel> list;
    public final Activity context;

    /**
     * The list must be non-null, because its size is read here.
     */
    public DialogRecommendedProfileAdapter(List<HostModel> list, Activity context) {

        this.size_length = list.size();
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_recycler_dialog_item, parent, false);
        return (new MyViewHolder(listItem));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        ImageView dialog_profile_image = holder.dialog_profile_image;

        Glide.with(context)
                .load(list.get(listPosition).getProfile_image())
                .placeholder(R.drawable.female)
                .error(R.drawable.female).into(dialog_profile_image);


    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView dialog_profile_image, reccom_hi_icon;

        public MyViewHolder(View itemView) {
            super(itemView);

            dialog_profile_image = itemView.findViewById(R.id.dialog_profile_image);

        }
    }


    @Override
    public int getItemCount() {
        return size_length;
    }
}
