/*
 * Shows a map locked on the device's location with nine randomly chosen hosts pinned at random
 * spots within about 10 km, and opens a host's profile when its pin is tapped. onCreateView loads
 * the saved host list JSON, shuffles it and keeps nine. Once the map is ready it asks for both a
 * fresh location fix and the last known one; whichever reaches fetchMap first draws the map, and
 * is_called turns the other away. fetchMap places the pins one at a time through setMarker, each
 * image download chaining into the next index, and plays a radar animation before taps are
 * enabled. Every location also goes to getTheAddress, which saves city, state, country and the
 * is_asia flag used to choose the host list on the next visit; a connectivity receiver active
 * between onResume and onPause shows a blocking dialog while offline.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.model.ApiResultModel.HostListModel;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.model.ApiResultModel.LocationAddressModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearBy_Fragment extends Fragment implements ConnectionReceiver.ReceiverListener {

    private int location_flag;
    private FirebaseDatabase firebaseDatabase;
    /**
     * Offline dialog: showInternetDialog shows it and onNetworkChange dismisses it once the
     * connection returns.
     */
    Dialog builder;

    /**
     * Static, so the last reported connectivity state is shared by every instance of this
     * fragment.
     */
    private static boolean isConnected = false;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Only fetchLocation's web lookup fills these; getTheAddress uses local variables of the same
     * names.
     */
    private String country, state, city;

    private Context context;
    private View view;
    private MapView mapView;
    private GoogleMap gmap;
    private SharedPreferences sharedPreferences;

    /**
     * Random value from 10 to 20, sent with a tapped host's profile as its distance and drawn
     * again on every tap.
     */
    private int distance;
    private View root_layout;
    private String profile_image , userId;
    private String chatdata, chatlist;
    /**
     * The map passed to requestNewLocationData, kept so that mLocationCallback can hand it to
     * fetchMap.
     */
    private GoogleMap googleMap1;
    /**
     * Set once the offline dialog has been shown; onNetworkChange dismisses the dialog only after
     * that.
     */
    private boolean isSnack = false;
    /**
     * Set by fetchMap so that only the first location to arrive draws the map and starts the pins.
     */
    private boolean is_called = false;
    private boolean chat_avail = false;
    private Marker marker;
    /**
     * marker1 to marker9 hold the pins for hostModelList indexes 0 to 8; the tap handler compares
     * the tapped marker against them to find the host.
     */
    private Marker marker1;
    private Marker marker2;
    private Marker marker3;
    private Marker marker4;
    private Marker marker5;
    private Marker marker6;
    private Marker marker7;
    private Marker marker8;
    private Marker marker9;
    /**
     * Created in requestNewLocationData, which getLocation_mine relies on, so that method has to
     * run first.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Location currentLocation;
    /**
     * Nine-element view over the shuffled full list; index i belongs to marker i + 1.
     */
    private List<HostModel> hostModelList;
    private ArrayList<HostModel> hostModelList_all;
    /**
     * Cleared in onStop to end setMarker's chain of downloads.
     */
    private boolean isActive = true;
    private String host_list_data;
    private boolean is_asia;
    private ImageView radar_profile;





    /**
     * Builds the view, picks the nine hosts and starts the map; the location, marker and radar
     * work carries on asynchronously after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_near_by, container, false);
        sharedPreferences = getContext().getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        // All system calls below (permissions, geocoder, preferences, startActivity) use the
        // activity hosting this fragment.
        context = getActivity();

        profile_image = sharedPreferences.getString("profile_image","");
        userId = sharedPreferences.getString("userId","");
        radar_profile = view.findViewById(R.id.radar_profile);

        // Each instance has its own dialog, bound to the activity hosting it.
        if (builder == null){
            builder = new Dialog(context);
        }

        Glide.with(this)
                .load(R.drawable.km_away_icon)
                .placeholder(R.drawable.km_away_icon)
                .error(R.drawable.km_away_icon)
                .into(radar_profile);

        // Defaults to true, so the local list is used until a location lookup has stored the flag.
        is_asia = sharedPreferences.getBoolean("is_asia", true);

        if (is_asia){
            host_list_data = sharedPreferences.getString("local_host_list_data", "");
        }
        else {
            host_list_data = sharedPreferences.getString("global_host_list_data", "");
        }
        Gson gson = new Gson();

        // Relies on JSON for the chosen list having been saved earlier, because Gson returns null
        // for an empty string.
        HostListModel hostListModel = gson.fromJson(host_list_data, HostListModel.class);


        hostModelList_all = new ArrayList<HostModel>();

        hostModelList_all.addAll(hostListModel.getAi_host_list());
        // Shuffling before the cut gives a random nine on each visit; subList(0, 9) needs at least
        // nine hosts and returns a view backed by hostModelList_all, not a copy.
        Collections.shuffle(hostModelList_all);
        hostModelList = hostModelList_all.subList(0, 9);


        // Created here but registered only in onResume.
        broadcastReceiver = new ConnectionReceiver(this);

        root_layout = view.findViewById(R.id.nearby_root_layout);

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_view_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Request New Location Data
                    requestNewLocationData(googleMap);
                    // Runs after requestNewLocationData because that call assigns
                    // fusedLocationProviderClient, which this method reads.
                    getLocation_mine(googleMap);

            }
        });

        return view;
    }

    /**
     * Asks for the last known location: with none cached it falls back to a fresh update request,
     * otherwise it draws the map once and looks up the address. It returns without doing anything
     * when neither location permission is granted.
     */
    private void getLocation_mine(GoogleMap googleMap) {

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {

                Location location = task.getResult();
                // No cached fix, for example when location was only just turned on; the update
                // request's callback then does the remaining work.
                if (location == null){
                    requestNewLocationData(googleMap);
                }

                else {
                    try {
                        // This path or mLocationCallback may get here first; is_called lets only
                        // the first of them draw the map.
                        if (!is_called){
                            fetchMap(googleMap,location);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The address is looked up even when the map was already drawn, so the saved
                    // place is refreshed on both paths.
                    getTheAddress(location.getLatitude(), location.getLongitude());

                    Log.e("Location 1",location.toString() + String.valueOf(googleMap));
                }
            }
        });
    }

    /**
     * Receives the single fresh fix requested in requestNewLocationData and does the same work as
     * getLocation_mine's success path, using googleMap1.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e("Location 2",mLastLocation.toString());

            try {
                if (!is_called){
                    fetchMap(googleMap1,mLastLocation);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // get the address using geocoder
            getTheAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());


        }

    };


    /**
     * Draws the map once: it disables every gesture so the camera stays centred, starts the chain
     * of host pins and runs the radar sequence. The throws clause comes from setMarker.
     */
    private void fetchMap(GoogleMap googleMap, Location mLastLocation) throws IOException, ExecutionException, InterruptedException {
        // Set first, so a location that arrives later skips this method.
        is_called = true;
        gmap = googleMap;
        // Caps how far out the map can be zoomed.
        gmap.setMinZoomPreference(11);
        UiSettings uiSettings = gmap.getUiSettings();

        // With every gesture off, the camera stays where moveCamera puts it.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);

        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);

        LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        gmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // pos is 0 on this first call, so placement starts with host 0 and continues through
        // setMarker's own chaining.
        setMarker(pos,latLng);





        // markers ignore clicks until the radar scan has finished
        gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                return true;
            }
        });

        // Timing: the radar appears 1 s after the map is set up and spins 450 degrees over 4 s;
        // the inner handler hides it and enables taps at 5 s, as the spin ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView radar = view.findViewById(R.id.scann);
                ImageView radar_live = view.findViewById(R.id.radar);

                radar.setVisibility(View.VISIBLE);
                radar_live.setVisibility(View.VISIBLE);

                // animation Code next
                RotateAnimation rotate = new RotateAnimation(
                        0,
                        450,
                        Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                rotate.setDuration(4000);
                // The rotation plays once only.
                rotate.setRepeatCount(0);
                rotate.setInterpolator(new LinearInterpolator());

                radar.startAnimation(rotate);

                // Posted at the 1 s mark, so it runs 4 s later, together with the end of the
                // rotation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        radar.setVisibility(View.GONE);
                        radar_live.setVisibility(View.GONE);

                        // Replaces the listener that swallows clicks; from here on a tap opens the
                        // profile of the tapped host.
                        gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {



                                // Math.random() * 11 lies in [0, 11); the cast drops the fraction
                                // to give 0 to 10, and adding 10 gives 10 to 20. Example: 0.5
                                // gives 5.5, cast to 5, so 15.
                                distance = (int)(Math.random() * ((20 - 10) + 1)) + 10;


                                Intent intent = new Intent(context, UserProfileView.class);

                                // Checks the stored pin fields in order; a marker that matches
                                // none of them opens the profile without a "data" extra.
                                if (marker.equals(marker1)){
                                    intent.putExtra("data",hostModelList.get(0).getUsername());
                                }

                                else if (marker.equals(marker2)){
                                    intent.putExtra("data",hostModelList.get(1).getUsername());
                                }

                                else if (marker.equals(marker3)){
                                    intent.putExtra("data",hostModelList.get(2).getUsername());
                                }

                                else if (marker.equals(marker4)){
                                    intent.putExtra("data",hostModelList.get(3).getUsername());
                                }

                                else if (marker.equals(marker5)){
                                    intent.putExtra("data",hostModelList.get(4).getUsername());
                                }

                                else if (marker.equals(marker6)){
                                    intent.putExtra("data",hostModelList.get(5).getUsername());
                                }

                                else if (marker.equals(marker7)){
                                    intent.putExtra("data",hostModelList.get(6).getUsername());
                                }

                                else if (marker.equals(marker8)){
                                    intent.putExtra("data",hostModelList.get(7).getUsername());
                                }

                                else if (marker.equals(marker9)){
                                    intent.putExtra("data",hostModelList.get(8).getUsername());
                                }



                                intent.putExtra("distance",String.valueOf(distance));
                                intent.putExtra("from","near_by");
                                // Returning true below stops the map's default marker handling,
                                // which would otherwise move the camera and show an info window.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                return true;
                            }
                        });
                    }
                },4000);
            }
        },1000);

    }

    // index of the next host marker to place (0 to 8)
    int pos = 0;

    /**
     * Places the pin for hostModelList[position]: it downloads the host's profile image off the
     * main thread, builds the icon, adds the marker at a random point within 10 km and then starts
     * the next index. Only one download is in flight at a time, so the pins appear one by one.
     */
    private void setMarker(int position, LatLng center) throws IOException, ExecutionException, InterruptedException {

        class MyAsync extends AsyncTask<String, Void, Bitmap> {


            @Override
            protected Bitmap doInBackground(String... strings) {
                try {
                    // strings[0] is the profile image URL; any IOException here returns null, and
                    // BitmapFactory.decodeStream also returns null when the data is not an image.
                    URL url = new URL(strings[0]);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(input);
                    return bmp;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                super.onPostExecute(bmp);

                MarkerOptions markerOptions = new MarkerOptions();
                // Each pin gets its own random point within 10,000 m of the user's location,
                // independent of the other pins.
                markerOptions.position(getRandomLocation(center,10000));
                // The default icon is used in two cases: no image was downloaded, or
                // createUserBitmap could not build the round icon.
                if(bmp == null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.female));
                } else {
                    Bitmap b = createUserBitmap(bmp);
                    if (b == null){
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.female));
                    }
                    else {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(b));
                    }
                }


                // Keeping each marker in its own field ties marker N to host index N - 1 for the
                // tap handler; a position above 8 adds nothing.
                switch (position){
                    case 0: marker1  = gmap.addMarker(markerOptions);
                        marker1.setVisible(true);

                        break;

                    case 1: marker2  = gmap.addMarker(markerOptions);
                        marker2.setVisible(true);

                        break;

                    case 2: marker3  = gmap.addMarker(markerOptions);
                        marker3.setVisible(true);

                        break;

                    case 3: marker4  = gmap.addMarker(markerOptions);
                        marker4.setVisible(true);

                        break;

                    case 4: marker5  = gmap.addMarker(markerOptions);
                        marker5.setVisible(true);

                        break;

                    case 5: marker6  = gmap.addMarker(markerOptions);
                        marker6.setVisible(true);

                        break;

                    case 6: marker7  = gmap.addMarker(markerOptions);
                        marker7.setVisible(true);

                        break;

                    case 7: marker8  = gmap.addMarker(markerOptions);
                        marker8.setVisible(true);
                        break;

                    case 8: marker9  = gmap.addMarker(markerOptions);
                        marker9.setVisible(true);

                        break;

                    default:

                        break;

                }



                // place the next marker unless the fragment has been stopped
                if (isActive){
                    // Moves the shared pos field on, so the recursion visits 0 to 8 once; after
                    // onStop the chain ends with the pin just placed.
                    pos = pos + 1;

                    if (pos < 9){
                        try {
                            setMarker(pos,center);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        MyAsync myAsync = new MyAsync();

        // Starts the download; position has to stay below hostModelList.size(), which is nine.
        myAsync.execute(hostModelList.get(position).getProfile_image());
    }

    /**
     * Stores the map for the callback, creates the location client and asks for one high-accuracy
     * fix, delivered to mLocationCallback on the calling thread's looper. Without either location
     * permission it returns after creating the client, and no fix arrives.
     */
    private void requestNewLocationData(GoogleMap googleMap){
        googleMap1 = googleMap;
        Log.e("Location 2","request");
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // An interval of 5 ms with a fastest interval of 0 asks for a fix as soon as possible;
        // setNumUpdates(1) ends the updates after the first one.
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        fusedLocationProviderClient = LocationServices.
                getFusedLocationProviderClient(context);

        // if we are not getting the permission
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest,mLocationCallback, Looper.myLooper());




    }

    /**
     * Reverse-geocodes a single result in English and saves city, state, country and is_asia to
     * shared preferences, where onCreateView reads is_asia on the next visit. If the geocoder
     * finds nothing, fetchLocation's web lookup is used instead; an IOException is only logged and
     * no fallback runs.
     */
    private void getTheAddress(double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0){

                String address, city, state, country, pincode, z_pincode, Area;
                address = addresses.get(0).getAddressLine(0);
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();
                country = addresses.get(0).getCountryName();
                z_pincode = addresses.get(0).getPostalCode();
                Area = addresses.get(0).getFeatureName();

                Log.e("Location address",address);


                // The same preferences file that onCreateView reads.
                SharedPreferences pref = context.getSharedPreferences(Constants.share_name, 0); // 0 - for private mode

                SharedPreferences.Editor editor = pref.edit();


                editor.putString("city", city);
                editor.putString("state", state);
                editor.putString("country", country);
                // commit writes synchronously before is_asia is written in a separate edit.
                editor.commit();

                // Only India or Pakistan, compared without regard to case, set is_asia to true;
                // any other country sets it to false.
                if (country.equalsIgnoreCase("India") || country.equalsIgnoreCase("Pakistan")){

                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putBoolean("is_asia", true);
                    editor1.commit();
                }

                else {
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putBoolean("is_asia", false);
                    editor2.commit();
                }


            }
            else {
                 fetchLocation(latitude, longitude);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous fallback: asks the backend API through Retrofit for the address at these
     * coordinates, and its callback applies the same preferences update as getTheAddress.
     */
    private void fetchLocation(final double latitude, final double longitude) {

        Call<LocationAddressModel> call = RetrofitClientInstance
                .getInstance()
                .getMyApi()
                .fetchLocation(String.valueOf(latitude),String.valueOf(longitude));

        call.enqueue(new Callback<LocationAddressModel>() {
            @Override
            public void onResponse(Call<LocationAddressModel> call, Response<LocationAddressModel> response) {

                if (response.code() == 200 && !response.toString().equalsIgnoreCase("")){
                    Log.e(" address",response.body().toString());


                    // When the response has no city, the state district takes its place.
                    if (response.body().getAddress().getCity() == null){
                        city = response.body().getAddress().getState_district();
                    }
                    else {
                        city = response.body().getAddress().getCity();
                    }

                    // These assign the fragment's fields, unlike the locals in getTheAddress.
                    state = response.body().getAddress().getState();
                    country = response.body().getAddress().getCountry();


                    SharedPreferences pref = context.getSharedPreferences(Constants.share_name, 0); // 0 - for private mode

                    SharedPreferences.Editor editor = pref.edit();

                    editor.putString("city", city);
                    editor.putString("state", state);
                    editor.putString("country", country);
                    editor.commit();


                    if (country.equalsIgnoreCase("India") || country.equalsIgnoreCase("Pakistan")){

                        SharedPreferences.Editor editor1 = pref.edit();
                        editor1.putBoolean("is_asia", true);
                        editor1.commit();
                    }

                    else {
                        SharedPreferences.Editor editor2 = pref.edit();
                        editor2.putBoolean("is_asia", false);
                        editor2.commit();
                    }


                }
                else {
                    // A reply other than 200 only shows a generic toast; the saved place keeps its
                    // previous values.
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LocationAddressModel> call, Throwable t) {
                // A transport failure shows the error message as a toast.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by ConnectionReceiver. Going offline shows the blocking dialog; coming back online
     * dismisses it only if it has been shown at least once, and isSnack stays true after that.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        NearBy_Fragment.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                builder.dismiss();
            }


        } else {
            isSnack = true;
            showInternetDialog();
        }
    }

    /**
     * The dialog cannot be cancelled by touching outside it or by pressing back, so only
     * onNetworkChange(true) removes it.
     */
    private void showInternetDialog() {
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.no_internet_dialog);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Registers only on API 24 and higher; unRegisterBroadcast makes the same check, so the two
     * calls stay paired.
     */
    protected void registerBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.registerReceiver(broadcastReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    // unregister broadcast receiver
    protected void unRegisterBroadcast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        context.unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e("android", "start");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters on every pause to match the registration in onResume, so the receiver listens
     * only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }

    /**
     * Also marks the near-by page as active in BaseActivity and reloads AGApplication.BASE_URL
     * from preferences, using a built-in default when none is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast();
        BaseActivity.isNearByPage = true;
        AGApplication.BASE_URL = context.getSharedPreferences(Constants.share_name, 0).getString("BASE_URL","http://backend.example/");
    }

    /**
     * Returns a uniformly random point within radius metres of point, using a flat approximation
     * suited to short distances.
     */
    public LatLng getRandomLocation(LatLng point, int radius) {


        double x0 = point.latitude;
        double y0 = point.longitude;

        Random random = new Random();

        // Convert radius from meters to degrees
        double radiusInDegrees = (radius + 2) / 111000f;

        // The square root of u spreads points evenly over the disc's area instead of crowding them
        // at the centre; t is an evenly spread angle.
        double u = random.nextDouble();
        double v = random.nextDouble();
        double w = radiusInDegrees * Math.sqrt(u);
        double t = 2 * Math.PI * v;
        double x = w * Math.cos(t);
        double y = w * Math.sin(t);

        // Adjust the x-coordinate for the shrinking of the east-west distances
        double new_x = x / Math.cos(Math.toRadians(x0));

        // y is added to the latitude and the widened x to the longitude.
        double foundLatitude = y + x0;
        double foundLongitude = new_x + y0;
        LatLng randomLatLng = new LatLng(foundLatitude, foundLongitude);

        Location location = new Location("");
        location.setLatitude(randomLatLng.latitude);
        location.setLongitude(randomLatLng.longitude);

        return randomLatLng;
    }

    /**
     * Builds a 50 dp square marker icon: the location drawable fills it, and the host photo is
     * drawn in a rounded rectangle over its upper part. Any failure is logged and the bitmap drawn
     * so far is returned, or null if it could not be created; setMarker treats null as a reason to
     * use the default icon.
     */
    private Bitmap createUserBitmap(Bitmap bmpImg) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(dp(50), dp(50), Bitmap.Config.ARGB_8888);
            result.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(result);
            Drawable drawable = context.getResources().getDrawable(R.drawable.location);
            drawable.setBounds(0, 0, dp(50), dp(50));
            drawable.draw(canvas);

            Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF bitmapRect = new RectF();
            canvas.save();

            if (bmpImg != null) {
                BitmapShader shader = new BitmapShader(bmpImg,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                // Scales the photo so its width spans 35 dp. Example: density 2 and a 200 px wide
                // image give dp(35) = 70 and a scale of 0.35. Because postScale comes after
                // postTranslate, the 5 dp shift is scaled as well.
                float scale = dp(35) / (float) bmpImg.getWidth();
                matrix.postTranslate(dp(5), dp(5));
                matrix.postScale(scale, scale);
                roundPaint.setShader(shader);
                shader.setLocalMatrix(matrix);
                // The photo shows only inside this area, from (10, 5) to (40, 40) dp, with 18 dp
                // corners.
                bitmapRect.set(dp(10),dp(5),dp(40),dp(40));
                canvas.drawRoundRect(bitmapRect, dp(18), dp(18), roundPaint);


            }
            canvas.restore();
            try {
                canvas.setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.female));
            } catch (Exception e) {}

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts dp to pixels by rounding density times value up. Example: density 2.75 and 35 dp
     * give 96.25, so 97 px; 0 returns 0 at once.
     */
    public int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(getResources().getDisplayMetrics().density * value);
    }

    /**
     * Clearing isActive ends setMarker's chain, and nothing in this class sets it back to true, so
     * the chain does not resume after a restart.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }
}
