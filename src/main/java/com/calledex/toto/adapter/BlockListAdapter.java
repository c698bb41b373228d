/*
 * Lists blocked users with each one's name, block date and avatar, and lets the user unblock them.
 * Tapping a row's unblock area opens a confirmation dialog. Confirming dismisses it and passes the
 * user and row position to the hosting Settings_Mine_Block_List_Activity, which does the unblock.
 * The item count is read from the list once, in the constructor, and is not updated afterwards.
 */
package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.view.user_mine.Settings.Settings_Mine_Block_List_Activity;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.MyViewHolder> {

    final List<BlockUser> list;
    /**
     * Row count returned by getItemCount. It is fixed at construction, so later changes to the
     * list's size are not reported.
     */
    int size_length;
    private final Activity context;

    /**
     * The list must be non-null, because its size is read straight away.
     */
    public BlockListAdapter(List<BlockUser> list, Activity context) {

        this.size_length = list.size();
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_list_single_item, parent, false);
        return (new MyViewHolder(listItem));

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


        final BlockUser blockUser = list.get(position);

        holder.block_list_user_name.setText(blockUser.getProfile_name());
        holder.block_list_user_time.setText(blockUser.getProfile_block_date());

        // Glide shows the female drawable while the avatar loads and again if loading fails.
        Glide.with(context).load(blockUser.getProfile_url()).placeholder(R.drawable.female).error(R.drawable.female).into(holder.imageViewIcon);

        // The position bound here is captured by the listener and passed to the dialog unchanged.
        holder.block_list_user_unblock_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockDialog(blockUser, position);

            }
        });



    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        TextView block_list_user_name, block_list_user_time;
        LinearLayout block_list_user_unblock_layout;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageViewIcon = itemView.findViewById(R.id.block_list_user_image);
            block_list_user_name = itemView.findViewById(R.id.block_list_user_name);
            block_list_user_time = itemView.findViewById(R.id.block_list_user_time);
            block_list_user_unblock_layout = itemView.findViewById(R.id.block_list_user_unblock_layout);
        }

    }

    /**
     * Builds a new confirmation dialog on every call. The host activity must be a
     * Settings_Mine_Block_List_Activity, because the unblock button casts the context to it; any
     * other Activity throws ClassCastException on confirm.
     */
    private void showBlockDialog(BlockUser blockUser, int position ) {

        final Dialog builder = new Dialog(context);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.block_user_dialog);

        // The layout's text view is reused here and given the unblock message.
        TextView textView = builder.findViewById(R.id.logout_account_textview);
        textView.setText(context.getResources().getString(R.string.unblock_user_text));

        Button cancel_btn = (Button) builder.findViewById(R.id.cancel_block_user_logout_dialog_button);
        Button unblock_btn = (Button) builder.findViewById(R.id.block_user_dialog_button);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        unblock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity is asked to unblock, so it is closed
                // however that call goes.
                builder.dismiss();
                ((Settings_Mine_Block_List_Activity) context).unBlockUser(blockUser, position);
            }
        });

        builder.show();

    }

    @Override
    public int getItemCount() {
        return size_length;
    }
}
