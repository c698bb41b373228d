/*
 * Lists payment records, each with the plan name, a readable transaction time, a plan icon and a
 * success or failure icon. Each bind parses the record's time string into a display form, falling
 * back to the raw string. It then splits the result into date and time around a double space. The
 * row count is taken from the list once, in the constructor.
 */
package com.calledex.toto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.PaymentHistoryModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {
    /**
     * Fixed at construction, so later changes to the size of data are not reflected.
     */
    int size_length;
    private final List<PaymentHistoryModel> data;
    /**
     * Scratch value shared by every bind; it only holds the formatted time of the row being bound.
     */
    private String dateString;
    Activity context;

    public PaymentHistoryAdapter(List<PaymentHistoryModel> data, Activity context) {
        size_length = data.size();
        this.data = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_history_single_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // Holders are kept out of the recycled pool, so an icon left unset for one row is not
        // carried over from another.
        holder.setIsRecyclable(false);
        // Expects date, 24-hour time, a six-digit fraction (microseconds) and a zone, all in one
        // string. The fraction is cut to its milliseconds, the unit SimpleDateFormat reads.
        String txn_date_time = data.get(listPosition).getTxn_date_time().replaceFirst("(\\.\\d{3})\\d*", "$1");
        // After the cut, a fraction such as .123456 reads as .123; a string without a dot followed
        // by three digits passes through unchanged.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSzzz");
        // The two spaces between the date and time parts are what the split below depends on.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy  HH:mm:ss a");
        // A time in another form is shown as it came, its date and time split at the first space.
        try {
            dateString = outputFormat.format(inputFormat.parse(txn_date_time));
        } catch (ParseException e) {
            e.printStackTrace();
            // Doubling the first space gives the raw string the same two-space separator as the
            // formatted one.
            dateString = data.get(listPosition).getTxn_date_time().replaceFirst(" ", "  ");
        }
        String date = dateString.split("  ")[0];
        String time = dateString.split("  ")[1];
        holder.payment_type_text.setText(data.get(listPosition).getPlan_name());
        holder.payment_time_text.setText(date + "  " + time);
        // Plan type "vip", ignoring case, gets the VIP icon; every other type gets the diamonds
        // icon.
        if (data.get(listPosition).getPlan_type().equalsIgnoreCase("vip")) {
            holder.payment_type_image.setImageDrawable(context.getDrawable(R.drawable.vip));
        } else {
            holder.payment_type_image.setImageDrawable(context.getDrawable(R.drawable.diamonds));
        }
        // The status icon is set only when a status exists. Any status containing SUCCESS,
        // case-sensitive, counts as success, so "PAYMENT_SUCCESS" does but "success" does not.
        if (data.get(listPosition).getTxn_status()!=null) {
            if (data.get(listPosition).getTxn_status().contains("SUCCESS")) {
                holder.trans_status_image.setImageDrawable(context.getDrawable(R.drawable.trans_success));
            } else {
                holder.trans_status_image.setImageDrawable(context.getDrawable(R.drawable.trans_failed));
            }
        }

    }
    @Override
    public int getItemCount() {
        return size_length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        ImageView imageViewIcon, payment_type_image, trans_status_image;
        TextView payment_type_text, payment_time_text;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.recomm_profile_image_);
            this.payment_type_text = itemView.findViewById(R.id.payment_type_text);
            this.payment_time_text = itemView.findViewById(R.id.payment_time_text);
            this.payment_type_image = itemView.findViewById(R.id.payment_type_image);
            this.trans_status_image = itemView.findViewById(R.id.trans_status_image);
        }
    }
}
