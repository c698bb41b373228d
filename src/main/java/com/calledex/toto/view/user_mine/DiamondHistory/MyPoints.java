/*
 * Loads the signed-in user's points history from the backend and shows it as a list. onCreate
 * reads userId from shared preferences and calls fetchPoints only if a network is up. fetchPoints
 * shows a loading dialog and sends an asynchronous Retrofit request with userId and the device
 * time zone. Its callback either shows the empty-history view, shows a toast, or hands the point
 * list to setPointsDetails. The ConnectionReceiver created in onResume drives onNetworkChange, and
 * onPause and onDestroy unregister it.
 */
package com.calledex.toto.view.user_mine.DiamondHistory;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.adapter.UserPointsAdapter;
import com.calledex.toto.model.DimaondHistory.PointsDetailsModel;
import com.calledex.toto.model.DimaondHistory.UserPointsDetailsModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;

import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the signed-in user's points history, fetched on creation when a network is up and again
 * when the connection comes back.
 */
public class MyPoints extends BaseActivity implements ConnectionReceiver.ReceiverListener {

    private RecyclerView points_details_list_view;

    private UserPointsAdapter recommAdapter;
    private LinearLayout diamond_history_textview;
    private TextView no_transaction_points_textview, my_points_text_chats, my_points_video_count_textview, my_points_private_photos_count, my_points_gifts_count;
    private String userId;
    /**
     * Set to true after a successful load.
     */
    private boolean is_points;
    private LoadingDialog loadingDialog;
    String pointsDetails;
    private SharedPreferences sharedPreferences;
    private ConnectionReceiver broadcastReceiver;
    private Context context;

    private boolean isConnected;
    private View root_layout;
    private boolean isSnack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_my_points);
        getSupportActionBar().hide();
        // Application context, used to build the adapter and to show toasts from the network
        // callback.
        context = getApplicationContext();
        initViews();

        root_layout = findViewById(R.id.points_root_layout);

        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        // If no userId is stored, an empty string is sent to the backend as is.
        userId = sharedPreferences.getString("userId", "");
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first. When offline, nothing is fetched here, and any later load has to come
        // from onNetworkChange.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            fetchPoints();
        }
    }

    private void initViews() {
        no_transaction_points_textview = findViewById(R.id.no_transaction_points_textview);
        points_details_list_view = findViewById(R.id.points_details_list_view);
        diamond_history_textview = findViewById(R.id.diamond_history_textview);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished: it stays on the back stack under
        // the newly started Mine_Details_Activity.
        Intent intent = new Intent(MyPoints.this, Mine_Details_Activity.class);
        startActivity(intent);
    }

    /**
     * A new adapter and layout manager are built on every call, so each fetch replaces the whole
     * list rather than appending to it. A GridLayoutManager with a span count of 1 lays the rows
     * out as a single column.
     */
    private void setPointsDetails(List<PointsDetailsModel> pointsDetailsModels){
        recommAdapter = new UserPointsAdapter(pointsDetailsModels,context);
        GridLayoutManager horizontalLayoutManagaer
                = new GridLayoutManager(MyPoints.this, 1);
        points_details_list_view.setNestedScrollingEnabled(true);
        points_details_list_view.setLayoutManager(horizontalLayoutManagaer);
        points_details_list_view.setAdapter(recommAdapter);
    }

    /**
     * A connection that comes back after a loss re-reads userId and fetches again, so every
     * reconnect reloads the list. isSnack stays false until the first disconnect, so the
     * "available" bar only appears after a loss.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
            userId = sharedPreferences.getString("userId", "");

            if (isSnack) {
                fetchPoints();
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            isSnack = true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    private void fetchPoints() {
        // Each fetch creates its own dialog and stores it in the field, and the callback dismisses
        // whatever dialog the field holds when the response arrives.
        loadingDialog = new LoadingDialog(MyPoints.this);
        loadingDialog.loadingAlertDialog(getResources().getString(R.string.please_wait));

        // The time zone is sent as its ID string, for example "Europe/Berlin", not as an offset.
        TimeZone timezone = TimeZone.getDefault();

        Call<UserPointsDetailsModel> pointsDetailsModelCall = RetrofitClientInstance
                .getInstance().getMyApi().fetchUserPoints(userId,timezone.getID());
        // enqueue does not block; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the view updates inside them are allowed.
        pointsDetailsModelCall.enqueue(new Callback<UserPointsDetailsModel>() {
            @Override
            public void onResponse(Call<UserPointsDetailsModel> call, Response<UserPointsDetailsModel> response) {
                loadingDialog.dismissDialog();
                // Retrofit leaves body() null for non-2xx responses, because their content goes to
                // errorBody(), so these responses end here with a generic toast.
                if (response.body() == null) {
                    Toast.makeText(context, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.e("response", response.body().toString() + "--" + userId);

                // Only the exact message "no points available" counts as an empty history and
                // reveals diamond_history_textview. Any other error message is shown to the user
                // as a toast.
                if (response.body().getError()) {
                    if (response.body().getMessage().equals("no points available")) {
                        diamond_history_textview.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    is_points = true;
                    // The body is turned into a string and parsed back into a new model with Gson,
                    // and the list passed to setPointsDetails comes from that parsed copy.
                    pointsDetails = response.body().toString();
                    UserPointsDetailsModel _pointsDetailsResponseModel =
                            new Gson().fromJson(pointsDetails, UserPointsDetailsModel.class);
                    setPointsDetails(_pointsDetailsResponseModel.getPointDetails());
                    points_details_list_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<UserPointsDetailsModel> call, Throwable t) {
                // Covers transport and conversion failures; the dialog is dismissed first, then
                // the throwable's toString is shown.
                loadingDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Listens for CONNECTIVITY_ACTION only on API 24 (N) and above. On older versions this
     * registration never happens.
     */
    protected void registerBroadcast(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Guarding on null and then clearing the field means that when onPause runs before onDestroy,
     * the receiver is unregistered only once. onResume builds a fresh receiver before it registers
     * again.
     */
    protected void unRegisterBroadcast(){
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
        // The receiver is created here, not in onCreate, so onNetworkChange starts only after the
        // activity resumes; onPause unregisters it.
        broadcastReceiver = new ConnectionReceiver(this);
        registerBroadcast();
        // The static base URL is overwritten from preferences on every resume, and falls back to
        // the built-in default when none is stored.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE)
                .getString("BASE_URL", "http://backend.example/");
    }
}
