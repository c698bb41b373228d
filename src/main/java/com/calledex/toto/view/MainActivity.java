/*
 * The home screen: it gets one location fix, reverse-geocodes it to choose between a country-local
 * mode and a global mode, then loads host profiles from the backend into a two-column grid and a
 * horizontal story strip. Control runs from the location callbacks to getTheAddress or
 * fetchLocation, then to fetchCountryList and getBlockList, then to fetchHostList and
 * fetchHostStoryList. Those fill the grid through setUpdatedProfileList and setProfileStatus, and
 * the strip through setUpdatedStoryRecycler. State is shared through SharedPreferences keys such
 * as profile_type, is_asia, country, iso, final_host_list and final_story_list, and through
 * several static lists and flags. It also keeps an unread-chat badge in sync with Firebase and
 * shows a blocking dialog while the network is down.
 */
package com.calledex.toto.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.haipq.android.flagkit.FlagImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.RoomDatabase.Entity.MessageCounter;
import com.calledex.toto.adapter.CustomAdapterStory;
import com.calledex.toto.adapter.CustomRecommendedProfileAdapter;
import com.calledex.toto.adapter.DialogRecommendedProfileAdapter;
import com.calledex.toto.model.ApiResultModel.DiamondsResponseModel;
import com.calledex.toto.model.ApiResultModel.FileModel;
import com.calledex.toto.model.ApiResultModel.HostListModel;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.model.ApiResultModel.LocationAddressModel;
import com.calledex.toto.model.ApiResultModel.OfflineModeProfile;
import com.calledex.toto.model.ApiResultModel.ResponseModel;
import com.calledex.toto.model.ApiResultModel.VipResponseModel;
import com.calledex.toto.model.FireBaseUsers;
import com.calledex.toto.model.VideoShowModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.user_Live_Video.demo.MainAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing ConnectionReceiver.ReceiverListener is what lets the receiver created in onResume
 * call onNetworkChange with every connectivity change.
 */
