package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.R;
import com.calledex.toto.model.DimaondHistory.PointsDetailsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists point entries with host id, type label, volume, diamonds and a reformatted date.
 */
public class UserPointsAdapter extends RecyclerView.Adapter<UserPointsAdapter.MyViewHolder> {
    private final List<PointsDetailsModel> data;
    private Context context;
    int size_length;
    private Date points_date;

    public UserPointsAdapter(List<PointsDetailsModel> data, Context context) {
        // The item count is fixed at construction, so later changes to the list's size are not
        // reflected.
        this.size_length = data.size();
        this.data = data;
        this.context = context;
        Log.e("response", data.toString());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_stream_points_single_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int listPosition) {

        holder.my_points_name.setText(data.get(listPosition).getHost_id());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Everything from the first "+" onward, such as a zone offset, is dropped before parsing.
        // The remainder must start with "yyyy-MM-dd HH:mm:ss"; its fraction (microseconds) is not
        // read, as only whole seconds are shown.
        String date = data.get(listPosition).getDate_time().split("\\+")[0];
        try {
            points_date = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            points_date = null;
        }
        // A date in another form is shown as it came.
        String con_date = points_date == null ? date : dateFormat.format(points_date);
        try {
            // This reformats the parsed instant as "dd-MM-yyyy HH:mm:ss" for display.
            String format_time = date_format.format(dateFormat.parse(con_date));
            holder.my_points_points_date.setText(format_time);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.my_points_points_date.setText(con_date);
        }
        String current_date = data.get(listPosition).getDate_time().split("\\+")[0].split(" ")[0];
        String current_time = data.get(listPosition).getDate_time().split("\\+")[0].split(" ")[1];
        if (data.get(listPosition).getType().equalsIgnoreCase("video_call")) {
            holder.my_points_type.setText(context.getResources().getString(R.string.points_type_video_));
            // Volume is a call length in seconds
            @SuppressLint("DefaultLocale") int call_volume = Integer.parseInt(data.get(listPosition).getVolume());
            // The digits after the dot are whole seconds, not a decimal fraction. 125 gives "2.5
            // min", 120 gives "2.00 min" and 45 gives "45 sec". Volume must be a decimal integer,
            // otherwise parseInt throws.
            int remainder = call_volume % 60;
            int quotient = call_volume / 60;
            String get_value;
            if (quotient == 0) {
                get_value = remainder + " sec";
            } else if (remainder == 0) {
                get_value = quotient + ".00" + " min";
            } else {
                get_value = quotient + "." + remainder + " min";
            }
            holder.my_points_volume.setText(get_value);
        } else {
            // An unrecognised type leaves the type text unset, while the raw volume string is
            // still shown.
            if (data.get(listPosition).getType().equalsIgnoreCase("text_chat")) {
                holder.my_points_type.setText(context.getResources().getString(R.string.points_type_text_));
            } else if (data.get(listPosition).getType().equalsIgnoreCase("gift")) {
                holder.my_points_type.setText(context.getResources().getString(R.string.points_type_gift_));
            } else if (data.get(listPosition).getType().equalsIgnoreCase("private_photo")) {
                holder.my_points_type.setText(context.getResources().getString(R.string.points_type_private_));
            }
            holder.my_points_volume.setText(data.get(listPosition).getVolume());
        }
        holder.my_points_points.setText(data.get(listPosition).getDiamond());

    }

    @Override
    public int getItemCount() {
        return size_length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView my_points_name, my_points_type, my_points_volume, my_points_points, my_points_points_date;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.my_points_name = (TextView) itemView.findViewById(R.id.my_points_name);
            this.my_points_type = (TextView) itemView.findViewById(R.id.my_points_type);
            this.my_points_volume = (TextView) itemView.findViewById(R.id.my_points_volume);
            this.my_points_points = (TextView) itemView.findViewById(R.id.my_points_points);
            this.my_points_points_date = (TextView) itemView.findViewById(R.id.my_points_points_date);

        }
    }
}
