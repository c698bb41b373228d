/*
 * Shows host tiles with an avatar and display name, and opens the host's profile when the avatar
 * is tapped. Each bind derives an age from the host's date-of-birth string. It also derives a
 * random distance that depends on whether the host's country matches the one saved in shared
 * preferences, and hands both to UserProfileView as extras. The saved country is read once, in the
 * constructor.
 */
package com.calledex.toto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calledex.toto.R;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;

import java.util.Calendar;
import java.util.List;

public class CustomAdapterStory extends RecyclerView.Adapter<CustomAdapterStory.MyViewHolder> {

    private final Activity context;
    private List<HostModel> dataSet;
    /**
     * age and distance are scratch values rewritten on every bind, which is why the click handler
     * works from copies taken during its own bind.
     */
    private String age;
    private int distance;
    private LoadingDialog loadingDialog;
    private final SharedPreferences sharedPreferences;
    private final String country;


    public CustomAdapterStory(List<HostModel> data, Activity context) {
        this.dataSet = data;
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Defaults to an empty string, so with no saved country only hosts whose country is also
        // empty count as a match.
        country = sharedPreferences.getString("country", "");

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        TextView story_profile_name;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageViewIcon = itemView.findViewById(R.id.story_image);
            story_profile_name = itemView.findViewById(R.id.story_profile_name);
        }
    }


    @NonNull
    @Override
    public CustomAdapterStory.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.online_user_item, viewGroup, false);

        CustomAdapterStory.MyViewHolder myViewHolder = new CustomAdapterStory.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int listPosition) {

        TextView story_profile_name = holder.story_profile_name;
        ImageView imageView = holder.imageViewIcon;
        String profile_image = dataSet.get(listPosition).getProfile_image();

        Glide.with(context)
                .load(profile_image)
                .placeholder(R.drawable.female)
                .error(R.drawable.female).into(imageView);

        String userName = dataSet.get(listPosition).getUsername();



        story_profile_name.setText(dataSet.get(listPosition).getName());

        String date_data = dataSet.get(listPosition).getDob();

        // The text before any T must hold at least three dash-separated numbers. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException, failing the
        // whole bind.
        String splited_get_data = date_data.split("T")[0];

        String year_data = splited_get_data.split("-")[0];
        String month_data = splited_get_data.split("-")[1];
        String day_data = splited_get_data.split("-")[2];

        int birth_year = Integer.parseInt(year_data);
        int birth_month = Integer.parseInt(month_data);
        int birth_day = Integer.parseInt(day_data);


        // The username must parse as an int or this throws NumberFormatException. Usernames from
        // 40000 to 499999 pass the parts as year, month, day. All others pass them in reverse
        // order, so the first part is treated as the day and the third as the year.
        if (Integer.parseInt(userName) >= 40000 && Integer.parseInt(userName) <= 499999) {

            age = getAge(birth_year, birth_month, birth_day);

        } else {

            age = getAge(birth_day, birth_month, birth_year);

        }


        // A computed age of 17 is shown as 18; every other value is kept.
        if (age.equalsIgnoreCase("17")) {

            age = "18";

        }


        // The match is case-insensitive and false when the host's country is null. Math.random()
        // is in [0, 1), so a match gives 15 plus [0, 16), truncated to 15..30. Any other country
        // gives 1500 plus [0, 8501), truncated to 1500..10000.
        if (country.equalsIgnoreCase(dataSet.get(listPosition).getCountry())){

            distance= (int)(15 + (Math.random()*((16))));

        }
        else {


            distance= (int)(1500+ (Math.random()*((8501))));

        }

        // keep this item's values; the fields are overwritten by later binds
        final String itemAge = age;
        final int itemDistance = distance;

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked at tap time; while MainActivity.isConnected is false the
                // tap does nothing.
                if (MainActivity.isConnected) {

                    Intent i = new Intent(context, UserProfileView.class);
                    i.putExtra("data", dataSet.get(listPosition).getUsername());
                    i.putExtra("age_data", itemAge);
                    i.putExtra("distance", String.valueOf(itemDistance));
                    i.putExtra("from", "main");
                    context.startActivity(i);

                }

            }
        });

    }

    /**
     * Returns whole years between the given date and now: the difference in years, minus one when
     * today's day of year falls before the birth date's. Calendar is lenient by default, so an
     * out-of-range month or day rolls over into the next field instead of failing.
     */
    private String getAge(int year, int month, int day) {

        String ageS = null;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months are zero-based
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        Integer ageInt = new Integer(age);
        ageS = ageInt.toString();

        return ageS;
    }


    @Override
    public int getItemCount() {
        // Reads the list's current size on each call rather than a stored count.
        return dataSet.size();
    }
}