public class MainActivity extends BaseActivity implements ConnectionReceiver.ReceiverListener  {
    String TAG = "MyFirebaseMsgService";
    /**
     * Gets the fix asked for by requestNewLocationData. It only geocodes while country_called is
     * true. getTheAddress clears that flag as its first step, so later fixes are logged but
     * skipped until onResume sets it again.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            Log.e("Location 1",location.toString() +"--" +country_called);
            if(country_called)
            getTheAddress(location.getLatitude(),location.getLongitude());
        }
    };
    BroadcastReceiver broadcastReceiver;
    private View rootView;
    /**
     * Holds "True" or "False" and is sent to the host-list endpoint as the global/local switch.
     * getTheAddress also writes lowercase "true"/"false", which works because every reader
     * compares with equalsIgnoreCase.
     */
    String is_global = "False";
    /**
     * Static, so it outlives this instance. It decides whether a location result still triggers
     * reverse geocoding, and it is reset to true on every onResume.
     */
    static boolean country_called = true;
    LinearLayout global_user_click_image;
    public static int footer_flag;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    public static LinearLayout btn_focus;
    public static LinearLayout btn_unfocus;
    /**
     * The one dialog that onBackPressed and onNetworkChange look at. showInternetDialog replaces
     * it with the no-internet dialog, onResume creates a plain one when it is null, and onDestroy
     * clears it.
     */
    public static Dialog builder;
    /**
     * Last connectivity state reported through onNetworkChange; it is static, so other screens
     * read the same value.
     */
    public static boolean isConnected;
    public static boolean is_vip;
    ImageView mine_icon_image;
    ImageView live_icon_image;
    ImageView chat_icon_image;
    ImageView popular_icon_image;
    private CustomAdapterStory horizontalAdapter;
    private RecyclerView horizontal_recycler_view;
    CustomRecommendedProfileAdapter recommAdapter;
    private final static int LOCATION_SETTINGS_REQUEST = 80;
    private TextView global_user_city_text;
    RecyclerView recomm_profile_list_view;
    /**
     * Read from preferences with a default of 1. fetchVipDays resets the stored value to 0 once
     * the account turns out to be VIP.
     */
    private int msg_counter;
    private boolean chat_avail=false;
    private boolean is_called = false;
    private List<VideoShowModel> videoItems;
    private DialogRecommendedProfileAdapter recommDialogAdapter;
    private boolean mIsInChat;
    SharedPreferences sharedPreferences;
    private String country, city,state,iso,iso_country;
    private RequestParams params1;
    private String video_show_list;
    private MainAdapter mainAdapter;
    private List<HostModel>hostModelList;
    /**
     * Static lists shared with other screens. chatList is rebuilt from the chatList node on every
     * snapshot that getBlockList's listener receives.
     */
    public static List<String> messageCounterList;
    private FirebaseDatabase firebaseDatabase;
    public static String userId;
    Context context;
    private int index;
    private Boolean is_asia;
    /**
     * Target ids of every conversation under chatList/<userId>, collected in getBlockList after
     * the blocked ids have loaded.
     */
    public static ArrayList<String> chatList = new ArrayList<>();
    private TimeZone tz;
    /**
     * Filled by setProfileStatus. Usernames in the range 40000 to 49999 go to ai_list; every other
     * host goes to online_list or offline_list by its presence flag. The lists are recreated in
     * onResume and setProfileList, so anything that clears them in place needs onResume to have
     * run first.
     */
    public static List<HostModel> online_list,offline_list,ai_list;
    private ArrayList<HostModel> updated_hostList;
    private AsyncHttpClient client;
    private Point p;
    private TextView chat_base_unread_messages;
    private File file;
    private File f;
    private DatabaseReference connections, chatReference;
    private DatabaseReference mDatabase;
    private String zone_Id, global_host_list_data,local_host_story_list_data,global_host_story_list_data,  host_list_data;
    String profile_type;
    public static String diamonds;
    /**
     * Lets the recommendation dialog appear at most once per activity instance.
     * showRecommendDialog sets it to false, so when both host fetches reach their 24-hour check,
     * the second one skips the dialog.
     */
    private boolean is_showing=true;
    /**
     * Static story list, reset in fetchHostList and on swipe refresh, and refilled only from the
     * ai_host_list part of a story response.
     */
    static List<HostModel> hostModelStoryList;
    private int counter=0;
    private LoadingDialog loadingDialog,loadingDialog_host;
    private SharedPreferences.Editor editor;
    private String country_value;
    ArrayList<Bitmap> bmFrame = new ArrayList<>();
    ArrayList<File> photoFile = new ArrayList<>();
    private FlagImageView local_global_flag;
    private ImageView global_flag_image;
    /**
     * Usernames taken from the local block table in getBlockList. Hosts whose username appears
     * here are dropped before the grid and strip are built; while it is empty, nothing is
     * filtered.
     */
    private List<String>blockList = new ArrayList<>();
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Timeout in milliseconds, 40 seconds, for the multipart upload client in saveThumbnail.
     */
    private static final int DEFAULT_TIMEOUT = 40000;
    private FirebaseAuth mauth;
    private PopupWindow changeSortPopUp;
    private DatabaseReference countryCodeReference;
    private SwipeRefreshLayout swipeToRefresh_mainlayout;
    private ShimmerFrameLayout user_recycler_view_shimmer;
    /**
     * Setup order matters. Views are bound first because the later branches call setText and
     * setVisibility on them. Permissions and location requests follow, then preferences and
     * Firebase references, and last the listeners that depend on userId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        // initviews must run right after setContentView, since every view field used below is
        // assigned there.
        initviews();
        rootView = getWindow().getDecorView().getRootView();
        context = getApplicationContext();
        // Page flags used across screens; isMainPage being true is what lets the unread-badge
        // listener at the end of onCreate update the footer badge.
        open_activity = "main";
        isChatPage = false;
        isMainPage = true;
        islivePage = false;
        isMinePage = false;
        isNearByPage = false;
        mauth = FirebaseAuth.getInstance();

        // Requests camera, audio and, on newer API levels, Bluetooth-connect in one dialog; the
        // answer arrives in onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS.
        checkAndRequestPermissions(this);

        // From API 23, fine location is a runtime permission, so it is requested here. The grant
        // comes back as request code 1 and restarts the location chain.
        if (Build.VERSION.SDK_INT >= 23) {
            accessLocationPermission();
        } else {
            getLocationAccess();
        }

        // Checks whether GPS or network location is on, and if neither is, asks the settings
        // client to turn it on. enableLocation then runs the same settings check unconditionally.
        getLocationAccess();
        enableLocation();

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Two routes to one fix: a fresh single high-accuracy update and the cached last location.
        // Whichever geocodes first clears country_called, so the other result is ignored.
        requestNewLocationData();
        getLocation_mine();

        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // Defaults when nothing is stored yet: message counter 1, not VIP, diamond balance "0".
        // The network calls below then refresh the stored VIP and diamond values.
        msg_counter = sharedPreferences.getInt("msg_count", 1);
        is_vip = sharedPreferences.getBoolean("is_vip", false);
        diamonds = sharedPreferences.getString("diamonds", "0");

        SharedPreferences sh = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // A stored empty string falls back to the built-in base URL; any other stored value is
        // used as is. AGApplication.BASE_URL is static and is read again in onStart and onResume.
        String BASE_URL_result = sh.getString("BASE_URL", "http://api.example/");
        if (BASE_URL_result.equalsIgnoreCase("")) {
            AGApplication.BASE_URL = "http://api.example/";
        } else {
            AGApplication.BASE_URL = sh.getString("BASE_URL", "http://api.example/");
        }

        // userId is part of every Firebase path used here (users/<id>, chatList/<id>) and of the
        // API calls. With the empty default, those paths point at an empty child name.
        userId = sh.getString("userId", "");
        iso = sh.getString("iso", "");
        tz = TimeZone.getDefault();
        // Both calls read the context field, so they have to follow the assignment of context
        // above.
        fetchVipDays();
        fetchDiamonds();
        // zone_Id is assigned only for this zone ID, which it maps to Asia/Kolkata. For any other
        // zone it stays null and is passed to getAIChat that way.
        if (tz.getID().equalsIgnoreCase("Asia/Calcutta"))
            zone_Id = "Asia/Kolkata";
        // Sets a first-run marker: AI_flag is written as true the first time and is never reset
        // here.
        boolean is_AI = sh.getBoolean("AI_flag", false);
        if (!is_AI) {
            SharedPreferences.Editor sp = sh.edit();
            sp.putBoolean("AI_flag", true);
            sp.commit();
        }

        // FirebaseAnalytics instance
        FirebaseApp.initializeApp(context);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(true);

        // The database of the secondary Firebase app. Its connections node holds the per-user
        // presence booleans that setProfileStatus reads.
        firebaseDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp);
        connections = firebaseDatabase.getReference().child("connections");
        mDatabase = FirebaseDatabase.getInstance(AGApplication.secondApp).getReference().child("users").child(userId);
        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Object post = snapshot.getValue(Object.class);
                String json = new Gson().toJson(post);
                FireBaseUsers model = new Gson().fromJson(json, FireBaseUsers.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // is_asia defaults to true before any geocoding has run. It is rewritten by getTheAddress
        // and fetchCountryList once the country is known.
        is_asia = sh.getBoolean("is_asia", true);
        if (is_asia) {
            country_value = sh.getString("country", "global");
        } else {
            is_global = "False";
            global_user_city_text.setText(getResources().getString(R.string.global_text));
            country_value = sh.getString("country", "global");
        }
        // Outside the local region the screen is forced into global mode, and profile_type
        // "global" is saved. Inside it, the saved profile_type (default "local") decides between
        // the country name with its iso flag and the "Global" label with the globe image.
        if (!is_asia) {
            global_user_city_text.setText("Global");
            is_global = "True";
            SharedPreferences.Editor editor = sh.edit();
            editor.putString("profile_type", "global");
            editor.commit();
            profile_type = "global";
            global_flag_image.setVisibility(View.VISIBLE);
            local_global_flag.setVisibility(View.GONE);
        } else {
            profile_type = sh.getString("profile_type", "local");
            if (profile_type.equalsIgnoreCase("local")) {
                global_user_city_text.setText(country_value);
                is_global = "False";
                global_flag_image.setVisibility(View.GONE);
                local_global_flag.setVisibility(View.VISIBLE);
                local_global_flag.setCountryCode(iso);
            } else {
                global_user_city_text.setText("Global");
                is_global = "True";
                global_flag_image.setVisibility(View.VISIBLE);
                local_global_flag.setVisibility(View.GONE);
            }
        }
        chatReference = firebaseDatabase.getReference().child("chatList").child(userId);
        hostModelList = new ArrayList<>();
        hostModelStoryList = new ArrayList<>();
        // A pull refreshes the grid from the network, with the current is_global and no loading
        // dialog because the mode argument is not "True". The strip, however, is rebuilt at once
        // from the cached final_story_list, shuffled; with nothing cached, the "[]" default gives
        // an empty strip.
        swipeToRefresh_mainlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hostModelList = new ArrayList<>();
                hostModelStoryList = new ArrayList<>();
                swipeToRefresh_mainlayout.setRefreshing(true);
                fetchHostList(country_value, is_global);
                String updatedhostList = sharedPreferences.getString("final_story_list", "[]");
                List<HostModel> model = Arrays.asList(new GsonBuilder().create().fromJson(updatedhostList, HostModel[].class));
                horizontal_recycler_view.setVisibility(View.VISIBLE);
                Collections.shuffle(model);
                horizontalAdapter = new CustomAdapterStory(model, MainActivity.this);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
                horizontal_recycler_view.setAdapter(horizontalAdapter);
            }
        });
        // Only reports whether an FCM registration token could be fetched; on failure the
        // exception goes to the warning log and nothing else happens.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // The token itself is not written to the log
                Log.e(TAG, "FCM registration token received");
            }
        });

        // The local/global switch is offered only in the local region. Outside it, taps on the
        // location header do nothing.
        global_user_click_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_asia)
                    popUpMenu(new Point(200, 200));
            }
        });
        java.util.Date date = new java.util.Date();
        TimeZone tz = TimeZone.getDefault();
        Log.e("data", "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezone id :: " + tz.getID());
        // Logs the current time with its zone. When the formatted zone name contains "GMT", that
        // text is removed; otherwise "IST" is replaced by a numeric offset.
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSzzz");
        String strDate = sdf3.format(date);
        if (strDate.contains("GMT"))
            Log.e("date 3", String.valueOf(sdf3.format(date).replace("GMT", "")));
        else
            Log.e("date 3", String.valueOf(sdf3.format(date).replace("IST", "+05:30")));

        // Keeps the footer badge equal to the sum of unread counters across all chats, and only
        // while isMainPage is true. Each counter must be a numeric string for Integer.valueOf.
        // Example: counters "40" and "70" give 110, shown as "99+"; a sum of 0 or an empty
        // chatList hides the badge.
        chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                counter = 0;
                if (isMainPage){
                    if (snapshot.getChildrenCount() != 0) {
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            ChatList c_list = ds.getValue(ChatList.class);
                            counter = counter + Integer.valueOf(c_list.getUnread_messages_counter());
                            Log.e("data counter main", c_list.getUnread_messages_counter());

                        }
                        if (counter == 0) {
                            chat_base_unread_messages.setVisibility(View.GONE);

                        } else {
                            if (counter>99){
                                chat_base_unread_messages.setVisibility(View.VISIBLE);
                                chat_base_unread_messages.setText("99+");
                            }else {
                                chat_base_unread_messages.setVisibility(View.VISIBLE);
                                chat_base_unread_messages.setText(String.valueOf(counter));
                            }

                        }
                    } else {
                        chat_base_unread_messages.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }
    /**
     * Uploads one image file as multipart form data, with the username and id fields, to the
     * thumbnail service. On a 2xx reply it parses the body into FileModel and shows either the
     * server message (error set) or a success toast.
     */
    private void saveThumbnail(String username, File file, String id) {
        Log.e("response", username.toString());
        client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);
        params1 = new RequestParams();
        try {
            params1.put("image", file, "image/jpg");
            params1.put("username", username);
            params1.put("id", id);
            Log.e("response", params1.toString());
        } catch (FileNotFoundException e) {
        }
        client.post("https://thumbs.example/yofun/live/uploadThumbnails/", params1, new AsyncHttpResponseHandler() {
            // When the response returned by REST has Http redrurl Code '200'

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    // Passing the body through JSONObject rejects non-JSON replies early: they
                    // land in the JSONException branch and show its message as a toast.
                    String json = new JSONObject(new String(response)).toString();
                    FileModel fileModel = new Gson().fromJson(json, FileModel.class);
                    Log.e("response ", statusCode + fileModel.getUrl());
                    if (fileModel.getError()) {
                        Toast.makeText(MainActivity.this.context, fileModel.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // index++ shows the current value and then increments it, so successive
                        // successful uploads show 0, 1, 2 and so on for this instance.
                        Toast.makeText(MainActivity.this.context, index+++"--"+context.getResources().getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // When Http redrurl Code is '404, 500'
                Log.e("params", params1.toString());
                Log.e("response failure", throwable.getMessage());
                Toast.makeText(MainActivity.this.context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends an AI-chat request with userId, zone_Id, an empty third argument and the geocoded
     * country. The response is not read; only a failure surfaces, as a toast.
     */
    private void getAIChat() {
        Call<ResponseModel> aiChat = RetrofitClientInstance
                .getInstance()
                .getMyApi()
                .getAIChat(userId, zone_Id, "", country);
        aiChat.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                Toast.makeText(MainActivity.this.context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the backend for the diamond balance only when a network is connected, and stores it
     * under the "diamonds" preference. Offline, it just shows a toast.
     */
    private void fetchDiamonds() {
        context = getApplicationContext();
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            Call<DiamondsResponseModel> diamodsResponse = RetrofitClientInstance
                    .getInstance()
                    .getMyApi()
                    .fetchDiamonds(userId);
            diamodsResponse.enqueue(new Callback<DiamondsResponseModel>() {
                @Override
                        public void onResponse(Call<DiamondsResponseModel> call, Response<DiamondsResponseModel> response) {
                    if (response.body() == null) {
                        return;
                    }
                    Log.e("vip response", response.body().toString());
                    if (!response.body().getError()) {
                        // This local shadows the static diamonds field, so only the stored
                        // preference changes here. The static value picks it up when onCreate
                        // reads preferences again.
                        String diamonds = String.valueOf(response.body().getDiamonds());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("diamonds", diamonds);
                        editor.commit();
                    }
                }

                @Override
                public void onFailure(Call<DiamondsResponseModel> call, Throwable t) {

                }
            });
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Uses the context field, so it must run after onCreate has set it. With no active network it
     * does nothing and shows no message.
     */
    private void fetchVipDays() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            Call<VipResponseModel> vips = RetrofitClientInstance
                    .getInstance()
                    .getMyApi()
                    .fetchVipDays(userId);
            vips.enqueue(new Callback<VipResponseModel>() {
                @Override
                public void onResponse(Call<VipResponseModel> call, Response<VipResponseModel> response) {
                    if (response.body() == null) {
                        return;
                    }
                    if (response.body().getError()) {
                        Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // A VIP day count of exactly "0" marks the user non-VIP. Any other value
                        // marks them VIP, resets the stored message counter to 0 and deletes the
                        // stored per-user message counters.
                        if (response.body().getVip_days().equalsIgnoreCase("0")) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("is_vip", false);
                            editor.commit();
                            is_vip = false;
                        } else {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("is_vip", true);
                            editor.putInt("msg_count", 0);
                            editor.commit();
                            is_vip = true;
                            class DeleteMessageCounter extends AsyncTask<Void, Void, Void> {

                                @Override
                                protected Void doInBackground(Void... voids) {

                                    // The Room delete runs in doInBackground because Room rejects
                                    // main-thread queries by default.
                                    DatabaseClient.getInstance(MainActivity.this).getAppDatabase()
                                            .messageCounterDAO()
                                            .deleteMessageCounter();
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                }
                            }
                            DeleteMessageCounter ut = new DeleteMessageCounter();
                            ut.execute();

                        }
                    }
                }

                @Override
                public void onFailure(Call<VipResponseModel> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Shows a cached host list at once and then refreshes it. Local mode in the region reads
     * local_host_list_data; everything else reads global_host_list_data. An empty cache means a
     * fetch with a loading dialog ("True"). A present cache is parsed, host_list then
     * ai_host_list, shown through setProfileList, and followed by a quiet refetch ("False").
     */
    private void fetchData() {
        if (is_asia) {
            if (profile_type.equalsIgnoreCase("local")) {
                host_list_data = sharedPreferences.getString("local_host_list_data", "");
                if (host_list_data.isEmpty()) {
                    is_global = "False";
                    fetchHostList(country_value, "True");
                } else {
                    is_global = "False";

                    // The cache holds HostListModel.toString output, as written by fetchHostList.
                    // Parsing it back with Gson only works while that toString produces JSON
                    // matching the model.
                    HostListModel model = new Gson().fromJson(host_list_data, HostListModel.class);
                    hostModelList.addAll(model.getHost_list());
                    hostModelList.addAll(model.getAi_host_list());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("online_list", model.getHost_list().toString());
                    editor.commit();
                    setProfileList(hostModelList);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 1000);

                    fetchHostList(country_value, "False");
                }
            } else {
                global_host_list_data = sharedPreferences.getString("global_host_list_data", "");

                if (global_host_list_data.isEmpty()) {
                    is_global = "True";
                    fetchHostList(country_value, "True");
                } else {
                    is_global = "True";
                    HostListModel model = new Gson().fromJson(global_host_list_data, HostListModel.class);
                    hostModelList.addAll(model.getHost_list());
                    hostModelList.addAll(model.getAi_host_list());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("online_list", model.getHost_list().toString());
                    editor.commit();
                    setProfileList(hostModelList);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 1000);
                    fetchHostList(country_value, "False");
                }

            }
        } else {
            global_host_list_data = sharedPreferences.getString("global_host_list_data", "");

            if (global_host_list_data.isEmpty()) {
                is_global = "True";
                fetchHostList(country_value, "True");
            } else {
                is_global = "True";

                HostListModel model = new Gson().fromJson(global_host_list_data, HostListModel.class);
                hostModelList.addAll(model.getHost_list());
                hostModelList.addAll(model.getAi_host_list());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("online_list", model.getHost_list().toString());
                editor.commit();
                setProfileList(hostModelList);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
                fetchHostList(country_value, "False");
            }
        }
    }

    /**
     * Needs fine or coarse location permission and returns quietly without either. A null last
     * location falls back to a fresh single update; otherwise the cached fix is geocoded if
     * country_called still allows it.
     */
    private void getLocation_mine() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                Location location = task.getResult();
                if (location == null) {
                    requestNewLocationData();
                } else {
                    if(country_called) {
                        Log.e("Location 1", location.toString());
                        getTheAddress(location.getLatitude(), location.getLongitude());
                    }

                }
            }
        });
    }

    /**
     * Asks for exactly one high-accuracy update: setNumUpdates(1) ends the request after the first
     * fix, so the 5 ms interval and 0 ms fastest interval only affect how soon it arrives. The
     * callback runs on the calling thread's looper, which is the main thread for every caller
     * here.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        Log.e("Location ","request");
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * country_called is cleared before any work, so any further fix that arrives while this runs
     * is not geocoded again. Geocoder is created with Locale.ENGLISH so that country names match
     * the English names compared below.
     */
    private void getTheAddress(double latitude, double longitude) {
        Log.e("Location address",latitude +"--" +longitude);
        country_called=false;
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.ENGLISH);

        try {
            // Returns at most one address. Null or empty results go to the backend lookup in
            // fetchLocation instead. An IOException is only printed, and then neither lookup
            // follows.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();
                country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                Log.e("Location address",address);
                // India and Pakistan are stored as the local region (is_asia true); every other
                // country sets is_asia false. The city, state and country are saved either way,
                // and fetchCountryList later reads them again for its own preference writes.
                if (country.equalsIgnoreCase("India") || country.equalsIgnoreCase("Pakistan")) {
                    is_global = "false";
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("city", city);
                    editor.putString("state", state);
                    editor.putString("country", country);
                    editor.putBoolean("is_asia", true);
                    editor.commit();
                    is_global = "False";
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("city", city);
                    editor.putString("state", state);
                    editor.putString("country", country);
                    editor.putBoolean("is_asia", false);
                    editor.commit();
                    is_global = "true";
                }
                // getBlockList attaches the chat listener that eventually loads hosts.
                // fetchCountryList resolves the iso code and the final local/global display for
                // the same country.
                getBlockList();
                fetchCountryList(addresses.get(0).getCountryName());
            }else{
                fetchLocation(latitude, longitude);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backend reverse geocoding for when the platform Geocoder returns nothing. When the address
     * has no city, the state district is used instead. It saves city, state and country but leaves
     * is_asia to fetchCountryList, and unlike getTheAddress it calls fetchCountryList before
     * getBlockList.
     */
    private void fetchLocation(double latitude, double longitude){
        Call<LocationAddressModel> locationAddressModelCall = RetrofitClientInstance
                .getInstance()
                .getMyApi()
                .fetchLocation(String.valueOf(latitude), String.valueOf(longitude));
        locationAddressModelCall.enqueue(new Callback<LocationAddressModel>() {
            @Override
            public void onResponse(Call<LocationAddressModel> call, Response<LocationAddressModel> response) {
                if(response.code()==200 && !response.toString().equalsIgnoreCase("")) {
                    Log.e(" address", response.body().toString());
                    if(response.body().getAddress().getCity()==null){
                        city = response.body().getAddress().getState_district();
                    }else{
                        city = response.body().getAddress().getCity();
                    }
                    state = response.body().getAddress().getState();
                    country =  response.body().getAddress().getCountry();
                    editor = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).edit();
                    editor.putString("city", city);
                    editor.putString("state", state);
                    editor.putString("country", country);
                    editor.commit();
                    fetchCountryList(country);
                    getBlockList();
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LocationAddressModel> call, Throwable t) {
                Toast.makeText(MainActivity.this.context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up countryCode/<lowercased country>; child "1" of that node holds the iso code, which
     * is saved under "iso" and drives the flag image. Example: "India" reads countryCode/india.
     * The country must be non-null because of toLowerCase. The listener stays attached, so later
     * changes to that node run this logic again.
     */
    private void fetchCountryList(String country) {
        countryCodeReference = firebaseDatabase.getReference().child("countryCode").child(country.toLowerCase(Locale.ROOT));
        countryCodeReference.addValueEventListener(new ValueEventListener() {
            private String version;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.e("snapshot", String.valueOf(snapshot.child("1").getValue()));
                if (snapshot.getChildrenCount() != 0) {
                    editor = sharedPreferences.edit();
                    editor.putString("iso", (String) snapshot.child("1").getValue());
                    editor.commit();
                    iso = iso_country = (String) snapshot.child("1").getValue();
                    // In the local region, the country name and flag are shown only while
                    // profile_type is "local". Elsewhere the stored country becomes "global",
                    // while country_value keeps the real name, which is still sent to the
                    // host-list API.
                    if (country.equalsIgnoreCase("India") || country.equalsIgnoreCase("Pakistan")) {
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        editor2.putString("city", city);
                        editor2.putString("state", state);
                        editor2.putString("country", country);
                        editor2.putBoolean("is_asia", true);
                        editor2.commit();
                        is_asia = true;
                        is_global = "False";
                        if (profile_type.equalsIgnoreCase("local")) {
                            country_value = country;
                            local_global_flag.setVisibility(View.VISIBLE);
                            global_flag_image.setVisibility(View.GONE);
                            local_global_flag.setCountryCode((String) snapshot.child("1").getValue());
                            global_user_city_text.setText(country_value);
                        }
                    } else {
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        editor2.putString("city", city);
                        editor2.putString("state", state);
                        editor2.putString("country", "global");
                        editor2.putBoolean("is_asia", false);
                        editor2.commit();
                        is_asia = false;
                        is_global = "True";
                        country_value = country;
                        local_global_flag.setVisibility(View.GONE);
                        global_flag_image.setVisibility(View.VISIBLE);
                        global_user_city_text.setText(getResources().getString(R.string.global_text));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Each time the chat list changes, it rebuilds chatList, reloads blocked ids from Room, and
     * loads hosts only while is_called is still true. Host loading happens right after this call.
     * fetchHostList clears is_called, so later chat changes refresh chatList and blockList without
     * refetching hosts.
     */
    public void  getBlockList() {
        is_called=true;
        chatReference = firebaseDatabase.getReference().child("chatList").child(userId);
        chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                chatList = new ArrayList<>();
                chatList.clear();
                class GetTasks extends AsyncTask<Void, Void, List<String>> {

                    @Override
                    protected List<String> doInBackground(Void... voids) {

                        List<String> userList = DatabaseClient.getInstance(MainActivity.this.context).getAppDatabase().blockUserDAO().getAllIds(userId);
                        return userList;
                    }

                    @Override
                    protected void onPostExecute(List<String> tasks) {
                        super.onPostExecute(tasks);
                        blockList = tasks;
                            for (DataSnapshot ds : snapshot.getChildren()) {
                                ChatList c_list = ds.getValue(ChatList.class);
                                chatList.add(c_list.getTarget_id());
                            }
                        if (is_called){
                            // splash_called means a fresh network load is wanted. Otherwise both
                            // final_host_list and final_story_list must be cached for the offline
                            // path to run; if either is empty, both lists are fetched again.
                            if (AGApplication.splash_called){
                                swipeToRefresh_mainlayout.setRefreshing(true);
                                fetchHostList(country_value,is_global);
                                fetchHostStoryList(country_value,is_global);
                            }else{
                                String offline_list = sharedPreferences.getString("final_host_list", "");
                                String host_story_list = sharedPreferences.getString("final_story_list", "");
                                if (offline_list.equalsIgnoreCase("") || host_story_list.equalsIgnoreCase("")){
                                    swipeToRefresh_mainlayout.setRefreshing(true);
                                    fetchHostList(country_value,is_global);
                                    fetchHostStoryList(country_value,is_global);
                                }else{
                                    // Offline path: the grid shows the online-plus-AI list saved
                                    // by setProfileStatus, and the strip shows the saved story
                                    // list, shuffled. Neither is filtered again here against the
                                    // newly loaded blockList.
                                    OfflineModeProfile offlineProfile = new Gson().fromJson(offline_list, OfflineModeProfile.class);
                                    recommAdapter = new CustomRecommendedProfileAdapter(offlineProfile.getList_online(), MainActivity.this);
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                                    recomm_profile_list_view.setNestedScrollingEnabled(true);
                                    recomm_profile_list_view.setLayoutManager(gridLayoutManager);
                                    recomm_profile_list_view.setAdapter(recommAdapter);

                                    List<HostModel> updatedhostStoryList = Arrays.asList(new GsonBuilder().create().fromJson(host_story_list, HostModel[].class));
                                    horizontal_recycler_view.setVisibility(View.VISIBLE);
                                    Collections.shuffle(updatedhostStoryList);
                                    horizontalAdapter = new CustomAdapterStory(updatedhostStoryList, MainActivity.this);
                                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                    horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
                                    horizontal_recycler_view.setAdapter(horizontalAdapter);
                                }
                            }
                        }

                    }
                }

                GetTasks gt = new GetTasks();
                gt.execute();
            }
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }



    /**
     * Loads the host grid. It clears splash_called and is_called first, which stops getBlockList
     * from triggering another load. The value argument only controls the loading dialog ("True"
     * shows it, and every exit path dismisses it); the global switch sent to the API is the
     * is_global field.
     */
    private void fetchHostList(String country_value, String value) {
        AGApplication.splash_called = false;
        is_called=false;
        hostModelList = new ArrayList<>();
        hostModelStoryList = new ArrayList<>();
        if (value.equalsIgnoreCase("True")) {
            loadingDialog_host = new LoadingDialog(MainActivity.this);
            loadingDialog_host.loadingAlertDialog(getResources().getString(R.string.please_wait));

        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            Call<HostListModel> HostList = RetrofitClientInstance
                    .getInstance()
                    .getMyApi()
                    .fetchHostList(country_value, is_global);
            HostList.enqueue(new Callback<HostListModel>() {

                @Override
                public void onResponse(Call<HostListModel> call, Response<HostListModel> response) {
                    if (value.equalsIgnoreCase("True")) {
                        loadingDialog_host.dismissDialog();
                    }
                    // A null body or an error response stops the spinner here. On success the
                    // spinner is left running until setProfileStatus finishes and stops it itself.
                    if (response.body() == null) {
                        swipeToRefresh_mainlayout.setRefreshing(false);
                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On a server error, the cached list for the current mode is blanked, so
                    // fetchData fetches again next time. Only global mode also hides the grid and
                    // strip.
                    if (response.body().getError()) {
                        Toast.makeText(MainActivity.this.context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (is_global.equalsIgnoreCase("True")) {
                            editor = sharedPreferences.edit();
                            editor.putString("global_host_list_data", "");
                            editor.commit();
                            recomm_profile_list_view.setVisibility(View.GONE);
                            horizontal_recycler_view.setVisibility(View.GONE);
                        } else {
                            editor = sharedPreferences.edit();
                            editor.putString("local_host_list_data", "");
                            editor.commit();
                        }
                    } else {
                        // A reply without host_list is still cached, but both lists are hidden. A
                        // full reply is cached and shown. fetchData later parses this cache with
                        // Gson, which relies on the model's toString being JSON.
                        if (response.body().getHost_list() == null) {
                            if (is_global.equalsIgnoreCase("True")) {
                                editor = sharedPreferences.edit();
                                editor.putString("global_host_list_data", response.body().toString());
                                editor.commit();
                                recomm_profile_list_view.setVisibility(View.GONE);
                                horizontal_recycler_view.setVisibility(View.GONE);
                            } else {
                                editor = sharedPreferences.edit();
                                editor.putString("local_host_list_data", response.body().toString());
                                editor.commit();
                                recomm_profile_list_view.setVisibility(View.GONE);
                                horizontal_recycler_view.setVisibility(View.GONE);
                            }
                        } else {
                            recomm_profile_list_view.setVisibility(View.VISIBLE);
                            horizontal_recycler_view.setVisibility(View.VISIBLE);
                            if (is_global.equalsIgnoreCase("True")) {
                                editor = sharedPreferences.edit();
                                editor.putString("global_host_list_data", response.body().toString());
                                editor.commit();
                            } else {
                                editor = sharedPreferences.edit();
                                editor.putString("local_host_list_data", response.body().toString());
                                editor.commit();
                            }
                            // host_list first, then ai_host_list, into both lists.
                            // setUpdatedProfileList then filters blocked users and splits the
                            // result by presence.
                            hostModelList.addAll(response.body().getHost_list());
                            hostModelList.addAll(response.body().getAi_host_list());
                            hostModelStoryList.addAll(response.body().getHost_list());
                            hostModelStoryList.addAll(response.body().getAi_host_list());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("online_list", response.body().getHost_list().toString());
                            editor.commit();
                            setUpdatedProfileList(hostModelList, country_value, value);
                            // The recommendation dialog appears on first use (LastConnected 0) or
                            // once at least 86,400,000 ms, which is 24 hours, have passed.
                            // Example: last shown 90,000,000 ms ago, so it shows and the time is
                            // stored; 50,000,000 ms ago, so nothing happens. The check runs 1 s
                            // after the response.
                            long lastConnected = sharedPreferences.getLong("LastConnected", 0);
                            long currentTime = System.currentTimeMillis();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // For first time
                                    // shows dialog and store the current time to check whether 24 hours clears or not
                                    if (lastConnected == 0) {
                                        if (is_showing)
                                            showRecommendDialog(response.body().getAi_host_list());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putLong("LastConnected", currentTime);
                                        editor.commit();
                                    } else {
                                        // checks whether the last connection exceeds 24 hours
                                        if (currentTime - lastConnected >= 86400000) {
                                            if (is_showing)
                                                showRecommendDialog(response.body().getAi_host_list());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putLong("LastConnected", currentTime);
                                            editor.commit();
                                        }
                                    }
                                }
                            }, 1000);


                        }
                    }
                }

                @Override
                public void onFailure(Call<HostListModel> call, Throwable t) {
                    Toast.makeText(MainActivity.this.context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    swipeToRefresh_mainlayout.setRefreshing(false);
                    if (value.equalsIgnoreCase("True")) {
                        loadingDialog_host.dismissDialog();
                    }
                }

            });
        } else {
            if (value.equalsIgnoreCase("True")) {
                loadingDialog_host.dismissDialog();
            }
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same endpoint and arguments as fetchHostList but builds only the story strip, from
     * ai_host_list. It has its own loadingDialog field, so a popup switch that calls both fetches
     * can show two loading dialogs, each dismissed independently.
     */
    private void fetchHostStoryList(String country_value, String value) {
        if (value.equalsIgnoreCase("True")) {
            loadingDialog = new LoadingDialog(MainActivity.this);
            loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            Call<HostListModel> HostList = RetrofitClientInstance
                    .getInstance()
                    .getMyApi()
                    .fetchHostList(country_value, is_global);
            HostList.enqueue(new Callback<HostListModel>() {

                @Override
                public void onResponse(Call<HostListModel> call, Response<HostListModel> response) {
                    // The refresh spinner stops as soon as this reply arrives, whatever its
                    // content.
                    swipeToRefresh_mainlayout.setRefreshing(false);
                    if (value.equalsIgnoreCase("True")) {
                        loadingDialog.dismissDialog();
                    }
                    if (response.body() == null) {
                        Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same caching rules as fetchHostList, written under the *_story_list_data
                    // keys so the grid cache is left alone.
                    if (response.body().getError()) {
                        Toast.makeText(MainActivity.this.context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (is_global.equalsIgnoreCase("True")) {
                            editor = sharedPreferences.edit();
                            editor.putString("global_host_story_list_data", "");
                            editor.commit();
                            recomm_profile_list_view.setVisibility(View.GONE);
                            horizontal_recycler_view.setVisibility(View.GONE);
                        } else {
                            editor = sharedPreferences.edit();
                            editor.putString("local_host_story_list_data", "");
                            editor.commit();
                        }
                    } else {
                        if (response.body().getHost_list() == null) {
                            if (is_global.equalsIgnoreCase("True")) {
                                editor = sharedPreferences.edit();
                                editor.putString("global_host_story_list_data", response.body().toString());
                                editor.commit();
                                recomm_profile_list_view.setVisibility(View.GONE);
                                horizontal_recycler_view.setVisibility(View.GONE);
                            } else {
                                editor = sharedPreferences.edit();
                                editor.putString("local_host_story_list_data", response.body().toString());
                                editor.commit();
                                recomm_profile_list_view.setVisibility(View.GONE);
                                horizontal_recycler_view.setVisibility(View.GONE);
                            }
                        } else {
                            recomm_profile_list_view.setVisibility(View.VISIBLE);
                            horizontal_recycler_view.setVisibility(View.VISIBLE);
                            if (is_global.equalsIgnoreCase("True")) {
                                editor = sharedPreferences.edit();
                                editor.putString("global_host_story_list_data", response.body().toString());
                                editor.commit();
                            } else {
                                editor = sharedPreferences.edit();
                                editor.putString("local_host_story_list_data", response.body().toString());
                                editor.commit();
                            }
                            // The static story list is cleared so that only AI hosts from this
                            // reply feed the strip.
                            hostModelStoryList.clear();
                            hostModelStoryList.addAll(response.body().getAi_host_list());
                            Log.e("host model 2", is_global + "----" + hostModelStoryList.size() + "--");
                            setUpdatedStoryRecycler(hostModelStoryList);
                            // The same 24-hour recommendation check as in fetchHostList. If the
                            // other fetch has already shown the dialog, is_showing is false and
                            // only the timestamp is rewritten.
                            long lastConnected = sharedPreferences.getLong("LastConnected", 0);
                            long currentTime = System.currentTimeMillis();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // For first time
                                    // shows dialog and store the current time to check whether 24 hours clears or not
                                    if (lastConnected == 0) {
                                        if (is_showing)
                                            showRecommendDialog(response.body().getAi_host_list());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putLong("LastConnected", currentTime);
                                        editor.commit();
                                    } else {
                                        // checks whether the last connection exceeds 24 hours
                                        if (currentTime - lastConnected >= 86400000) {
                                            if (is_showing)
                                                showRecommendDialog(response.body().getAi_host_list());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putLong("LastConnected", currentTime);
                                            editor.commit();
                                        }
                                    }
                                }
                            }, 1000);


                        }
                    }
                }

                @Override
                public void onFailure(Call<HostListModel> call, Throwable t) {
                    Toast.makeText(MainActivity.this.context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    swipeToRefresh_mainlayout.setRefreshing(false);
                    if (value.equalsIgnoreCase("True")) {
                        loadingDialog.dismissDialog();
                    }
                }

            });
        } else {
            if (value.equalsIgnoreCase("True")) {
                loadingDialog.dismissDialog();
            }
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shuffles the passed list in place and drops blocked usernames. The result goes to the
     * adapter and is saved as final_story_list, which getBlockList and swipe refresh parse as a
     * JSON array of HostModel; that relies on the element toString producing JSON.
     */
    private void setUpdatedStoryRecycler(List<HostModel> updatedhostList) {
        horizontal_recycler_view.setVisibility(View.VISIBLE);
        Collections.shuffle(updatedhostList);
        List<HostModel> offlineList = new ArrayList<>();
        if (blockList.size()!=0){
            for (int i = 0; i < updatedhostList.size(); i++) {
                if (!blockList.contains(updatedhostList.get(i).getUsername()))
                    offlineList.add(updatedhostList.get(i));
            }
            horizontalAdapter = new CustomAdapterStory(offlineList, MainActivity.this);
        }else {
            horizontalAdapter = new CustomAdapterStory(updatedhostList, MainActivity.this);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("final_story_list", (blockList.size()!=0 ? offlineList : updatedhostList).toString());
        editor.commit();
        LinearLayoutManager horizontalLayoutManager =
                new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }


    /**
     * Registers the connectivity receiver at runtime only on API 24 and above; on older versions
     * nothing is registered here.
     */
    protected void registerBroadcast() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            this.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Uses the same version guard as registerBroadcast. The field is nulled afterwards so that a
     * second pause does not unregister the same receiver again.
     */
    protected void unRegisterBroadcast() {
        if (broadcastReceiver != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * Clears the static dialog reference so that a dialog tied to this destroyed window is not
     * reused; onResume creates a new one when it is null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        builder = null;
    }

    /**
     * Runs on every return to the screen. It allows one more geocode, makes sure the static dialog
     * exists for onBackPressed, registers a fresh connectivity receiver (unregistered in onPause),
     * and empties the shared presence lists before the next load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        country_called=true;
        if (builder == null) {
            builder = new Dialog(this);
        }
        broadcastReceiver = new ConnectionReceiver(this);
             registerBroadcast();
        online_list = new ArrayList<>();
        offline_list = new ArrayList<>();
        ai_list = new ArrayList<>();
        ai_list.clear();
        online_list.clear();
        offline_list.clear();
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).getString("BASE_URL", "http://api.example/");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The base URL is reloaded from preferences each time the activity starts, so a value
        // changed on another screen applies here.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).getString("BASE_URL", "http://api.example/");
    }

    // Shows the first 6 ai profiles (all of them when fewer) and displayed when user reopens the app after 24 hours
    private void showRecommendDialog(List<HostModel> ai_host_list) {
        // Setting is_showing first keeps any other pending 24-hour check from opening a second
        // dialog.
        is_showing=false;
        // subList is a view backed by the response list, not a copy.
        List<HostModel> ai_list = ai_host_list.subList(0, Math.min(6, ai_host_list.size()));
        // This local Dialog shadows the static builder, so onBackPressed and onNetworkChange do
        // not see it.
        Dialog builder = new Dialog(MainActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //remove background of alert dialog
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.system_recommendation_dialog);
        Button recommend_new_friend_button = builder.findViewById(R.id.recommend_new_friend_button);
        RecyclerView recomm_profile_list_view = builder.findViewById(R.id.recommend_dialog_profile_list_view);
        recommDialogAdapter = new DialogRecommendedProfileAdapter(ai_list, MainActivity.this);
        // Three columns, for a dialog that holds at most six profiles.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recomm_profile_list_view.setNestedScrollingEnabled(true);
        recomm_profile_list_view.setLayoutManager(gridLayoutManager);
        recomm_profile_list_view.setAdapter(recommDialogAdapter);
        recommend_new_friend_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The same request, with request code 1, is made whether or not a rationale is due. The answer
     * is handled by the first case of onRequestPermissionsResult.
     */
    private void accessLocationPermission() {
        int accessLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (accessLocation != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // On a fine-location grant it reruns the full location chain: provider check,
                // single fresh update and last-known fix. A denial only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getLocationAccess();
                        requestNewLocationData();
                        getLocation_mine();
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // The state is checked again here instead of reading grantResults. Camera is checked
            // first, so at most one toast appears even when both are missing.
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Your Audio.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * A provider check that throws counts as disabled. The settings dialog is requested only when
     * both the GPS and network providers are off.
     */
    private void getLocationAccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            enableLocation();
        }
    }

    /**
     * Checks the device settings against a high-accuracy request. setAlwaysShow asks for the
     * dialog to appear even when the user has dismissed it before.
     */
    private void enableLocation() {

        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(3 * 1000)
                .setFastestInterval(1500);

        final LocationSettingsRequest.Builder builder_location = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder_location.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder_location.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    // When the settings can be resolved, the system dialog starts with request
                    // code 80. When settings cannot be changed, nothing is done. A failure to send
                    // the intent is ignored.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(MainActivity.this, LOCATION_SETTINGS_REQUEST);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            }
        });

    }

    /**
     * Passes straight through to the superclass.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * A focusable, 300 px tall popup pinned to the top-right corner that switches between the
     * global and local host lists. Each choice updates the header, reloads the grid and strip with
     * loading dialogs, and saves profile_type so the next onCreate restores that mode.
     */
    private void popUpMenu(Point point) {
        View view = getLayoutInflater().inflate(R.layout.global_user_dialog, null);
        final PopupWindow mpopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, 300, true);
        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
        mpopup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, 0);
        LinearLayout globaluser_dialo = view.findViewById(R.id.globaluser_dialo);
        LinearLayout countryuser_dialo = view.findViewById(R.id.countryuser_dialo);
        TextView country_popup_text = view.findViewById(R.id.country_popup_text);
        TextView global_popup_text = view.findViewById(R.id.global_popup_text);
        FlagImageView popup_flag = view.findViewById(R.id.popUp_menu_local_flag);
        // The local row shows the geocoded country field and the stored iso flag, which are still
        // unset if geocoding has not finished.
        popup_flag.setCountryCode(iso);
        country_popup_text.setText(country);
        globaluser_dialo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                global_user_city_text.setText("Global");
                is_global = "True";
                fetchHostList(country_value, "True");
                fetchHostStoryList(country_value, "True");
                global_flag_image.setVisibility(View.VISIBLE);
                local_global_flag.setVisibility(View.GONE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("profile_type", "global");
                editor.commit();
                mpopup.dismiss();
            }
        });
        countryuser_dialo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                global_user_city_text.setText(country);
                is_global = "False";
                global_flag_image.setVisibility(View.GONE);
                local_global_flag.setVisibility(View.VISIBLE);
                fetchHostList(country_value, "True");
                fetchHostStoryList(country_value, "True");
                local_global_flag.setCountryCode(iso);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("profile_type", "local");
                editor.commit();
                mpopup.dismiss();
            }
        });


    }

    /**
     * Binds every view the activity uses and marks the popular tab as selected in the footer. The
     * unread badge is looked up inside the footer layout.
     */
    private void initviews() {
        global_user_click_image = findViewById(R.id.global_user_click_image);
        global_user_city_text = findViewById(R.id.global_user_city_text);
        popular_icon_image = findViewById(R.id.popular_icon_image);
        popular_icon_image.setImageResource(R.drawable.popular_icon_select);
        live_icon_image = findViewById(R.id.live_icon_image);
        live_icon_image.setImageResource(R.drawable.near_by_icon);
        chat_icon_image = findViewById(R.id.chat_icon_image);
        chat_icon_image.setImageResource(R.drawable.chat_icon);
        mine_icon_image = findViewById(R.id.mine_icon_image);
        mine_icon_image.setImageResource(R.drawable.mine_icon);
        recomm_profile_list_view = findViewById(R.id.recomm_profile_list_view);
        local_global_flag=findViewById(R.id.local_global_flag);
        global_flag_image=findViewById(R.id.global_flag_image);
        recomm_profile_list_view=findViewById(R.id.recomm_profile_list_view);
        horizontal_recycler_view=findViewById(R.id.user_recycler_view);
        swipeToRefresh_mainlayout=findViewById(R.id.swipeToRefresh_mainlayout);
        user_recycler_view_shimmer=findViewById(R.id.user_recycler_view_shimmer);

        RelativeLayout single_footer = (RelativeLayout) findViewById(R.id.main_footer);

        single_footer.findViewById(R.id.menu_footer);

        chat_base_unread_messages = single_footer.findViewById(R.id.chat_base_unread_messages);

    }

    /**
     * Empties the shared presence lists in place, so onResume must have created them first. It
     * then drops blocked usernames before the presence lookup; while blockList is empty, the whole
     * list passes through.
     */
    private void setUpdatedProfileList(List<HostModel> updated_hostList, String iso, String is_global) {
        online_list.clear();
        offline_list.clear();
        ai_list.clear();
        List<HostModel> offlineList = new ArrayList<>();
        if (blockList.size()!=0){
            for (int i = 0; i < updated_hostList.size(); i++) {
                if (!blockList.contains(updated_hostList.get(i).getUsername()))
                    offlineList.add(updated_hostList.get(i));
            }
        }else{
            offlineList.addAll(updated_hostList);
        }

        setProfileStatus(offlineList);
    }

    /**
     * Shuffles the online and AI lists, saves both, and shows the online hosts followed by the AI
     * hosts in a two-column grid. Offline hosts are not shown.
     */
    private void displayProfileStatus() {
        Toast.makeText(context, "" + online_list.size(), Toast.LENGTH_LONG);
        Collections.shuffle(online_list);
        Collections.shuffle(ai_list);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ai_list", ai_list.toString());
        editor.putString("online_list", online_list.toString());
        editor.commit();
        List<HostModel> updated_list = new ArrayList<>();
        updated_list.addAll(online_list);
        updated_list.addAll(ai_list);
        recommAdapter = new CustomRecommendedProfileAdapter(updated_list, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recomm_profile_list_view.setNestedScrollingEnabled(true);
        recomm_profile_list_view.setLayoutManager(gridLayoutManager);
        recomm_profile_list_view.setAdapter(recommAdapter);
    }

    /**
     * Unlike setUpdatedProfileList, this replaces the three shared lists with new ones before
     * filtering blocked users. It is used for the cached-list path in fetchData.
     */
    private void setProfileList(List<HostModel> hostModelList) {
        ai_list = new ArrayList<>();
        online_list = new ArrayList<>();
        offline_list = new ArrayList<>();
        online_list.clear();
        offline_list.clear();
        ai_list.clear();
        updated_hostList = new ArrayList<>();
        if (blockList.size()!=0){
            for (int i = 0; i < hostModelList.size(); i++) {
            if (!blockList.contains(hostModelList.get(i).getUsername()))
                updated_hostList.add(hostModelList.get(i));
        }
        }else{
            updated_hostList.addAll(hostModelList);
        }

        setProfileStatus(updated_hostList);
    }

    /**
     * Splits hosts by presence, then shows online hosts followed by AI hosts. Usernames must parse
     * as integers. Those in 40000 to 49999 go straight to ai_list; each other host costs one
     * presence lookup under connections/<username>. Example: 40001, 40002, 1200, 1300, 1400 gives
     * 2 AI hosts and 3 lookups, and the list appears 1 s after the third answer.
     */
    private void setProfileStatus(List<HostModel> updated_hostList) {
        class SaveData extends AsyncTask<Void, Void, Void> {
            // Presence answers still awaited; the list is shown 1 s after the last one is in.
            final AtomicInteger waiting = new AtomicInteger();
            Runnable showList;

            /**
             * Both answered and onPostExecute run on the main thread, and showList exists only
             * after doInBackground has added every lookup. So whichever of them sees the count
             * reach zero with showList set posts the display, and it is posted once.
             */
            private void answered() {
                if (waiting.decrementAndGet() == 0 && showList != null)
                    new Handler().postDelayed(showList, 1000);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                for (HostModel hostModel : updated_hostList) {
                    int username = Integer.parseInt(hostModel.getUsername());
                    if (username >= 40000 && username <= 49999)
                        ai_list.add(hostModel);
                    else {
                        waiting.incrementAndGet();
                        connections.child(hostModel.getUsername()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // A missing presence node or a false value puts the host in
                                // offline_list. A cancelled lookup is only counted as answered,
                                // and the host appears in no list.
                                if (snapshot.exists()) {
                                    Boolean isOnline = snapshot.getValue(Boolean.class);
                                    if (isOnline)
                                        online_list.add(hostModel);
                                    else offline_list.add(hostModel);
                                } else {
                                    offline_list.add(hostModel);
                                }
                                answered();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                answered();
                            }
                        });
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Stops the spinner, shuffles, and saves the shown list as final_host_list in an
                // OfflineModeProfile with error "false". getBlockList parses it back with Gson,
                // which relies on that model's toString being JSON.
                showList = new Runnable() {
                    @Override
                    public void run() {
                        swipeToRefresh_mainlayout.setRefreshing(false);
                        Collections.shuffle(online_list);
                        Collections.shuffle(ai_list);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.commit();
                        List<HostModel> updated_list = new ArrayList<>();
                        updated_list.addAll(online_list);
                        updated_list.addAll(ai_list);
                        OfflineModeProfile offlineModeProfile = new OfflineModeProfile();
                        offlineModeProfile.setError("false");
                        offlineModeProfile.setList_online(updated_list);
                        editor.putString("final_host_list", offlineModeProfile.toString());
                        editor.commit();
                        recommAdapter = new CustomRecommendedProfileAdapter(updated_list, MainActivity.this);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                        recomm_profile_list_view.setNestedScrollingEnabled(true);
                        recomm_profile_list_view.setLayoutManager(gridLayoutManager);
                        recomm_profile_list_view.setAdapter(recommAdapter);
                    }
                };
                // Covers the case where no lookups were needed, or where all answers came in
                // before this ran, so that answered had no showList to post.
                if (waiting.get() == 0)
                    new Handler().postDelayed(showList, 1000);

            }
        }

        SaveData st = new SaveData();
        st.execute();
    }

    /**
     * Ends the shimmer placeholder and shows the strip in the given order, without shuffling or
     * block filtering.
     */
    private void setStoryRecycler(List<HostModel> updatedhostList) {
        user_recycler_view_shimmer.stopShimmer();
        user_recycler_view_shimmer.setVisibility(View.GONE);
        horizontal_recycler_view.setVisibility(View.VISIBLE);
        CustomAdapterStory horizontalAdapter = new CustomAdapterStory(updatedhostList, MainActivity.this);
        LinearLayoutManager horizontalLayoutManager =
                new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * The superclass handles the back press first. The whole task is then finished unless the
     * static dialog is showing, for example the no-internet dialog. The static builder must be
     * non-null here, which onResume guarantees.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!builder.isShowing()) {
            finishAffinity();
        }
    }

    /**
     * Paired with registerBroadcast in onResume, so the receiver is active only while the screen
     * is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unRegisterBroadcast();
    }

    /**
     * On loss, any showing static dialog is replaced by the non-cancelable no-internet dialog, so
     * each loss ends with that dialog shown. On reconnect, whatever static dialog is current is
     * dismissed.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (!isConnected) {
            if (MainActivity.builder != null && MainActivity.builder.isShowing()) {
                MainActivity.builder.dismiss();
                showInternetDialog();
            } else {
                showInternetDialog();
            }
            Toast.makeText(getApplicationContext(), R.string.internet_notavailable, Toast.LENGTH_SHORT).show();
        } else {
            if (MainActivity.builder != null) {
                MainActivity.builder.dismiss();
            }
        }
    }

    /**
     * Not cancelable by touch or back key, so only onNetworkChange(true) closes it. While it
     * shows, onBackPressed also skips finishAffinity.
     */
    private void showInternetDialog() {
        MainActivity.builder = new Dialog(MainActivity.this);
        //remove background of alert dialog
        MainActivity.builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        MainActivity.builder.setContentView(R.layout.no_internet_dialog);
        //prevent dialogue box from getting dismissed on outside touch
        MainActivity.builder.setCanceledOnTouchOutside(false);
        //prevent  dialogue box from getting dismissed on back key pressed
        MainActivity.builder.setCancelable(false);
        MainActivity.builder.show();
    }

    /**
     * Inserts a message-counter row on a background thread; nothing is returned to the caller.
     */
    public void addMessageCounter(MessageCounter messageCounter) {
        class GetTasks extends AsyncTask<Void, Void, MessageCounter> {

            @Override
            protected MessageCounter doInBackground(Void... voids) {

                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .messageCounterDAO()
                        .insert(messageCounter);
                return null;
            }

            @Override
            protected void onPostExecute(MessageCounter tasks) {
                super.onPostExecute(tasks);
            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }

    /**
     * Sets the stored counter for user_id to the given value on a background thread.
     */
    public void updateMessageCounter(int messageCounter, String user_id) {
        class GetTasks extends AsyncTask<Void, Void, MessageCounter> {

            @Override
            protected MessageCounter doInBackground(Void... voids) {

                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .messageCounterDAO()
                        .update(messageCounter, user_id);
                return null;
            }

            @Override
            protected void onPostExecute(MessageCounter tasks) {
                super.onPostExecute(tasks);
            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }

    /**
     * Requests the missing camera and audio permissions. On API 31 and above, Bluetooth-connect is
     * added without a grant check, so there the list is never empty: the request is always made
     * and false is returned.
     */
    public boolean checkAndRequestPermissions(final Activity context) {
        int Camera_permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int Audio_permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Camera_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (Audio_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Matches running services against the given class by fully qualified class name and returns
     * true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void FetchVideo() {
    }
}
