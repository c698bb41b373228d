/*
 * Collects a new user's name, birth date and gender, and reverse-geocodes the device's location
 * into city, state and country fields. It then registers the user with a backend through Retrofit,
 * stores the returned identity in SharedPreferences and writes a user node to Firebase Realtime
 * Database. Last, it calls an AI-chat setup endpoint and opens MainActivity, or returns to
 * LoginOption on most failures. Location callbacks fill the address fields at any time before
 * submission, and ConnectionReceiver keeps isConnected current. The submit handler must set
 * zone_Id and state_code before registration, because getAIChat reads them only after registration
 * succeeds.
 */
package com.calledex.toto.view;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the ConnectionReceiver listener, so onNetworkChange keeps isConnected current, and both
 * the submit button and callRegistrtion read that flag.
 */
public class InputUserDetailsActivity extends AppCompatActivity implements ConnectionReceiver.ReceiverListener {


    ImageView male_mark,female_mark;

    private RelativeLayout male_layout,female_layout;

    Button getLanguage_button;

    private Context context;

    EditText userName_edittext;

    LinearLayout date_layout;
    TextView female_text, male_text, date_textview, month_textview, year_textview;

    DatePickerDialog dialog;

    Calendar myCalendar = Calendar.getInstance();

    /**
     * True while male is selected, matching the default gender of "male". The two gender listeners
     * read it so that a click on the choice already selected does nothing.
     */
    boolean flag_gender = true;

    /**
     * city, state and country start null and are filled only by getTheAddress. If no location
     * arrives before submission, they are sent to the backend as null.
     */
    private String profile_name = null, profile_mail, profile_photo, phone_Number, facebook_Id, city, state, country, birthdate, gender = "male";

    private String profilePhoto = "";
    private String registration_dateTime;
    /**
     * Six-character password made once in onCreate. It is sent only by the visitor registration
     * call and is then stored as guest_password.
     */
    private String randomString;
    private String purpose;
    private SharedPreferences sharedPreferences;

    private String firebaseToken;
    private String app_Name;
    private String app_Version;
    private String deviceId;
    private String registrationMode;
    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    private LoadingDialog loadingDialog;
    private Call<RegistrationResultModel> call;
    Intent intent;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Location currentLocation;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private TimeZone tz;
    /**
     * Set only in the submit click handler, just before registration. getAIChat later reads it
     * together with state_code.
     */
    private String zone_Id;

    private ArrayList<String> state_list;
    private HashMap<String, String> state_map;
    /**
     * Either the geocoded state name, when it is in state_list, or "global". It is sent to the
     * AI-chat endpoint.
     */
    private String state_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        getSupportActionBar().hide();

        context = getApplicationContext();

        // Runs before any registration can start, so randomString is never null when the visitor
        // call sends it.
        generatePassword();
        AGApplication.splash_called = true;
        intent = getIntent();
        // initviews calls isEmpty on profile_name, and callRegistrtion calls equalsIgnoreCase on
        // registrationMode, so the launching intent has to supply both extras.
        profile_name = intent.getStringExtra("profile_name");
        profile_mail = intent.getStringExtra("profile_mail");
        profile_photo = intent.getStringExtra("profile_photo");
        phone_Number = intent.getStringExtra("phone_number");
        facebook_Id = intent.getStringExtra("facebook_id");

        registrationMode = intent.getStringExtra("registration_mode");

        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Uses the database of the secondary Firebase app held in AGApplication.secondApp, not the
        // default app.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();
        // Has to run before the listeners below are attached, because it assigns every view field
        // they use.
        initviews();

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Asks for one fresh fix and also reads the last cached fix. Both paths end in
        // getTheAddress, so whichever finishes later decides city, state and country. Without a
        // location permission, both return and nothing is filled.
        requestNewLocationData();
        getLocation_mine();

        long timeInMillis = System.currentTimeMillis() ;     // get time in milliseconds since January 1,1970
        // 31556952000 ms is the average Gregorian year of 365.2425 days. 18 of them give
        // 568025136000 ms, so the default birth date is about 18 years before now.
        long subtract = 18 * 31556952000L;    // get long value that represent 18 years ago

        Date myDate = new Date(timeInMillis - subtract);   // create date object and subtract that from current time.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");  // here's where you specify the date format
        birthdate = sf.format(myDate);
        // The yyyy-MM-dd text splits into year, month and day in that order. The day goes to the
        // first view and the year to the last.
        String []parts = birthdate.split("-");
        date_textview.setText(parts[2]);
        month_textview.setText(parts[1]);
        year_textview.setText(parts[0]);


