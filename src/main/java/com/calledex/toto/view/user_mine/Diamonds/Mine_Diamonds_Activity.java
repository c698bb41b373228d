/*
 * Shows the user's diamond balance and the diamond plans that can be bought. onCreate reads
 * userId, country and is_asia from shared preferences, starts a shimmer placeholder, and starts
 * two independent Retrofit calls. fetchDiamonds writes the balance to the screen and caches it in
 * preferences. fetchDiamondsPackage posts the app name and country as JSON, and a successful reply
 * goes to setDiamondsOffers, which sorts and filters the plans before showing them. Back
 * navigation reads the "from" extra to choose which screen to open. A transport failure in either
 * call opens Mine_Details_Activity.
 */
package com.calledex.toto.view.user_mine.Diamonds;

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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.adapter.DiamondsOfferAdapter;
import com.calledex.toto.model.ApiResultModel.DiamondsPackage.DiamondPlanModel;
import com.calledex.toto.model.ApiResultModel.DiamondsPackage.DiamondsPlanList;
import com.calledex.toto.model.ApiResultModel.DiamondsResponseModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Mine_Diamonds_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {

    private LinearLayout mine_icon;
    /**
     * Static and public, so it keeps the value loaded by the last onCreate. It defaults to true
     * when preferences hold no value, and that default selects the country-specific plans.
     */
    public static boolean is_asia;
    private TextView available_mine_diamonds;
    private Context context;
    private RecyclerView diamonds_offer_recyclerView;
    private DiamondsOfferAdapter diamondsOfferAdapter;
    /**
     * app_Name holds the lowercased Constants.app_name and is compared with each plan's app field.
     */
    private String userId, country, app_Name;
    private Intent intent;
    private Bundle bundle;
    private ConnectionReceiver broadcastReceiver;
    private LoadingDialog loadingDialog;
    private SharedPreferences sharedPreferences;

    private boolean isConnected;
    private View root_layout;
    private boolean isSnack = false;
    private ShimmerFrameLayout diamondsPackageShimmer;
    private ScrollView diamonds_scroll_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_diamonds);
        getSupportActionBar().hide();

        // Created once here; onResume registers it.
        broadcastReceiver = new ConnectionReceiver(this);

        root_layout = findViewById(R.id.diamonds_root_layout);

        context = getApplicationContext();

        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);

        userId = sharedPreferences.getString("userId", "");
        country = sharedPreferences.getString("country", "");
        is_asia = sharedPreferences.getBoolean("is_asia", true);
        // Lowercasing with Locale.ROOT avoids locale-specific case rules, such as the Turkish
        // dotless i, so the name does not change with the device language.
        app_Name = Constants.app_name.toLowerCase(Locale.ROOT);
        initViews();
        intent = getIntent();
        // The extras are kept so that backPressed can pass values such as data or target_id on to
        // the screen it opens.
        bundle = getIntent().getExtras();

        diamondsPackageShimmer = findViewById(R.id.diamondsPackageShimmer);
        // The shimmer runs until the plan list loads successfully; error responses leave it
        // running and the scroll layout hidden.
        diamondsPackageShimmer.startShimmer();
        diamonds_scroll_layout = findViewById(R.id.diamonds_scroll_layout);

        // The balance call and the plans call run at the same time, and either one may finish
        // first.
        fetchDiamonds();

        // The request body looks like {"app_name":"<lowercased app name>","country":"<stored
        // country>"}, with country empty if none is stored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_name", Constants.app_name.toLowerCase(Locale.ROOT));
            jsonObject.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetchDiamondsPackage(jsonObject.toString());
    }

    private void fetchDiamonds() {
        // Uses the application context's connectivity service. When offline, the request is
        // skipped and only a toast is shown.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            loadingDialog = new LoadingDialog(Mine_Diamonds_Activity.this);

            Call<DiamondsResponseModel> diamondsResponseModelCall = RetrofitClientInstance
                    .getInstance().getMyApi().fetchDiamonds(userId);
            diamondsResponseModelCall.enqueue(new Callback<DiamondsResponseModel>() {
                @Override
                public void onResponse(Call<DiamondsResponseModel> call, Response<DiamondsResponseModel> response) {
                    // Only a 200 status counts as success; any other code, including other 2xx
                    // codes, shows the generic error toast and never reads the body.
                    if (response.code() != 200) {
                        Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong_please_try_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("vip response", response.body().toString());
                        if (response.body().getError()) {
                            Toast.makeText(Mine_Diamonds_Activity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The numeric balance becomes text through String.valueOf (250 becomes
                            // "250"). That same string is shown and saved under "diamonds", and
                            // commit writes it to storage before returning.
                            String diamonds = String.valueOf(response.body().getDiamonds());
                            available_mine_diamonds.setText(diamonds);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("diamonds", diamonds);
                            editor.commit();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DiamondsResponseModel> call, Throwable t) {
                    Toast.makeText(Mine_Diamonds_Activity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("ContentValues", " response error " + t.toString());
                    // After the toast, Mine_Details_Activity is opened on top of this screen,
                    // which is left open.
                    startActivity(new Intent(context, Mine_Details_Activity.class));
                }
            });
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * mjsonObject is the JSON string built in onCreate and is passed to the API unchanged.
     */
    private void fetchDiamondsPackage(String mjsonObject) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            loadingDialog = new LoadingDialog(Mine_Diamonds_Activity.this);
            Call<DiamondsPlanList> diamondsPlanListCall = RetrofitClientInstance
                    .getInstance().getMyApi().fetchDiamondPackage(mjsonObject);
            diamondsPlanListCall.enqueue(new Callback<DiamondsPlanList>() {
                @Override
                public void onResponse(Call<DiamondsPlanList> call, Response<DiamondsPlanList> response) {
                    if (response.code() != 200) {
                        Toast.makeText(context, context.getResources().getString(R.string.something_went_wrong_please_try_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("diamonds response", response.body().toString());
                        if (response.body().getError()) {
                            Toast.makeText(Mine_Diamonds_Activity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // INVISIBLE hides the shimmer but keeps its layout space, and the
                            // scroll layout is shown in its place.
                            diamondsPackageShimmer.stopShimmer();
                            diamondsPackageShimmer.setVisibility(View.INVISIBLE);
                            diamonds_scroll_layout.setVisibility(View.VISIBLE);
                            setDiamondsOffers(response.body().getDiamond_plan());
                        }
                    }
                }

                @Override
                public void onFailure(Call<DiamondsPlanList> call, Throwable t) {
                    Toast.makeText(Mine_Diamonds_Activity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("ContentValuesdata", " response error " + t.toString());
                    startActivity(new Intent(context, Mine_Details_Activity.class));
                }
            });
        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        mine_icon = findViewById(R.id.mine_icon);
        available_mine_diamonds = findViewById(R.id.available_mine_diamonds);
    }

    /**
     * Sorts the list in place, ascending by diamond count: for example 500, 100, 250 becomes 100,
     * 250, 500. The filter keeps that order, so the screen lists the smallest plan first.
     */
    private void setDiamondsOffers(List<DiamondPlanModel> plans) {

        Collections.sort(plans, new Comparator<DiamondPlanModel>() {
            @Override
            public int compare(DiamondPlanModel o1, DiamondPlanModel o2) {
                return o1.getDiamonds() - o2.getDiamonds();
            }
        });

        diamonds_offer_recyclerView = findViewById(R.id.diamonds_offer_recyclerView);
        // An empty list shows nothing at all, not even the nothing_to_show toast. That toast
        // appears only when there are plans but none of them pass the filter.
        if (plans.size() > 0) {
            List<DiamondPlanModel> shownPlans = new ArrayList<>();
            for (int i = 0; i < plans.size(); i++) {
                // A plan must match app_Name ignoring case and have display "on". When is_asia is
                // true, its country must match the stored country. Otherwise its country must be
                // "global": for example, {app:"<name>", country:"Global", display:"ON"} is kept.
                if (is_asia) {
                    if (plans.get(i).getApp().equalsIgnoreCase(app_Name) && plans.get(i).getCountry().equalsIgnoreCase(country) && plans.get(i).getDisplay().equalsIgnoreCase("on")) {
                        shownPlans.add(plans.get(i));
                    }
                } else {
                    if (plans.get(i).getApp().equalsIgnoreCase(app_Name) && plans.get(i).getCountry().equalsIgnoreCase("global") && plans.get(i).getDisplay().equalsIgnoreCase("on")) {
                        shownPlans.add(plans.get(i));
                    }
                }
            }

            if (shownPlans.size() == 0) {
                Toast.makeText(context, getResources().getString(R.string.nothing_to_show), Toast.LENGTH_LONG).show();
            } else {
                diamondsOfferAdapter = new DiamondsOfferAdapter(shownPlans);
                LinearLayoutManager horizontalLayoutManagaer
                        = new LinearLayoutManager(Mine_Diamonds_Activity.this, LinearLayoutManager.VERTICAL, false);
                diamonds_offer_recyclerView.setNestedScrollingEnabled(true);
                diamonds_offer_recyclerView.setLayoutManager(horizontalLayoutManagaer);
                diamonds_offer_recyclerView.setAdapter(diamondsOfferAdapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Routes on the "from" extra, ignoring case, so every caller must supply one; the FAQ screen
     * passes "mine". "view" passes on data and distance and sets from to "main". "chat" passes on
     * the target fields and country. "call" sets position to "call". "mine" and any unknown value
     * both open Mine_Details_Activity. super is never called, so this activity stays on the back
     * stack.
     */
    private void backPressed() {
        intent = getIntent();
        if (intent.getStringExtra("from").equalsIgnoreCase("main")) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        } else if (intent.getStringExtra("from").equalsIgnoreCase("view")) {
            Intent intent = new Intent(context, UserProfileView.class);
            intent.putExtra("data", (bundle.getString("data")));
            intent.putExtra("distance", (bundle.getString("distance")));
            intent.putExtra("from", "main");
            startActivity(intent);
        } else if (intent.getStringExtra("from").equalsIgnoreCase("chat")) {
            Intent intent = new Intent(context, UserChatpage.class);
            intent.putExtra("target_name", (bundle.getString("target_name")));
            intent.putExtra("target_url", (bundle.getString("target_url")));
            intent.putExtra("target_id", (bundle.getString("target_id")));
            intent.putExtra("target_firebase_token", (bundle.getString("target_firebase_token")));
            intent.putExtra("country", (bundle.getString("country")));
            startActivity(intent);
        } else if (intent.getStringExtra("from").equalsIgnoreCase("call")) {
            Intent intent = new Intent(context, Chat_NearBy_Chat_Activity.class);
            intent.putExtra("position", "call");
            startActivity(intent);
        } else if (intent.getStringExtra("from").equalsIgnoreCase("mine")) {
            Intent intent = new Intent(context, Mine_Details_Activity.class);
            startActivity(intent);
        } else if (intent.getStringExtra("from").equalsIgnoreCase("video")) {
            Intent intent = new Intent(context, User_Live_Video_Activity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, Mine_Details_Activity.class);
            startActivity(intent);
        }
    }

    /**
     * The public method with a single View parameter is the form that a handler named in a
     * layout's android:onClick attribute must have.
     */
    public void call_diamonds_faq(View v) {
        Intent intent = new Intent(Mine_Diamonds_Activity.this, Mine_Diamonds_FAQ_Activity.class);
        startActivity(intent);
    }

    /**
     * Unlike the points screen, a reconnect here only shows a snackbar and reloads nothing.
     * isSnack stays false until the first loss, so the "available" message never appears before
     * any loss.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            isSnack = true;
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }


    /**
     * Registers the receiver built in onCreate for CONNECTIVITY_ACTION, on API 24 and above only.
     */
    protected void registerBroadcast(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android","start");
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
        // The base URL is reloaded from preferences on each resume, with a built-in default used
        // when none is stored.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE)
                .getString("BASE_URL", "http://backend.example/");
    }
}
