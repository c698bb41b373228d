/*
 * Collects a phone number for OTP login and fills in its dial code from the device's location.
 * onCreate runs a location-settings check and asks for one fresh fix and the last known fix. The
 * first fix to reach getTheAddress is turned into city, state and country, either by the platform
 * Geocoder or, as a fallback, by a Retrofit reverse-geocoding call. Both paths save these values
 * to shared preferences. fetchCountryList then reads the country's dial code and ISO code from
 * Firebase and shows the OTP button and flag. The static address_called flag lets only one fix be
 * geocoded per resume, and isConnected, set through ConnectionReceiver, decides whether the number
 * is sent on to GetOtpActivity.
 */
package com.calledex.toto.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.haipq.android.flagkit.FlagImageView;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.LocationAddressModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OnMapReadyCallback is implemented with an empty body. ConnectionReceiver.ReceiverListener
 * delivers connectivity changes to onNetworkChange.
 */
public class MobileLoginActivity extends AppCompatActivity implements OnMapReadyCallback,  ConnectionReceiver.ReceiverListener{
    Button mobile_otp_button;
    EditText mobile_number_edittext;
    private TextView mobile_code_spinner;
    private FirebaseDatabase firebaseDatabase;
    private ProgressBar otp_progressBar,progressBar;
    /**
     * city, state and country are set by getTheAddress or fetchLocation. country_code stays null
     * until fetchCountryList reads a non-empty node, and phone is built from it.
     */
    private String city, state, country, phone, country_code;
    private String provider;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Location currentLocation;
    private FlagImageView mobile_flag_imageview;
    int location_flag = 0;
    /**
     * Request code passed to startResolutionForResult, so the location-settings dialog's result
     * comes back tagged with 80.
     */
    private static final int LOCATION_SETTINGS_REQUEST = 80;
    /**
     * Starts false and changes only through onNetworkChange. While it is false, tapping the button
     * shows a toast instead of sending.
     */
    private boolean isConnected;
    private DatabaseReference countryCodeReference;
    private LoadingDialog loadingDialog;
    Context context;
    private SharedPreferences.Editor editor;
    private CircleImageView local_global_flag;
    private SharedPreferences sharedPreferences;
    TextView textView4;
    /**
     * Becomes true after the first offline snackbar. The "internet available" snackbar is shown
     * only after an outage has been reported, not on the first connected callback.
     */
    private boolean isSnack = false;
    ConstraintLayout root_layout;
    private LocationManager locationManager;
    private ConnectionReceiver broadcastReceiver;
    RetrofitClientInstance retrofitClientInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        getSupportActionBar().hide();
        FirebaseApp.initializeApp(MobileLoginActivity.this);
        root_layout=findViewById(R.id.mobile_root_layout);
        context=getApplicationContext();
        // Must run before the listeners below are attached and before any location callback,
        // because fetchCountryList writes to these views.
        initviews();
        AGApplication.splash_called = true;
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        textView4 = findViewById(R.id.textView4);

        // The database comes from AGApplication.secondApp rather than the default FirebaseApp, so
        // the countryCode lookup reads that app's data.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);


        // Calls enableLocation only when neither the GPS nor the network provider is on. The call
        // below runs the settings check in every case.
        getLocationAccess();

        enableLocation();