        // Stores the picked date in myCalendar and lets updateDate rebuild birthdate and the three
        // text views from it.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }

        };
        date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at myCalendar's value, which is the current time until the user
                // picks a date.
                dialog = new DatePickerDialog(InputUserDetailsActivity.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // Uses the same 18-year offset as the default birth date, so no birth date later
                // than that point can be chosen.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - subtract);
                dialog.show();



            }
        });



        getLanguage_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is read again at each click, so edits made after prefill are the ones
                // sent.
                profile_name = userName_edittext.getText().toString();
                if (isConnected) {

                    // Checks run in a fixed order: both fields empty, then birth date, then name.
                    // Each case shows its own message, and only when all pass does registration
                    // start.
                    if (profile_name.isEmpty() && birthdate.isEmpty())
                        Toast.makeText(InputUserDetailsActivity.this, R.string.all_input_error, Toast.LENGTH_SHORT).show();
                    else if (birthdate.isEmpty())
                        Toast.makeText(InputUserDetailsActivity.this, R.string.dob_input_error, Toast.LENGTH_SHORT).show();
                    else if (profile_name.isEmpty())
                        Toast.makeText(InputUserDetailsActivity.this, R.string.name_input_error, Toast.LENGTH_SHORT).show();
                    else {
                        Intent intent = new Intent(InputUserDetailsActivity.this, GetLanguageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("profile_name", profile_name);
                        bundle.putString("birthdate", birthdate);
                        bundle.putString("profile_gender", gender);
                        bundle.putString("city", city);
                        bundle.putString("state", state);
                        bundle.putString("country", country);
                        bundle.putString("phone_number", phone_Number);
                        bundle.putString("profile_mail", profile_mail);
                        bundle.putString("facebookId", facebook_Id);
                        bundle.putString("profile_photo", profile_photo);
                        bundle.putString("registration_mode", registrationMode);


                        // Asia/Calcutta and Asia/Kolkata name the same zone, so the older ID is
                        // replaced by the newer one. Every other ID is passed through unchanged.
                        tz = TimeZone.getDefault();
                        if (tz.getID().equalsIgnoreCase("Asia/Calcutta")) {
                            zone_Id = "Asia/Kolkata";
                        } else {
                            zone_Id = tz.getID();
                        }
                        state_list = new ArrayList<String>();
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

                        state_map = new HashMap<String, String>();
                        state_map.put("Maharashtra", "Maharashtra");
                        state_map.put("Tamil Nadu", "TN");
                        state_map.put("Karnataka", "KA");
                        state_map.put("Kerala", "KA");
                        state_map.put("Odisha", "Orissa");
                        state_map.put("Telangana", "TL");
                        state_map.put("Andhra Pradesh", "AP");
                        state_map.put("Assam", "Assam");
                        state_map.put("West Bengal", "WB");
                        state_map.put("Punjab", "Punjab");
                        state_map.put("Gujarat", "Gujarat");

                        // The geocoder's admin area is compared exactly against state_list. For
                        // example, "Punjab" stays "Punjab", while a null state or any unlisted
                        // name becomes "global".
                        if (state_list.contains(state)) {
                            state_code = state;
                        } else {
                            state_code = "global";
                        }


                        // zone_Id and state_code are already set at this point, which getAIChat
                        // depends on once registration succeeds.
                        callRegistrtion();
                        intent.putExtras(bundle);

                    }
                } else
                    Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();

            }
        });

        male_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when female is currently selected. It flips the flag, swaps the two
                // check marks and sets gender back to "male".
                if (flag_gender) {

                } else {
                    flag_gender = true;
                    female_mark.setVisibility(View.GONE);
                    male_mark.setVisibility(View.VISIBLE);
                    gender = "male";

                }
            }
        });
        female_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of the male handler: acts only while male is selected.
                if (flag_gender) {

                    flag_gender = false;
                    female_mark.setVisibility(View.VISIBLE);
                    male_mark.setVisibility(View.GONE);
                    gender = "female";

                } else {

                }
            }
        });


    }

    /**
     * Builds the guest password from six characters, each chosen with SecureRandom as an index
     * into the alphanumeric table.
     */
    private void generatePassword() {
        char[] chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            char c = chars[random.nextInt(61)];
            sb.append(c);
        }
        randomString = sb.toString();
    }

    /**
     * Hides the submit button so the request cannot be sent twice. The button comes back only when
     * the server reports an error, the call fails, or there is no connection. A non-200 reply or
     * an empty body sends the user to LoginOption instead.
     */
    private void callRegistrtion() {
        getLanguage_button.setVisibility(View.GONE);
        if (isConnected) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));

            Date d = new Date();
            TimeZone tz = TimeZone.getDefault();

            Log.e("data", "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezone id :: " + tz.getID());

            // The zzz pattern adds a short zone name. A GMT form such as "GMT+05:30" loses its
            // "GMT" and leaves "+05:30". Otherwise the text "IST" is replaced by "+05:30".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");

            if (sdf.format(d).contains("GMT")) {

                Log.e("date 3", String.valueOf(sdf.format(d).replace("GMT", "")));
                registration_dateTime = String.valueOf(sdf.format(d).replace("GMT", ""));
            } else {
                Log.e("date 3", String.valueOf(sdf.format(d).replace("IST", "+05:30")));
                registration_dateTime = String.valueOf(sdf.format(d).replace("IST", "+05:30"));
            }

            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Falls back to an empty string when no token has been saved under "firebasetoken".
            firebaseToken = sharedPreferences.getString("firebasetoken", "");
            app_Name = Constants.app_name.toLowerCase(Locale.ROOT);
            Log.e("guest pass", app_Name);
            app_Version = "1.1.7";
            // profilePhoto starts as "", so unless something else sets it, the lowercased app name
            // is sent as the photo value.
            if (profilePhoto.equalsIgnoreCase("") || profilePhoto == null) {

                profilePhoto = Constants.app_name.toLowerCase(Locale.ROOT);
            }
            // Picks one entry from the purpose_array resource uniformly at random. The array has
            // to be non-empty, since nextInt(0) throws IllegalArgumentException.
            String[] purposes = getResources().getStringArray(R.array.purpose_array);
            Random rand = new Random();
            purpose = purposes[rand.nextInt(purposes.length)];
            // Visitor mode uses the guest endpoint, which also takes randomString. Every other
            // mode uses doRegistration. Both send the raw default time-zone ID, not the normalized
            // zone_Id.
            if (registrationMode.equalsIgnoreCase("visitor")) {
                call = RetrofitClientInstance.getInstance().getMyApi().doGuestRegistration(profile_name, deviceId, firebaseToken, profilePhoto, app_Name, app_Version, birthdate, gender, city, state, country, purpose, phone_Number, profile_mail, facebook_Id, registrationMode, randomString, tz.getID());
            } else {
                call = RetrofitClientInstance.getInstance().getMyApi().doRegistration(profile_name, deviceId, firebaseToken, profilePhoto, app_Name, app_Version, birthdate, gender, city, state, country, purpose, phone_Number, profile_mail, facebook_Id, registrationMode, tz.getID());
            }
            // On Android, Retrofit runs these callbacks on the main thread, so they can touch
            // views and show toasts directly.
            call.enqueue(new Callback<RegistrationResultModel>() {
                @Override
                public void onResponse(Call<RegistrationResultModel> call, Response<RegistrationResultModel> response) {
                    Log.e("response", response.toString());

                    // Only status 200 counts as a reply. Any other code, other 2xx codes included,
                    // shows a message and opens LoginOption.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            // Here the body's error flag is true. The dialog closes and the button
                            // reappears, so the user can submit again without leaving the screen.
                            if (response.body().getError()) {
                                loadingDialog.dismissDialog();
                                Toast.makeText(context, response.body().getError().toString(), Toast.LENGTH_SHORT).show();
                                getLanguage_button.setVisibility(View.VISIBLE);

                            } else {
                                loadingDialog.dismissDialog();
                                Toast.makeText(context, getResources().getString(R.string.registration_success), Toast.LENGTH_SHORT).show();
                                // Saves the server's username, token, image and name along with
                                // the locally collected fields. diamonds starts at "0" and is_vip
                                // at false.
                                SharedPreferences.Editor editor = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).edit();
                                editor.putString("userId", response.body().getYofunUser().getUsername());
                                editor.putString("userToken", response.body().getToken());
                                editor.putString("profile_image", response.body().getYofunUser().getProfile_image());
                                editor.putString("name", response.body().getYofunUser().getName());
                                editor.putString("city", city);
                                editor.putString("state", state);
                                editor.putString("country", country);
                                editor.putString("birthDate", birthdate);
                                editor.putString("diamonds", "0");
                                editor.putBoolean("is_vip", false);
                                editor.putString("phone_number", phone_Number);
                                editor.putString("email", profile_mail);
                                editor.putString("facebook_id", facebook_Id);
                                // Visitor accounts also keep the returned username and the
                                // generated password, stored as guest_userid and guest_password.
                                if (registrationMode.equalsIgnoreCase("visitor")) {
                                    editor.putString("registration_mode", "visitor");
                                    editor.putString("guest_userid", response.body().getYofunUser().getUsername());
                                    editor.putString("guest_password", randomString);

                                } else {
                                    editor.putString("registration_mode", registrationMode);
                                }
                                // commit writes synchronously, so the stored values are on disk
                                // before the Firebase write and getAIChat start.
                                editor.commit();


                                // setValue replaces whatever node already exists at
                                // users/<username> with this record.
                                FireBaseUsers fireBaseUsers = new FireBaseUsers(response.body().getYofunUser().getUsername(), response.body().getYofunUser().getName(), response.body().getYofunUser().getProfile_image(), firebaseToken, true, app_Name);
                                databaseReference.child("users").child(response.body().getYofunUser().getUsername()).setValue(fireBaseUsers);
                                getAIChat(response.body().getYofunUser().getUsername());


                            }
                        } else {
                            // Status 200 but no parsable body: this counts as a failure and the
                            // user is sent to LoginOption.
                            loadingDialog.dismissDialog();
                            Toast.makeText(InputUserDetailsActivity.this, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(InputUserDetailsActivity.this, LoginOption.class);
                            startActivity(intent);
                        }
                    } else {

                        loadingDialog.dismissDialog();
                        Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong_please_try_error), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(InputUserDetailsActivity.this, LoginOption.class);
                        startActivity(intent);
                    }
                }


                @Override
                public void onFailure(Call<RegistrationResultModel> call, Throwable t) {
                    loadingDialog.dismissDialog();
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    getLanguage_button.setVisibility(View.VISIBLE);
                }
            });


        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
            getLanguage_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens its own loading dialog for the second request. On a 200 reply it marks the user online
     * and opens MainActivity. Any other code or a failure opens LoginOption.
     */
    private void getAIChat(String userId) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));

        RetrofitClientInstance.getInstance().getMyApi().getAIChat(userId, zone_Id, state_code, country).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                if (response.code() == 200) {
                    if (!response.toString().equalsIgnoreCase("")) {
                        setOnline(userId);
                        loadingDialog.dismissDialog();
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                    } else {
                        loadingDialog.dismissDialog();
                        Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(InputUserDetailsActivity.this, LoginOption.class);
                        startActivity(intent);
                    }
                } else {
                    loadingDialog.dismissDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(InputUserDetailsActivity.this, LoginOption.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // On failure the dialog closes and, as for an error reply, LoginOption opens.
                loadingDialog.dismissDialog();
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(InputUserDetailsActivity.this, LoginOption.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Watches the special ".info/connected" location, which reports this client's link to the
     * database. The listener stays attached, so each reconnect runs onDataChange again and writes
     * true to connections/<userId>. onDisconnect tells the server to write false when the link
     * drops.
     */
    private void setOnline(String userId) {
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        databaseReference = firebaseDatabase.getReference();
        final DatabaseReference connections = firebaseDatabase.getReference().child("connections");
        final DatabaseReference info = firebaseDatabase.getReference(".info/connected");

        info.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {


                boolean connected = snapshot.getValue(Boolean.class);
                Log.e("connected", "" + snapshot.getValue(Boolean.class));
                if (connected) {
                    DatabaseReference con = connections.child(userId);
                    con.setValue(true);
                    con.onDisconnect().setValue(false);
                } else {
                    DatabaseReference con = connections.child(userId);
                    con.setValue(true);
                    con.onDisconnect().setValue(false);
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Locale.US keeps the digits ASCII, so the formatted text always splits on "-" into exactly
     * year, month and day.
     */
    private void updateDate() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        birthdate = sdf.format(myCalendar.getTime());

        String[] parts = birthdate.split("-");
        date_textview.setText(parts[2]);
        month_textview.setText(parts[1]);
        year_textview.setText(parts[0]);
    }


    /**
     * Binds all view fields. It also limits the name field to ASCII letters and spaces. A chunk
     * being inserted that holds any other character, such as a digit or an accented letter, is
     * rejected as a whole.
     */
    private void initviews() {
        userName_edittext = findViewById(R.id.userName_edittext);
        userName_edittext.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // An empty source is what a deletion passes in, so returning it keeps deletions
                // working.
                if (charSequence.equals("")) {
                    return charSequence;
                }
                if (charSequence.toString().matches("[a-zA-Z ]+")) {
                    return charSequence;
                }
                return "";
            }
        }});
        getLanguage_button = findViewById(R.id.getLanguage_button);
        date_layout = findViewById(R.id.date_layout);
        date_textview = findViewById(R.id.birth_date_textview);
        month_textview = findViewById(R.id.birth_month_textview);
        year_textview = findViewById(R.id.birth_year_textview);
        male_mark = findViewById(R.id.male_mark);
        female_mark = findViewById(R.id.female_mark);
        male_layout = findViewById(R.id.male_layout);
        female_layout = findViewById(R.id.female_layout);
        male_text = findViewById(R.id.male_textview);
        female_text = findViewById(R.id.female_textView);
        // Prefills the name passed from login and moves the cursor to the end, so typing continues
        // after it.
        if (!profile_name.isEmpty()) {
            userName_edittext.setText(profile_name);
            userName_edittext.setSelection(userName_edittext.getText().length());
        }
        // setFilters replaces the array, so this filter is the one in effect; it applies the same
        // rule as the first.
        userName_edittext.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                if (charSequence.equals("")) {
                    return charSequence;
                }
                if (charSequence.toString().matches("[a-zA-Z ]+")) {
                    return charSequence;
                }
                return "";
            }
        }});


    }

    /**
     * super finishes this activity, and then LoginOption is started in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(InputUserDetailsActivity.this, LoginOption.class));

    }

    /**
     * Returns silently unless fine or coarse location is already granted, because no permission
     * request is made here.
     */
    private void getLocation_mine() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {

                // A failed task is treated the same as having no cached location.
                Location location = task.isSuccessful() ? task.getResult() : null;
                // With no cached location, or when it cannot be read, a fresh single update is
                // requested instead.
                if (location == null) {
                    requestNewLocationData();
                } else {
                    getTheAddress(location.getLatitude(), location.getLongitude());
                    Log.e("Location 1", location.toString());
                }
            }
        });
    }

    /**
     * Asks for a single high-accuracy fix. setNumUpdates(1) ends the request after the first
     * result, so mLocationCallback runs at most once per call.
     */
    private void requestNewLocationData() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // The client is rebuilt here, so this method works even when called before onCreate
        // assigns it, and it is also called from getLocation_mine's callback.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

    }

    /**
     * Receives the one fix that requestNewLocationData asks for, on the looper that made the
     * request, and passes its coordinates to getTheAddress.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e("Location ", mLastLocation.toString());
            getTheAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        }
    };

    /**
     * Geocoder with Locale.ENGLISH returns English place names, which is what the state_list
     * comparison in the submit handler expects. getFromLocation is a blocking call and runs on
     * whatever thread invokes this method.
     */
    private void getTheAddress(double latitude, double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.ENGLISH);

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 is the max number of results returned
            // When there is no match, or an IOException is caught below, city, state and country
            // keep their earlier values.
            if (addresses == null || addresses.isEmpty()) {
                return;
            }

            String address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            Log.e("Location address", address);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ConnectionReceiver whenever connectivity changes. Until the first call,
     * isConnected is false.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Registers for CONNECTIVITY_ACTION only on API 24 (N) and above. On older versions no
     * receiver is registered here.
     */
    protected void registerBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Clears the field afterwards, so the call from onDestroy after onPause finds null and does
     * not unregister a second time.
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
        Log.e("android", "start");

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

    /**
     * Makes a fresh receiver on each resume to pair with the unregister in onPause. It also copies
     * the stored BASE_URL, or a default when none is stored, into the static
     * AGApplication.BASE_URL.
     */
    @Override
    protected void onResume() {
        super.onResume();
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        SharedPreferences sp = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        AGApplication.BASE_URL = sp.getString("BASE_URL", "http://backend.example/");

    }
}
