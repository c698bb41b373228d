/*
 * Lets the user edit profile details (name, birth date, height, weight and about-me) that are
 * cached in shared preferences, and submit the changes. onCreate loads the cached values into the
 * fields, picks a shown birth date and wires a date picker that feeds myCalendar and updateDate. A
 * ConnectionReceiver, registered in onResume and unregistered in onPause and onDestroy, reports
 * connectivity to onNetworkChange, which keeps isConnected and shows snackbars.
 * call_submit_details compares the edits against the cached baseline and sends the name and birth
 * date through Retrofit. On success it writes the name to Firebase, rewrites the preferences,
 * pushes an in-app notification record and, once that push completes, opens Mine_Details_Activity.
 */
package com.calledex.toto.view.user_mine.Details;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.DetailsResponseModel;
import com.calledex.toto.model.UserNotifModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectionReceiver.ReceiverListener so the receiver created here can deliver
 * connectivity changes to onNetworkChange.
 */
public class Mine_Details_Change_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener{
    private View root_layout;
    private View date_layout;
    private TextView
            mine_details_birth_date_textview,
            mine_details_birth_month_textview,
            mine_details_birth_year_textview;
    private EditText mine_details_aboutMe_edittext;
    EditText mine_details_weight_edittext,mine_details_height_edittext, mine_details_Name_edittext;
    private LinearLayout mine_icon;
    private Button save_mine_details_button;
    private Context context;
    private ConnectionReceiver broadcastReceiver;
    /**
     * Starts false and is set only by onNetworkChange, so a submit is refused until the receiver
     * has reported a connected state.
     */
    private boolean isConnected;
    private LoadingDialog loadingDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Filled once in onCreate from preferences and used as the baseline that call_submit_details
     * compares edits against; a successful save does not reassign them.
     */
    private String
            userId,
            first_name,
            profile_image,
            birthDate,
            weight,
            height,
            about_me;
    /**
     * appNotifReference points at InApp_Notification/<userId> and is built at the end of onCreate.
     */
    private DatabaseReference
            databaseReference,appNotifReference;
    private FirebaseDatabase firebaseDatabase;
    private DatePickerDialog dialog;
    /**
     * The birth date shown at start, as yyyy-MM-dd, taken from preferences or computed as a
     * default.
     */
    private String dateText;
    /**
     * Starts at the current time and is not set from dateText, so the picker's first opening is
     * seeded from now and later openings from the last picked date.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Becomes true on the first lost connection, so the "available" snackbar appears only after a
     * loss and not on the first connected report.
     */
    private boolean isSnack=false;
    /**
     * Stays empty until a date is picked; empty means the birth date was left unchanged.
     */
    private String dateText_updated="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_details_change);
        getSupportActionBar().hide();
        // Must run before the setText calls below, which use the views it looks up.
        initviews();
        // Uses the database of AGApplication.secondApp rather than the default Firebase app.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();
        broadcastReceiver = new ConnectionReceiver(this);
        root_layout = findViewById(R.id.details_edit_root_layout);
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        first_name = sharedPreferences.getString("name", "");
        profile_image = sharedPreferences.getString("profile_image", "");
        birthDate = sharedPreferences.getString("birthDate","");
        weight = sharedPreferences.getString("weight","");
        height = sharedPreferences.getString("height","");
        about_me = sharedPreferences.getString("about_me","");
        mine_details_weight_edittext.setText(weight);
        mine_details_height_edittext.setText(height);
        mine_details_aboutMe_edittext.setText(about_me);
        mine_details_Name_edittext.setText(first_name);
        // Puts the cursor after the last character of the prefilled name.
        mine_details_Name_edittext.setSelection(mine_details_Name_edittext.getText().length());
        // With no stored birth date, the default is now minus a fixed number of milliseconds,
        // formatted as yyyy-MM-dd.
        if(birthDate.isEmpty()){
            Long currentTime = System.currentTimeMillis();
            Long renderTime = currentTime - 568025136000L;
            Date date = new Date(renderTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
           dateText = simpleDateFormat.format(date); //Date in string.
        }else {
            dateText = birthDate;
        }
        // Requires dateText to have three dash-separated parts in year-month-day order; for
        // example "1999-04-07" gives year "1999", month "04" and day "07".
        String[] dateSeg = dateText.split("-");
        mine_details_birth_date_textview.setText(dateSeg[2]);
        mine_details_birth_month_textview.setText(dateSeg[1]);
        mine_details_birth_year_textview.setText(dateSeg[0]);
        // Copies the picked values into myCalendar; monthOfYear is zero-based just like
        // Calendar.MONTH, so it is passed through unchanged.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }
        };
        date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, seeded from myCalendar, so it reopens at the
                // last picked date.
                dialog = new DatePickerDialog(Mine_Details_Change_Activity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps selectable dates with the same offset before now that the default birth
                // date uses.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 568025136000L);
                dialog.show();

            }
        });

        // Path segment comes from the userId read from preferences above.
        appNotifReference = firebaseDatabase.getReference().child("InApp_Notification").child(userId);
    }

    private void initviews() {
        date_layout = findViewById(R.id.mine_details_date_layout);
        mine_details_birth_date_textview = (TextView)findViewById(R.id.mine_details_birth_date_textview);
        mine_details_birth_month_textview = (TextView)findViewById(R.id.mine_details_birth_month_textview);
        mine_details_birth_year_textview = (TextView)findViewById(R.id.mine_details_birth_year_textview);
        mine_details_aboutMe_edittext = (EditText)findViewById(R.id.mine_details_aboutMe_edittext);
        mine_details_Name_edittext = findViewById(R.id.mine_details_Name_edittext);
        mine_details_Name_edittext.clearFocus();
        // Accepts an inserted chunk only if all of it is letters A-Z, a-z or spaces; otherwise it
        // returns "", which drops the whole insertion, so pasting "Jo3" inserts nothing while "Jo"
        // is kept.
        mine_details_Name_edittext.setFilters(new InputFilter[]{
                new InputFilter()
                {
                    @Override
                    public CharSequence filter(CharSequence cs, int start, int end, Spanned dest, int dstart,
                                               int dend) {
                        if(cs.equals("")){ // for backspace
                            return cs;
                        }
                        if(cs.toString().matches("[a-zA-Z ]+")){
                            return cs;
                        }
                        return "";
                    }
                }
        });
        mine_details_height_edittext = (EditText)findViewById(R.id.mine_details_height_edittext);
        mine_details_height_edittext.clearFocus();
        mine_details_weight_edittext = (EditText)findViewById(R.id.mine_details_weight_edittext);
        mine_details_weight_edittext.clearFocus();
        // Shows the weight text as typed, with no transformation such as masking.
        mine_details_weight_edittext.setTransformationMethod(null);
        mine_icon = (LinearLayout)findViewById(R.id.mine_icon);
        save_mine_details_button = (Button)findViewById(R.id.save_mine_details_button);
    }
    /**
     * Formats with Locale.US so the text is yyyy-MM-dd with ASCII digits and splits into year,
     * month and day; the result in dateText_updated is what call_submit_details sends.
     */
    private void updateDate() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateText_updated = sdf.format(myCalendar.getTime());
        Log.e("response_user update",dateText_updated);
        String[] dateSeg = dateText_updated.split("-");
        mine_details_birth_date_textview.setText(dateSeg[2]);
        mine_details_birth_month_textview.setText(dateSeg[1]);
        mine_details_birth_year_textview.setText(dateSeg[0]);
    }

    /**
     * Stores the flag first so call_submit_details sees the latest state; a lost connection shows
     * an indefinite snackbar, and a regained one shows a long one only if a loss came before.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if(isSnack)
            {
                Snackbar snackbar1 = Snackbar
                        .make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG);
                snackbar1.show();
            }
        } else {
            isSnack = true;
            Snackbar snackbar = Snackbar
                    .make(root_layout,getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }
    /**
     * Registers only on API level N and above; below that this method registers nothing.
     */
    protected void registerBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Nulling the field after unregistering makes the later call from onDestroy skip
     * unregisterReceiver, which would throw IllegalArgumentException for a receiver no longer
     * registered.
     */
    protected void unRegisterBroadcast() {
        if (broadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android","start");
    }
    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made and registered on each resume; onPause unregisters it.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        // Reloads the shared BASE_URL from preferences on every resume, falling back to a default
        // when none is stored.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE).getString("BASE_URL","http://backend.example/");
    }

    public void call_submit_details(View view) {
        String first_name_updated =  mine_details_Name_edittext.getText().toString();
        String height_updated = mine_details_height_edittext.getText().toString();
        String weight_updated = mine_details_weight_edittext.getText().toString();
        String about_me_updated = mine_details_aboutMe_edittext.getText().toString();
        if (isConnected) {
            // Comparisons ignore case, so changing only letter case, such as "ann" to "Ann",
            // counts as nothing to save; an empty dateText_updated means no date was picked.
            if(first_name_updated.equalsIgnoreCase(first_name) && (dateText_updated.isEmpty() || dateText_updated.equalsIgnoreCase(dateText)) && height_updated.equalsIgnoreCase(height) && weight_updated.equalsIgnoreCase(weight) && about_me_updated.equalsIgnoreCase(about_me)){
                Toast.makeText(context,getResources().getString(R.string.nothing_to_save),Toast.LENGTH_SHORT).show();
            }else {
                // The name must be non-empty; the input filter already limits it to letters and
                // spaces.
                if(first_name_updated.equalsIgnoreCase(""))
                {
                    Toast.makeText(context,getResources().getString(R.string.name_input_error),Toast.LENGTH_SHORT).show();
                }else {
                    // Falls back to the shown date so the request always carries a birth date.
                    if(dateText_updated.equalsIgnoreCase(""))
                    {
                        dateText_updated = dateText;
                    }
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
                    // Checks the active network again, since isConnected reflects only the last
                    // broadcast received.
                    ConnectivityManager conMgr = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        Log.e("response_user",userId+"--"+first_name_updated+"--"+dateText_updated);
                        // Only userId, name and birth date go to the server; height, weight and
                        // about-me are written only to preferences after a successful reply.
                        Call<DetailsResponseModel> call = RetrofitClientInstance.getInstance().getMyApi().changeDetails(userId,first_name_updated,dateText_updated);
                        call.enqueue(new Callback<DetailsResponseModel>() {
                            @Override
                            public void onResponse(Call<DetailsResponseModel> call, Response<DetailsResponseModel> response) {
                                // Retrofit gives a null body for non-2xx replies, so the dialog is
                                // dismissed and a generic error shown.
                                if (response.body() == null) {
                                    loadingDialog.dismissDialog();
                                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Log.e("response logout", response.body().toString());
                                loadingDialog.dismissDialog();
                                // A reply flagged as error shows the server message and stores
                                // nothing.
                                if (response.body().getError()) {
                                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // This Firebase write is not awaited; the steps below go on
                                    // whatever its result.
                                    databaseReference.child("users").child(userId).child("profile_name").setValue(first_name_updated);
                                    Toast.makeText(context, response.body().getRes(), Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("name", first_name_updated);
                                    editor.putString("birthDate", dateText_updated);
                                    editor.putString("weight", weight_updated);
                                    editor.putString("height", height_updated);
                                    editor.putString("about_me", about_me_updated);
                                    // commit writes synchronously and runs before the notification
                                    // push, so preferences are updated even if that push fails.
                                    editor.commit();

                                    // Uses the default locale; the pattern gives text like "07
                                    // April 14.05 PM".
                                    String timestamp = new SimpleDateFormat("dd MMMM HH.mm a").format(new Date());
                                    UserNotifModel userNotifModel = new UserNotifModel();
                                    userNotifModel.setNotifMsg(context.getResources().getString(R.string.success_update)+"\n"+timestamp);
                                    userNotifModel.setNotifType("details");
                                    userNotifModel.setTimeStamp(timestamp);
                                    // onComplete runs whether the push succeeded or failed, so the
                                    // counter update and navigation happen in both cases.
                                    appNotifReference.push().setValue(userNotifModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            int notif_counter = sharedPreferences.getInt("mine_notif_counter", 0);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // Both branches add one to the stored count, for
                                            // example 0 becomes 1 and 4 becomes 5.
                                            if (notif_counter == 0) {
                                                editor.putInt("mine_notif_counter", 1);
                                            } else {
                                                editor.putInt("mine_notif_counter", notif_counter + 1);
                                            }
                                            editor.commit();
                                            // Opens the details screen without finishing this
                                            // activity.
                                            Intent in = new Intent(context, Mine_Details_Activity.class);
                                            startActivity(in);
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onFailure(Call<DetailsResponseModel> call, Throwable t) {
                                loadingDialog.dismissDialog();
                                Toast.makeText(context,t.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        // The dialog was shown just before this check, so it is dismissed here
                        // too.
                        loadingDialog.dismissDialog();
                        Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else {
            // Reached when onNetworkChange has not reported a connection.
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }


}