        // The client must exist before the two calls below. Both may deliver a fix, and
        // address_called makes only the first one reach the geocoding step.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        requestNewLocationData();
        getLocation_mine();
        mobile_number_edittext.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for IME_ACTION_SEND consumes that key, so its default handling is
                // skipped. Nothing is sent from here; other actions return false and keep their
                // default behaviour.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    handled = true;
                }
                return handled;
            }
        });

        mobile_otp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check only decides between sending and showing a toast. Number validation
                // happens in sendMobileNumber.
                if (isConnected)
                    sendMobileNumber();
                else
                    Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();


            }
        });

    }
    /**
     * Returns silently without fine or coarse permission. A null or failed last location falls back
     * to one fresh update request.
     */
    private void getLocation_mine() {
        if (ActivityCompat.checkSelfPermission(MobileLoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MobileLoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(
                new OnCompleteListener<Location>() {

                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task is treated like a missing last location, so both cases
                        // fall back to a fresh request.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location == null) {
                            requestNewLocationData();
                        } else {
                            if (!address_called) {
                                getTheAddress(location.getLatitude(), location.getLongitude());
                            }
                            Log.e("Location 1", location.toString());

                        }
                    }
                }
        );
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        Log.e("Location ", "request");
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Without fine or coarse permission the request is skipped silently; no permission prompt
        // is started here.
        if (ActivityCompat.checkSelfPermission(MobileLoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MobileLoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }
    /**
     * Initialized as a field so it exists before onCreate calls requestNewLocationData. With one
     * update per request, it fires at most once per request.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e("Location ", mLastLocation.toString());
            if (!address_called) {
                getTheAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            }
        }
    };


    /**
     * Reads the last known fix like getLocation_mine, but it also stores the fix in
     * currentLocation. A null result is ignored with no fresh-request fallback, and a failure is
     * only logged.
     */
    public void get_Location() {
        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                if (location != null) {
                    currentLocation = location;
                    Log.e("Location1", String.valueOf(location));
                    if (!address_called) {

                        getTheAddress(currentLocation.getLatitude(), currentLocation.getLongitude());


                    }
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Location", String.valueOf(e));
            }
        });

    }

    /**
     * Sets address_called before geocoding, so later fixes are skipped until onResume resets it.
     * The Geocoder uses Locale.ENGLISH so country names match the "India"/"Pakistan" checks and
     * the lowercase database key. The call blocks the calling thread. An empty result or an
     * IOException falls back to fetchLocation.
     */
    private void getTheAddress(double latitude, double longitude) {
        address_called = true;
        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {

                String address = addresses.get(0).getAddressLine(0);
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();
                country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                Log.e("Location address", address);

                // Only sets is_asia to true. Any other country leaves an earlier stored true value
                // unchanged.
                if (country.equalsIgnoreCase("India") || country.equalsIgnoreCase("Pakistan")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("is_asia", true);
                    editor.commit();
                }
                loadingDialog = new LoadingDialog(MobileLoginActivity.this);
                // This assigns the editor field. The editor declared a few lines above is a local
                // variable that shadows the field.
                editor = getSharedPreferences(Constants.share_name, MODE_PRIVATE).edit();
                editor.putString("city", city);
                editor.putString("state", state);
                editor.putString("country", country);
                editor.commit();

                Log.e("country",country);
                // The country name is passed on as the database key, so it must be non-null at
                // this point.
                fetchCountryList(country);
            }
            else{
                fetchLocation(latitude, longitude);
            }
        } catch (IOException e) {
            e.printStackTrace();
            fetchLocation(latitude, longitude);
        }
    }

    /**
     * Sends lat and lng as decimal strings, e.g. 12.97 becomes "12.97". Retrofit's enqueue
     * delivers the callbacks later, off the calling path.
     */
    private void fetchLocation(double lat,double lng){
        RetrofitClientInstance.getInstance().getMyApi().fetchLocation(String.valueOf(lat),String.valueOf(lng)).enqueue(new Callback<LocationAddressModel>() {
            @Override
            public void onResponse(Call<LocationAddressModel> call, Response<LocationAddressModel> response) {
                if (response.code()==200 && response.body() != null && response.body().getAddress() != null
                        && response.body().getAddress().getCountry() != null) {
                    Log.e(" address",response.body().toString());
                    // When the response has no city, state_district takes its place. So a response
                    // with state_district "X" and no city stores city "X".
                    if(response.body().getAddress().getCity() == null)
                    {
                        city=response.body().getAddress().getState_district();
                    }
                    else
                    {
                        city=response.body().getAddress().getCity();
                    }
                    state=response.body().getAddress().getState();
                    country=response.body().getAddress().getCountry();
                    editor = getSharedPreferences(Constants.share_name, MODE_PRIVATE).edit();
                    editor.putString("city", city);
                    editor.putString("state", state);
                    editor.putString("country", country);
                    editor.commit();

                    // Same rule as in getTheAddress: is_asia is only ever set to true, never
                    // cleared.
                    if (country.equalsIgnoreCase("India") || country.equalsIgnoreCase("Pakistan")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("is_asia", true);
                        editor.commit();
                    }

                    fetchCountryList(country);
                }
                else{
                    // Any non-200 response, or one without an address or country, shows a generic
                    // error, and city, state and country stay unchanged.
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LocationAddressModel> call, Throwable t) {
                // A network or parsing failure shows the throwable's message, and the location
                // fields stay unchanged.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();

            }


        });

    }



    /**
     * The key is the country name lowercased with Locale.ROOT, e.g. "India" becomes
     * countryCode/india. Child "0" holds the dial code and child "1" the ISO code used for the
     * flag and the "iso" preference. The node is read once per call.
     */
    private void fetchCountryList(String country) {
        // Locale.ROOT keeps the lowercase key independent of the device language, so "India"
        // always becomes "india".
        countryCodeReference = firebaseDatabase.getReference().child("countryCode").child(country.toLowerCase(Locale.ROOT));
        countryCodeReference.addListenerForSingleValueEvent(new ValueEventListener() {
            private String version;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing or empty node changes nothing: country_code stays as it was, and the
                // button and flag keep their current visibility.
                if (dataSnapshot.getChildrenCount() != 0) {
                    // The casts require both children to be stored as strings.
                    country_code = (String) dataSnapshot.child("0").getValue();
                    mobile_code_spinner.setText("+" + country_code);
                    mobile_otp_button.setVisibility(View.VISIBLE);
                    mobile_flag_imageview.setVisibility(View.VISIBLE);
                    mobile_flag_imageview.setCountryCode((String) dataSnapshot.child("1").getValue());
                    editor = sharedPreferences.edit();
                    editor.putString("iso", (String) dataSnapshot.child("1").getValue());
                    editor.commit();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void sendMobileNumber() {
        String mobile_no = mobile_number_edittext.getText().toString();
        // Both checks count characters with no upper limit. "98765" (5) shows the error, while
        // "9876543210" (10) goes through.
        if (mobile_no.length() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.mobile_number_input_error), Toast.LENGTH_SHORT).show();
        } else if (mobile_no.length() < 10) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.mobile_number_input_error), Toast.LENGTH_SHORT).show();
        } else {
            // The dial code is placed between "+" and the typed digits. With country_code "91" and
            // input "9876543210", phone is "+919876543210".
            phone = "+" + country_code + mobile_number_edittext.getText().toString();
            Log.e("response",phone);
            if (isConnected)
                fetchLoginData("phone", phone, "", "");
            else
                Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it is shared by every instance of this activity. getTheAddress sets it and
     * onResume clears it.
     */
    public static boolean address_called;

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }


    /**
     * Only mobileNo is used; it is passed to GetOtpActivity as the "Mobile_No" extra.
     */
    private void fetchLoginData(String providerName, String mobileNo, final String id, String username) {

        Intent i1 = new Intent(MobileLoginActivity.this, GetOtpActivity.class);
        i1.putExtra("Mobile_No", mobileNo);
        startActivity(i1);
    }

    @Override
    public void onBackPressed() {
        // Because super.onBackPressed() is not called, this activity is not finished. LoginOption
        // is started on top of it.
        Intent intent = new Intent(MobileLoginActivity.this, LoginOption.class);
        startActivity(intent);

    }

    private void initviews() {
        mobile_otp_button = findViewById(R.id.mobile_otp_button);
        mobile_number_edittext = findViewById(R.id.mobile_number_edittext);
       // Clears any transformation set by the layout, such as password masking, so digits show as
       // typed.
       mobile_number_edittext.setTransformationMethod(null);
        otp_progressBar = findViewById(R.id.otp_progressBar);
        mobile_code_spinner = findViewById(R.id.mobile_code_spinner);
        mobile_flag_imageview = findViewById(R.id.mobile_flag_imageview);
    }

    private void getLocationAccess() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);


        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // An exception from isProviderEnabled leaves that provider counted as off.
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            enableLocation();
        } else {
            location_flag = 1;
        }
    }

    private void enableLocation() {
        // Describes a high-accuracy request (3000 ms interval, 1500 ms fastest). It is used only
        // to check whether the device settings allow it; no updates are requested.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(3000)
                .setFastestInterval(1500);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException ex) {

                    // Only RESOLUTION_REQUIRED is handled, by showing the system dialog for
                    // LOCATION_SETTINGS_REQUEST. Other status codes and a successful check lead to
                    // no action.
                    switch (ex.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                                resolvableApiException.startResolutionForResult(MobileLoginActivity.this, LOCATION_SETTINGS_REQUEST);

                            } catch (IntentSender.SendIntentException sendIntentException) {
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns "" for null or for any length other than 2. For "gb": 'G' (0x47) plus 0x1F1A5 gives
     * 0x1F1EC and 'B' (0x42) gives 0x1F1E7; each code point is converted with toChars and the two
     * strings are joined.
     */
    public String countryCodeToEmoji(String countryCode) {

        if(countryCode!=null && countryCode.length() == 2) {
        //Handling special case
            String cc = countryCode.equalsIgnoreCase("uk")? "gb": countryCode;

           cc = cc.toUpperCase();
            String firstLetter = cc.substring(0, 1);
            String secondLetter = cc.substring(1, 2);

            int firstLetteroffset = Character.codePointAt(firstLetter, 0) + 0x1F1A5;
            int secondLetteroffset = Character.codePointAt(secondLetter, 0) + 0x1F1A5;

            return new String(Character.toChars(firstLetteroffset)) + new String(Character.toChars(secondLetteroffset));
        }

        return "";
    }
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG)
                        .show();
            }

        } else {
            isSnack = true;
            // The indefinite snackbar stays until another snackbar replaces it. isSnack is never
            // reset, so every later reconnect shows the available message.
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE)
                    .show();
        }
    }

    protected  void  registerBroadcast(){
        // Registers only on API 24 and above. Below that nothing is registered here, so
        // onNetworkChange is not triggered through this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            this.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    protected  void  unRegisterBroadcast(){
        if (broadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.unregisterReceiver(broadcastReceiver);
        }
        // Setting the field to null makes the call in onDestroy skip a second unregister after
        // onPause has already run.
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
        // A new receiver is created on each resume because unRegisterBroadcast cleared the old
        // one.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        // Clearing the flag lets the next location fix be geocoded again after the activity
        // returns to the foreground.
        address_called=false;
        // BASE_URL comes from the saved preference, with a default used when the preference is
        // missing.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE).getString("BASE_URL","http://backend.example/");
    }

}
