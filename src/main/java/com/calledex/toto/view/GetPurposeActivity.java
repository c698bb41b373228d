/*
 * Runs the last registration step: the user picks a purpose, and that choice is combined with
 * profile fields from the launch Intent and posted to the registration API through Retrofit. On
 * success, the returned user id, token and profile data go to shared preferences and to a users
 * node in the secondary Firebase database. Then getAIChat makes a second call; on a 200 it runs
 * setOnline and opens MainActivity, and the remaining error paths send the user to LoginOption.
 * Connectivity comes from a ConnectionReceiver created and registered in onResume and unregistered
 * in onPause. Its onNetworkChange sets isConnected, the flag the submit click checks before any
 * request.
 */
package com.calledex.toto.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.RegistrationResultModel;
import com.calledex.toto.model.ApiResultModel.ResponseModel;
import com.calledex.toto.model.FireBaseUsers;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPurposeActivity extends AppCompatActivity implements ConnectionReceiver.ReceiverListener{

    /**
     * Holds the check mark currently shown. setFocus hides it before showing the next one, so at
     * most one mark is visible; it is null until the first option is tapped.
     */
    private ImageView btn_unfocus = null;
    /**
     * Sent as the profile photo in the registration call. It starts empty, so onCreate replaces it
     * with a fixed default before any request.
     */
    String profilePhoto = "";
    private SharedPreferences sharedPreferences;
    private Bundle extras;
    RelativeLayout purpose_casual, purpose_friends,purpose_online, purpose_lovers, purpose_longDistance, purpose_lonely, purpose_other;
    /**
     * Label text of the last tapped option. While it is empty, the submit click refuses to
     * register and shows the purpose_none_error toast instead.
     */
    String purpose_text = "";
    /**
     * Built on each submit from the current time, with the zone name rewritten into an offset.
     */
    private String registration_dateTime;
    Context context;
    ImageView purpose_casual_mark, purpose_friends_mark, purpose_online_mark, purpose_lovers_mark, purpose_longDistance_mark,
            purpose_lonely_mark, purpose_other_mark;
    TextView purpose_casual_textview, purpose_friends_textview, purpose_online_textview, purpose_lovers_textview,purpose_longDistance_textview,purpose_lonely_textview,
            purpose_other_textview;
    Button getMainPage_Button;
    String fullName, deviceId, firebaseToken, firstName, lastName, 
            app_Name, app_Version, birthDate, gender, city, state, country,phoneNumber;
    /**
     * registrationMode's initial "1" is replaced in onCreate by the "registration_mode" extra,
     * which may be null if the extra is absent.
     */
    String emailId = "", facebookId = "", registrationMode = "1";
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference,countryCodeReference;
    private String country_code, zone_Id;
    private SharedPreferences.Editor editor;
    private LoadingDialog loadingDialog;
    private ConstraintLayout root_layout;
    private ConnectionReceiver broadcastReceiver;
    /**
     * isConnected stays false until the receiver reports. isSnack records that an offline snackbar
     * was shown, so the "available" snackbar appears only after an earlier drop.
     */
    private boolean isConnected,isSnack=false;
    private TimeZone tz;

    public ArrayList<String> state_list;
    public HashMap<String, String> state_map;

    /**
     * Passed to getAIChat. onCreate sets it to the user's state when that name is in state_list,
     * otherwise to "global".
     */
    private String state_code= "global";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_purpose);
        getSupportActionBar().hide();
        root_layout=findViewById(R.id.purpose_root_layout);
        context=getApplicationContext();
        // All reads and writes here go to the secondary FirebaseApp held by AGApplication, not the
        // default app.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();

        AGApplication.splash_called = true;

        // initview must run before the listeners below are attached; otherwise the view fields are
        // still null and setOnClickListener throws.
        initview();
        Toast.makeText(this, getResources().getString(R.string.purpose_none_error), Toast.LENGTH_SHORT).show();
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // The launching Intent must carry extras with at least "profile_name" and "country". A
        // missing bundle, name or country throws a NullPointerException during onCreate.
        extras=getIntent().getExtras();
        fullName=extras.getString("profile_name");
           // The name splits at the first space: the first token is the first name and the trimmed
           // rest is the last name. For example, "Ann Lee Ray" gives i = 3, firstName "Ann",
           // lastName "Lee Ray". A single word leaves lastName empty, and a leading space gives an
           // empty firstName.
           String[] names = fullName.split(" ");

        if(names.length == 1){
            firstName = names[0];
            lastName = "";
        }else {
            int i=fullName.indexOf(" ");

            firstName= fullName.substring(0, i);
            lastName= fullName.substring(i).trim();
        }

        // The per-device ANDROID_ID is sent to the API as the device id.
        deviceId= Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        // Reads the messaging token stored earlier under "firebasetoken", or an empty string if it
        // was never saved.
        firebaseToken=sharedPreferences.getString("firebasetoken","");
        // Locale.ROOT keeps the lower-casing independent of the device language. The version on
        // the next line is a fixed string.
        app_Name= Constants.app_name.toLowerCase(Locale.ROOT);
        app_Version="1.1.7";
        birthDate=extras.getString("birthdate");
        gender=extras.getString("profile_gender");
        city=extras.getString("city");
        state=extras.getString("state");
        country=extras.getString("country");
        phoneNumber=extras.getString("phone_number");
        emailId=extras.getString("profile_mail");
        facebookId=extras.getString("facebookId");
        registrationMode=extras.getString("registration_mode");
        // profilePhoto is still empty here, so the first comparison is true and the default value
        // is assigned.
        if(profilePhoto.equalsIgnoreCase("")||profilePhoto == null) {profilePhoto="yofunlite";}
        // Starts an asynchronous lookup. country_code and the "iso" preference are filled only
        // when Firebase answers, which may happen after the user has already submitted.
        fetchCountryList(country);

        tz = TimeZone.getDefault();
        // The legacy Asia/Calcutta id is normalised to Asia/Kolkata. zone_Id is only sent to
        // getAIChat; registration sends timeZone.getID() unchanged.
        if (tz.getID().equalsIgnoreCase("Asia/Calcutta")) {
            zone_Id = "Asia/Kolkata";
        }else {
            zone_Id =tz.getID();
        }

        state_list = new ArrayList<>();

        state_list.add("Maharashtra");
        state_list.add("Tamil Nadu");
        state_list.add("Karnataka");
        state_list.add("Kerala");
        state_list.add("Odisha");
        state_list.add("Telangana");
        state_list.add("Andhra Pradesh");
        state_list.add("Assam");
        state_list.add("West Bengal");
        state_list.add("Punjab");
        state_list.add("Gujarat");

        state_map = new HashMap<>();

        state_map.put("Maharashtra","Maharashtra");
        state_map.put("Tamil Nadu","TN");
        state_map.put("Karnataka","KA");
        state_map.put("Kerala","KA");
        state_map.put("Odisha","Orissa");
        state_map.put("Telangana","TL");
        state_map.put("Andhra Pradesh","AP");
        state_map.put("Assam","Assam");
        state_map.put("West Bengal","WB");
        state_map.put("Punjab","Punjab");
        state_map.put("Gujarat","Gujarat");

        // contains uses exact equals, so spelling and case must match. "Kerala" gives state_code
        // "Kerala", while "kerala" or a null state gives "global".
        if(state_list.contains(state))
        {
            state_code=state;
        }else {
            state_code="global";
        }


        // Each option listener follows the same pattern: copy its label into purpose_text, then
        // move the check mark to its own icon. Tapping the same option twice just keeps that mark
        // visible.
        purpose_casual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                purpose_text=purpose_casual_textview.getText().toString();
                setFocus(btn_unfocus, purpose_casual_mark);
            }
        });
        purpose_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                purpose_text=purpose_friends_textview.getText().toString();
                setFocus(btn_unfocus, purpose_friends_mark);
            }
        });
        purpose_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                purpose_text=purpose_online_textview.getText().toString();
                setFocus(btn_unfocus, purpose_online_mark);
            }
        });
        purpose_lovers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                purpose_text=purpose_lovers_textview.getText().toString();
                setFocus(btn_unfocus, purpose_lovers_mark);
            }
        });
        purpose_longDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                purpose_text=purpose_longDistance_textview.getText().toString();
                setFocus(btn_unfocus, purpose_longDistance_mark);
            }
        });
        purpose_lonely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                purpose_text=purpose_lonely_textview.getText().toString();
                setFocus(btn_unfocus, purpose_lonely_mark);
            }
        });
        purpose_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                purpose_text=purpose_other_textview.getText().toString();
                setFocus(btn_unfocus, purpose_other_mark);
            }
        });
        getMainPage_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button at once so repeated taps cannot start a second request. Every
                // path that keeps the user on this screen shows it again.
                getMainPage_Button.setVisibility(View.GONE);

                if(purpose_text.isEmpty()){
                    Toast.makeText(GetPurposeActivity.this, getResources().getString(R.string.purpose_none_error), Toast.LENGTH_SHORT).show();
                    getMainPage_Button.setVisibility(View.VISIBLE);

                }else {
                    // This is the value from the last connectivity broadcast. Before any broadcast
                    // arrives it is false, and only the offline toast appears.
                    if (isConnected) {
                        loadingDialog=new LoadingDialog(GetPurposeActivity.this);
                        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));

                        Date date = new Date();
            TimeZone timeZone = TimeZone.getDefault();
            Log.e("data", "TimeZone   " + timeZone.getDisplayName(false, TimeZone.SHORT) + " Timezone id :: " + timeZone.getID());
            // Uses the default locale and zone. zzz prints a short zone name, or a form like
            // GMT+05:30 when the zone has no abbreviation; removing "GMT" from that leaves
            // "+05:30".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");
            // Turn the zone name into a numeric offset
            if (simpleDateFormat.format(date).contains("GMT")) {
                Log.e("date 3", String.valueOf(simpleDateFormat.format(date).replace("GMT", "")));
                registration_dateTime = String.valueOf(simpleDateFormat.format(date).replace("GMT", ""));
            } else {
                // Only the IST abbreviation becomes an offset here; any other abbreviation stays
                // as printed.
                Log.e("date 3", String.valueOf(simpleDateFormat.format(date).replace("IST", "+05:30")));
                registration_dateTime = String.valueOf(simpleDateFormat.format(date).replace("IST", "+05:30"));
            }

                        Log.e("response data",firstName+"--"+lastName+"--"+deviceId+"--"+app_Name+"--"+app_Version+"--"+
                                birthDate+"--"+gender+"--"+city+"--"+state+"--"+country+"--"+purpose_text+"--"+phoneNumber+"--"+emailId+"--"+
                                facebookId+"--"+registrationMode+"--"+registration_dateTime+"--"+timeZone.getID());

                        // Arguments are positional, so their order must match the doRegistration
                        // parameters of the API interface. The zone goes out as the raw default
                        // id.
                        Call<RegistrationResultModel> registrationResultModelCall = RetrofitClientInstance.getInstance().getMyApi().doRegistration(fullName, deviceId, firebaseToken, profilePhoto, app_Name, app_Version, birthDate, gender, city, state, country, purpose_text, phoneNumber, emailId,facebookId,registrationMode,timeZone.getID());
                        // enqueue runs the request off the main thread. On Android, Retrofit
                        // delivers both callbacks on the main thread, so touching views inside
                        // them is allowed.
                        registrationResultModelCall.enqueue(new Callback<RegistrationResultModel>() {
                            @Override
                            public void onResponse(Call<RegistrationResultModel> call, Response<RegistrationResultModel> response) {
                                Log.e("response",response.toString());
                                // On any non-200 status, LoginOption is started without calling
                                // finish, so this activity stays in the back stack.
                                if(response.code()!=200){
                                    loadingDialog.dismissDialog();
                                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong_please_try_error), Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(GetPurposeActivity.this,LoginOption.class);
                                    startActivity(intent);
                                }else{
                                    if (response.body() != null) {
                                        // A body whose error flag is set keeps the user here with
                                        // the button restored so they can submit again.
                                        if (response.body().getError()) {
                                            loadingDialog.dismissDialog();
                                            Toast.makeText(context, response.body().getError().toString(), Toast.LENGTH_SHORT).show();
                                            getMainPage_Button.setVisibility(View.VISIBLE);
                                        } else {

                                            loadingDialog.dismissDialog();
                                            Toast.makeText(context, getResources().getString(R.string.registration_success), Toast.LENGTH_SHORT).show();
                                            // These locals shadow the fields. commit writes
                                            // synchronously, so the saved id and token are on disk
                                            // before the Firebase write and the next call.
                                            SharedPreferences sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("userId", response.body().getYofunUser().getUsername());
                                            editor.putString("userToken", response.body().getToken());
                                            editor.putString("profile_image", response.body().getYofunUser().getProfile_image());
                                            editor.putString("name", response.body().getYofunUser().getName());
                                            editor.putString("registration_mode", registrationMode);
                                            editor.putString("city", city);
                                            editor.putString("state", state);
                                            editor.putString("country", country);
                                            editor.putString("birthDate", birthDate);
                                            // A new account starts with "0" diamonds and without
                                            // VIP status.
                                            editor.putString("diamonds", "0");
                                            editor.putBoolean("is_vip", false);
                                            editor.putString("phone_number", phoneNumber);
                                            editor.putString("email", emailId);
                                            editor.putString("facebook_id", facebookId);
                                            editor.commit();

                                            // Builds the user record with the returned username,
                                            // name and image, the messaging token, a true flag and
                                            // the app name. setValue then replaces whatever was
                                            // stored under users/<username>.
                                            FireBaseUsers fireBaseUsers = new FireBaseUsers(response.body().getYofunUser().getUsername(), response.body().getYofunUser().getName(), response.body().getYofunUser().getProfile_image(), firebaseToken, true, Constants.app_name);
                                            databaseReference.child("users").child(response.body().getYofunUser().getUsername()).setValue(fireBaseUsers);
                                            // Continues the sign-up chain; getAIChat opens its own
                                            // loading dialog and decides where the user goes next.
                                            getAIChat(response.body().getYofunUser().getUsername());
                                        }
                                    }else {
                                        // A 200 response with no parsable body is treated as a
                                        // failure and routes to LoginOption.
                                        loadingDialog.dismissDialog();
                                        Toast.makeText(GetPurposeActivity.this, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(GetPurposeActivity.this,LoginOption.class);
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RegistrationResultModel> call, Throwable t) {
                                // Network or parse failure: no message is shown, only the button
                                // returns, so the user can retry.
                                loadingDialog.dismissDialog();
                                getMainPage_Button.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // Offline at submit time: nothing is sent and the button is shown again.
                        Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
                        getMainPage_Button.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Reads countryCode/<country lower-cased>. Locale.ROOT keeps the key independent of the device
     * language. Child "0" becomes country_code and child "1" is stored as "iso", read once. An
     * empty node leaves the earlier values untouched.
     */
    private void fetchCountryList(String country) {
        countryCodeReference=firebaseDatabase.getReference().child("countryCode").child(country.toLowerCase(Locale.ROOT));
        countryCodeReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount()!=0){

                    country_code= (String) dataSnapshot.child("0").getValue();
                    editor= sharedPreferences.edit();
                    editor.putString("iso", (String) dataSnapshot.child("1").getValue());
                    editor.commit();
                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
    /**
     * Replaces the loadingDialog field with a new dialog, then sends username, zone_Id, state_code
     * and country. The response decides between MainActivity and LoginOption.
     */
    private void getAIChat(String username) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        Call<ResponseModel> responseModelCall = RetrofitClientInstance.getInstance().getMyApi().getAIChat(username, zone_Id,state_code,country);
        responseModelCall.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Only a 200 marks the user online and opens MainActivity. Anything else, like a
                // failed request, sends them to LoginOption.
                if (response.code() == 200 && !response.toString().equalsIgnoreCase("")) {
                    // Presence is registered before navigating, so the connections entry exists
                    // once MainActivity opens.
                    setOnline(username);
                    loadingDialog.dismissDialog();
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                } else {
                    loadingDialog.dismissDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(GetPurposeActivity.this,LoginOption.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                loadingDialog.dismissDialog();
                // t.getMessage() can be null for some exceptions; in that case the toast text
                // comes from that null message.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(GetPurposeActivity.this,LoginOption.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Marks the user as present. It listens on the client's .info/connected flag, writes true to
     * connections/<username>, and arms a server-side onDisconnect that writes false when the
     * client drops. The listener keeps firing on every change in connection state, rewriting true
     * and re-arming the handler each time.
     */
    private void setOnline(String username) {

        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();

        // Points at the top-level "connections" node; each user's presence flag lives under a
        // child named by their username.
        DatabaseReference connectionRef = firebaseDatabase.getReference().child("connections");

        DatabaseReference connectedReference = firebaseDatabase.getReference(".info/connected");

        connectedReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Unboxes the snapshot value; a null value here would throw a
                // NullPointerException.
                boolean isConnected = snapshot.getValue(Boolean.class);
                Log.e("connected",""+snapshot.getValue(Boolean.class));
                if (isConnected) {
                        DatabaseReference con = connectionRef.child(username);
                        con.setValue(true);
                        // onDisconnect is queued on the server, so false is written even if the
                        // app is killed rather than closed.
                        con.onDisconnect().setValue(false);
                } else {
                        DatabaseReference con = connectionRef.child(username);
                        con.setValue(true);
                        con.onDisconnect().setValue(false);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }
    /**
     * Binds the seven option rows, their labels and their check marks by id. The label text later
     * becomes purpose_text, so the shown wording is what gets sent.
     */
    private void initview(){

        getMainPage_Button=findViewById(R.id.language_next_button);
        purpose_casual=findViewById(R.id.purpose_casual);
        purpose_friends=findViewById(R.id.purpose_friends);
        purpose_online=findViewById(R.id.purpose_online);
        purpose_lovers=findViewById(R.id.purpose_lovers);
        purpose_longDistance=findViewById(R.id.purpose_longDistance);
        purpose_lonely=findViewById(R.id.purpose_lonely);
        purpose_other=findViewById(R.id.purpose_other);

        purpose_casual_textview=findViewById(R.id.purpose_casual_textview);
        purpose_friends_textview=findViewById(R.id.purpose_friends_textview);
        purpose_online_textview=findViewById(R.id.purpose_online_textview);
        purpose_lovers_textview=findViewById(R.id.purpose_lovers_textview);
        purpose_longDistance_textview=findViewById(R.id.purpose_longDistance_textview);
        purpose_lonely_textview=findViewById(R.id.purpose_lonely_textview);
        purpose_other_textview=findViewById(R.id.purpose_other_textview);

        purpose_casual_mark=findViewById(R.id.purpose_casual_mark);
        purpose_friends_mark=findViewById(R.id.purpose_friends_mark);
        purpose_online_mark=findViewById(R.id.purpose_online_mark);
        purpose_lovers_mark=findViewById(R.id.purpose_lovers_mark);
        purpose_longDistance_mark=findViewById(R.id.purpose_longDistance_mark);
        purpose_lonely_mark=findViewById(R.id.purpose_lonely_mark);
        purpose_other_mark=findViewById(R.id.purpose_other_mark);


    }
    /**
     * Moves the single visible check mark: it hides the previous one if any, shows btn_focus and
     * records it as the next one to hide.
     */
    private void setFocus(final ImageView btn_unfocus, final ImageView btn_focus) {

        if (btn_unfocus != null) {
            btn_unfocus.setVisibility(View.GONE);
        }

        btn_focus.setVisibility(View.VISIBLE);
        this.btn_unfocus = btn_focus;

        // Once any option has been chosen, the submit button is visible and stays so until a
        // submit hides it.
        getMainPage_Button.setVisibility(View.VISIBLE);

    }

    /**
     * super.onBackPressed finishes this screen, and the user is then sent to LoginOption instead
     * of the previous step.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(GetPurposeActivity.this,LoginOption.class);
        startActivity(intent);
    }
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected=isConnected;
        if(isConnected){
            if(isSnack) {
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG).show();
            }
        }else {
            isSnack=true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }
    protected void registerBroadcast() {
        // Registration only happens on API level N and above. Below that, onNetworkChange is not
        // triggered from here and isConnected keeps its last value.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    protected void unRegisterBroadcast()
    {
        // onPause and onDestroy both call this. Nulling the field afterwards turns the second call
        // into a no-op instead of unregistering the same receiver twice.
        if (broadcastReceiver != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
        // A new receiver is created and registered on every resume; onPause unregisters it.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();

        SharedPreferences prefs =
                getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        AGApplication.BASE_URL = prefs.getString("BASE_URL","http://registration-api.example/");
    }
}
