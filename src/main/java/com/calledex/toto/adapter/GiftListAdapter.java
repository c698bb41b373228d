/*
 * Shows a list of gifts, each with a name, a value text and an image resource, and tracks one
 * selected row. A click records that row's position and refreshes both the old and the new row.
 * Binding the selected row highlights it and reports the gift to the hosting Context through
 * OnGiftSelection. The Context passed in must implement that interface, and the row count is read
 * from the list once, at construction.
 */
package com.calledex.toto.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.model.GiftModel;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.MyViewHolder> {
    /**
     * Item count is taken from the list size in the constructor, so items added to or removed from
     * the list later do not change it.
     */
    int size_length;
    List<GiftModel> giftModelList;
    public OnGiftSelection onGiftSelection_object;
    private int selectedPosition = -1;
    private Context context;

    public interface OnGiftSelection {
        /**
         * gift_selection receives the gift's image resource id, not the row position.
         */
        public void onGiftSelection(int gift_selection, String giftValue, String giftName);
    }

    public GiftListAdapter(List<GiftModel> giftModelList, Context context) {
        this.giftModelList = giftModelList;
        size_length = giftModelList.size();
        this.context = context;

        //Initialize interface object
        try {
            // The Context itself is the listener, so a Context that does not implement
            // OnGiftSelection makes the constructor throw ClassCastException.
            onGiftSelection_object = (OnGiftSelection) context;
        }catch(ClassCastException e){
            throw new ClassCastException(e.getMessage());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_gift_item, parent, false);
        GiftListAdapter.MyViewHolder myViewHolder = new GiftListAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        holder.giftName.setText(giftModelList.get(listPosition).getGiftname());
        holder.giftValue.setText(giftModelList.get(listPosition).getGiftValue());
        holder.giftImage.setImageResource(giftModelList.get(listPosition).getGiftImage());

        if(selectedPosition == listPosition){
            holder.itemView.setSelected(true);
            holder.single_gift_layout.setBackground(context.getDrawable(R.drawable.otp_box));
            Log.e("gift",giftModelList.get(listPosition).getGiftImage()+"--"+holder.giftValue.getText().toString());
            // This runs on every bind of the selected row, so the listener can be called again for
            // the same gift when that row is rebound after scrolling or a notify.
            onGiftSelection_object.onGiftSelection(giftModelList.get(listPosition).getGiftImage(),holder.giftValue.getText().toString(),holder.giftName.getText().toString());
        }else{
            holder.itemView.setSelected(false);
            holder.single_gift_layout.setBackground(null);
        }

        holder.itemView.setOnClickListener((View view)->{
            if(selectedPosition>=0) {
                // Rebinds the previously selected row first so it drops its highlight; this is
                // skipped while selectedPosition is still -1.
                notifyItemChanged(selectedPosition);
            }
                // The position is read at click time, not taken from listPosition, so it stays
                // right if rows have moved since binding. Example: picking row 3 after row 1
                // rebinds row 1 without the highlight, then row 3 highlighted and reported.
                selectedPosition=holder.getBindingAdapterPosition();
                notifyItemChanged(selectedPosition);

        });
    }

    @Override
    public int getItemCount() {
        return size_length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        ImageView giftImage;
        TextView giftName,giftValue;
        List<GiftModel> giftModelList;
        LinearLayout selected_gift,single_gift_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.giftImage = (ImageView) itemView.findViewById(R.id.giftImage);
            this.giftName = (TextView) itemView.findViewById(R.id.giftName);
            this.giftValue = (TextView) itemView.findViewById(R.id.giftValue);
            this.single_gift_layout=itemView.findViewById(R.id.single_gift_layout);
            this.selected_gift=itemView.findViewById(R.id.selected_gift);
        }
    }
}
