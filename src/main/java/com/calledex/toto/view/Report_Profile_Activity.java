/*
 * Shows a report form where the user ticks any of nine reasons and may type free text, then sends
 * a report about the host to the server through Retrofit. Each checkbox listener keeps report_list
 * in step with the ticked boxes by adding or removing the label text of its paired TextView, so
 * the list carries the shown wording rather than ids. The submit click checks the connection flag
 * set by onNetworkChange and that something was chosen or typed, then calls reportHost, which adds
 * a local timestamp and posts the report. On success, the overridden back path reads and resets
 * the "video_show_report" preference to choose between opening the live video screen and a normal
 * back. onResume also copies a stored base URL into a static field.
 */
package com.calledex.toto.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.ReportHostResponseModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectionReceiver.ReceiverListener so the receiver built in onCreate can push
 * connection changes into isConnected through onNetworkChange.
 */
public class Report_Profile_Activity extends AppCompatActivity  implements ConnectionReceiver.ReceiverListener{
    private ImageView textView11;
    /**
     * The nine reason boxes; each is paired with the TextView of the same prefix on the next line,
     * and that TextView's text is what gets sent, not the box itself.
     */
    CheckBox nudity_check,inappropriate_check,harassment_check,offensive_check,below_check,spam_check,scam_check,illegal_check,false_check;
    TextView nudity_check_textview,inappropriate_check_textview,harassment_check_textview,offensive_check_textview,below_check_textview,spam_check_textview,scam_check_textview,illegal_check_textview,false_check_textview;
    EditText other_report_edittext;
    /**
     * Labels of the ticked boxes, in the order they were ticked; this same list object is handed
     * to reportHost and on to the API call.
     */
    List<String> report_list;
    private Button save_user_report_button;
    /**
     * Both ids come from the launching Intent extras "userId" and "hostId" and are sent unchanged;
     * an Intent without them leaves them null.
     */
    private String hostId;
    private LoadingDialog loadingDialog;
    private Context context;
    private SharedPreferences sharedPreference;
    private String userId;
    private ConnectionReceiver broadcastReceiver;
    /**
     * Changed only by onNetworkChange and false until the first call, so a submit before any
     * connection callback shows the no-internet toast.
     */
    private boolean isConnected;
    CheckBox unFocus = null;
    String report_text="";
    String other_report_text="";
    private TextView report_dialog_textview;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_profile);
        getSupportActionBar().hide();


         report_list=new ArrayList<>();

        // The application context serves toasts, resources and preferences; the loading dialog is
        // given the activity itself instead.
        context=getApplicationContext();
        // initViews must run after setContentView, since it looks views up in that layout, and
        // before the listeners below are attached to the fields it fills.
        initViews();

        sharedPreference = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        userId =  getIntent().getStringExtra("userId");
        hostId = getIntent().getStringExtra("hostId");

        Log.e("data id",userId+"==="+hostId+"--"+sharedPreference.getString("userId","")+"--"+sharedPreference.getString("video_show_report","false"));

        // Built here but registered only in onResume, and only on API 24 and above.
        broadcastReceiver = new ConnectionReceiver(this);


        nudity_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Ticked adds the label and unticked removes one matching entry through
                // List.remove(Object). Example: tick spam, tick nudity, untick spam leaves only
                // the nudity label. The other eight listeners follow the same pattern with their
                // own TextView.
                if (b) {
                    report_list.add(nudity_check_textview.getText().toString());
                } else {
                    report_list.remove(nudity_check_textview.getText().toString());
                }
            }
        });

        inappropriate_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(inappropriate_check_textview.getText().toString());
                } else {
                    report_list.remove(inappropriate_check_textview.getText().toString());
                }
            }
        });

        harassment_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(harassment_check_textview.getText().toString());
                } else {
                    report_list.remove(harassment_check_textview.getText().toString());
                }
            }
        });

        offensive_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(offensive_check_textview.getText().toString());
                } else {
                    report_list.remove(offensive_check_textview.getText().toString());
                }
            }
        });

        below_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(below_check_textview.getText().toString());
                } else {
                    report_list.remove(below_check_textview.getText().toString());
                }
            }
        });

        spam_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(spam_check_textview.getText().toString());
                } else {
                    report_list.remove(spam_check_textview.getText().toString());
                }
            }
        });

        scam_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(scam_check_textview.getText().toString());
                } else {
                    report_list.remove(scam_check_textview.getText().toString());
                }
            }
        });

        illegal_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(illegal_check_textview.getText().toString());
                } else {
                    report_list.remove(illegal_check_textview.getText().toString());
                }
            }
        });

        false_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    report_list.add(false_check_textview.getText().toString());
                } else {
                    report_list.remove(false_check_textview.getText().toString());
                }
            }
        });



        other_report_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gainFocus) {
            }
        });

        save_user_report_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Offline, nothing is validated or sent; only a toast is shown.
               if (isConnected)
               {
                   other_report_text=other_report_edittext.getText().toString();
                   // A report needs at least one ticked reason or non-empty text. The text is not
                   // trimmed, so a single space counts as text and is sent.
                   if (report_list.size()==0&&other_report_text.equalsIgnoreCase(""))
                   {
                       Toast.makeText(Report_Profile_Activity.this, getResources().getString(R.string.report_submit_error), Toast.LENGTH_SHORT).show();
                   }
                   else
                   {
                       // The fields are passed as arguments; reportHost's parameters of the same
                       // names shadow them.
                       reportHost(userId,hostId,report_list,other_report_text);
                   }


               }
               else
               {
                   Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
               }

            }
        });




    }

    private void initViews()
    {


        // findViewById returns null for an id not found in activity_report_profile, and onCreate
        // would then fail when it sets a listener on that field.
        nudity_check=(CheckBox) findViewById(R.id.nudity_checkbox);
        inappropriate_check=(CheckBox) findViewById(R.id.inappropriate_checkbox);
        harassment_check=(CheckBox) findViewById(R.id.harassment_checkbox);
        offensive_check=(CheckBox) findViewById(R.id.offensive_checkbox);
        below_check=(CheckBox) findViewById(R.id.below_18_checkbox);
        spam_check=(CheckBox) findViewById(R.id.spam_checkbox);
        scam_check=(CheckBox) findViewById(R.id.scam_checkbox);
        illegal_check=(CheckBox) findViewById(R.id.illegal_checkbox);
        false_check=(CheckBox) findViewById(R.id.false_checkbox);

        nudity_check_textview=(TextView)findViewById(R.id.nudity_textview);
        nudity_check.clearFocus();
        inappropriate_check_textview=(TextView)findViewById(R.id.inappropriate_textview);
        harassment_check_textview=(TextView)findViewById(R.id.harassment_textview);
        offensive_check_textview=(TextView)findViewById(R.id.offensive_textview);
        below_check_textview=(TextView)findViewById(R.id.below_18_textview);
        spam_check_textview=(TextView)findViewById(R.id.spam_textview);
        scam_check_textview=(TextView)findViewById(R.id.scam_textview);
        illegal_check_textview=(TextView)findViewById(R.id.illegal_textview);
        false_check_textview=(TextView)findViewById(R.id.false_textview);

        other_report_edittext=(EditText)findViewById(R.id.other_report_edittext);

        save_user_report_button=(Button)findViewById(R.id.save_user_report_button);

    }

    /**
     * Sends the reasons and free text together with the current local time. The loading dialog
     * shown here is dismissed in every answer and failure callback.
     */
    private void reportHost(String userId,String hostId,List<String> report_list,String other_report_text) {

        // A new LoadingDialog is created for each submit and kept in the field, so the callbacks
        // below dismiss this one.
        loadingDialog = new LoadingDialog(Report_Profile_Activity.this);
        loadingDialog.loadingAlertDialog(context.getResources().getString(R.string.please_wait));

        String time_date = "";

        // The time comes from the device clock; tz is not passed to the formatter, which already
        // uses the default zone.
        Date currentTime = new Date();
        TimeZone tz = TimeZone.getDefault();
        // The "ZZZZ" pattern writes the zone as an offset such as "GMT+05:30", never as a zone
        // name, and Locale.US keeps the digits Latin. Stripping "GMT" turns
        // "10:15:30.123GMT+05:30" into "10:15:30.123+05:30", the numeric offset the server receives.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ", Locale.US);
        // Keep only the numeric offset for the server
        if (sdf.format(currentTime).contains("GMT")) {
            Log.e("date 3", String.valueOf(sdf.format(currentTime).replace("GMT", "")));
            time_date = String.valueOf(sdf.format(currentTime).replace("GMT", ""));
        }

        else {
            // Where "ZZZZ" writes the offset without "GMT" (as "+0530", as a Java SE runtime
            // does), it is sent as it is.
            Log.e("date 3", String.valueOf(sdf.format(currentTime).replace("IST", "+05:30")));
            time_date = String.valueOf(sdf.format(currentTime).replace("IST", "+05:30"));
        }

        Call<ReportHostResponseModel> call;
        // The ticked labels go as a list together with the free text and the time string; how they
        // are encoded is set by the API interface.
        call = RetrofitClientInstance.getInstance().getMyApi().reportHost(userId,hostId,report_list,other_report_text,time_date);
        Log.e("response logout",userId+"--"+hostId+"--"+report_list+"--"+other_report_text+"--"+time_date);

        // enqueue sends the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, so the toasts and navigation in them run
        // there.
        call.enqueue(new Callback<ReportHostResponseModel>() {
            @Override
            public void onResponse(Call<ReportHostResponseModel> call, Response<ReportHostResponseModel> response) {

                // Any status other than 200 closes the dialog and keeps the user here with an
                // error, so the report can be sent again. The body is read only on a 200.
                if (response.code() != 200) {

                    loadingDialog.dismissDialog();
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                } else {
                    // The dialog is dismissed before the body is inspected, so both outcomes below
                    // leave the form usable.
                    Log.e("response logout", response.body().toString());
                    loadingDialog.dismissDialog();

                    // A 200 can still carry an error flag in the body; then the server's own
                    // message is shown and the user stays on the form.
                    if (response.body().getError()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.report_submit_text), Toast.LENGTH_LONG).show();
                        // Leaving goes through the overridden onBackPressed, so the
                        // video_show_report preference decides where the user lands.
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReportHostResponseModel> call, Throwable t) {
                // Network and conversion failures end here; the dialog is closed and the
                // throwable's message is shown as it is.
                loadingDialog.dismissDialog();
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Builds a title-less dialog with a transparent window background from dialog_after_report.
     * Its button closes the dialog and hides the submit button, so no further report can be sent
     * from this screen. report_dialog_textview is assigned only when this dialog is built.
     */
    private void showdialog(Context context) {
        final Dialog builder = new Dialog(context);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        builder.setContentView(R.layout.dialog_after_report);

        report_dialog_textview=builder.findViewById(R.id.report_dialog_textview);

        Button report_button_dialog=builder.findViewById(R.id.report_button_dialog);

        report_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                save_user_report_button.setVisibility(View.GONE);


            }
        });

        builder.show();

    }

    @Override
    public void onBackPressed() {
        // Both branches reset the flag to "false" with commit, which writes synchronously, so a
        // later visit does not reopen the video screen. When the flag was "true", the live video
        // screen is started and super.onBackPressed is not called, so this method does not finish
        // the activity.
        if (sharedPreference.getString("video_show_report","false").equalsIgnoreCase("true")) {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString("video_show_report", "false");
            editor.commit();
            Intent intent = new Intent(context, User_Live_Video_Activity.class);
            startActivity(intent);
        }
        else
        {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString("video_show_report", "false");
            editor.commit();
           super.onBackPressed();
        }
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Stores the latest state for the submit click to read.
        this.isConnected = isConnected;
    }
    protected void registerBroadcast() {
        // CONNECTIVITY_ACTION is registered only on API 24 and above; below that, this activity
        // registers no receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)   {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast() {
        // Same version check as registration, so unregisterReceiver is called only on versions
        // where registerBroadcast registers the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android",  "start");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();

        SharedPreferences sharedPreference_narmal = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Falls back to the default address when no BASE_URL has been stored.
        String base_url= sharedPreference_narmal.getString("BASE_URL","http://backend.example/");

        // Overwrites the static AGApplication.BASE_URL on every resume, so it holds the latest
        // saved value while this screen is active.
        AGApplication.BASE_URL=base_url;

    }






}
