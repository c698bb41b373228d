/*
 * Shows the signed-in user's payment history as a list fetched from the backend. onCreate reads
 * the stored user id, sets up the connectivity receiver and the views, then runs one fetch. The
 * Retrofit callback either shows an error toast, an empty-state message or the list, and it stops
 * the loading shimmer only when the reply has no error flag. The list is shown in reverse order,
 * and the raw reply is cached in shared preferences. Network changes only show snackbars and never
 * repeat the fetch, and both the back key and a failed call open the mine details screen.
 */
package com.calledex.toto.view.user_mine.PaymentHistory;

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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.adapter.PaymentHistoryAdapter;
import com.calledex.toto.model.ApiResultModel.PaymentHistoryListModel;
import com.calledex.toto.model.ApiResultModel.PaymentHistoryModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;
import com.calledex.toto.util.Constants;
import com.calledex.toto.util.LoadingDialog;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Mine_Payment_History_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {
    private View root_layout;
    private Context context;
    /**
     * Written by onNetworkChange; nothing else in this class reads it.
     */
    private boolean isConnected;
    private RecyclerView payment_history_recyclerView;
    private ConnectionReceiver broadcastReceiver;
    private PaymentHistoryAdapter paymentHistoryAdapter;
    private LinearLayout mine_icon;
    PaymentHistoryListModel paymentList;
    private LinearLayout payment_history_textview;
    private ShimmerFrameLayout payment_history_shimmer_layout;
    private SharedPreferences sharedPreferences;
    /**
     * Becomes true after the first disconnect, so the "internet available" snackbar appears only
     * after an outage was reported.
     */
    private boolean isSnack = false;
    private String userId;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_payment_history);
        getSupportActionBar().hide();
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        // Empty string when no user id was saved, and that empty value is still sent as the
        // request parameter.
        userId = sharedPreferences.getString("userId", "");

        // Created here, but it is only registered in onResume, and only on API 24 and up.
        broadcastReceiver = new ConnectionReceiver(this);

        root_layout = findViewById(R.id.payment_history_root_layout);
        // Views must be bound before the fetch, because the callback uses the shimmer, list and
        // empty-state views.
        initViews();
        fetchPaymentHistory();
    }

    private void initViews() {
        mine_icon = findViewById(R.id.mine_icon);
        payment_history_recyclerView = findViewById(R.id.payment_history_recyclerView);
        payment_history_textview = findViewById(R.id.payment_history_textview);
        payment_history_shimmer_layout = findViewById(R.id.payment_history_shimmer_layout);
        // The shimmer is the loading placeholder and keeps running until a reply without the error
        // flag arrives.
        payment_history_shimmer_layout.startShimmer();
    }

    private void setPaymentHistory(List<PaymentHistoryModel> historyList){
        // Reverses the list in place, so the adapter shows it back to front: [A, B, C] becomes [C,
        // B, A]. The list object belongs to the reply, so the reply itself is changed.
        Collections.reverse(historyList);
        // Each call builds a new adapter and layout manager rather than updating existing ones.
        paymentHistoryAdapter = new PaymentHistoryAdapter(historyList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        payment_history_recyclerView.setNestedScrollingEnabled(true);
        payment_history_recyclerView.setLayoutManager(mLayoutManager);
        payment_history_recyclerView.setAdapter(paymentHistoryAdapter);
    }

    private void fetchPaymentHistory(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // When offline at launch, only a toast is shown, the shimmer keeps running, and nothing
        // here retries later.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            this.loadingDialog = new LoadingDialog(this);
            RetrofitClientInstance.getInstance().getMyApi().fetchPaymentHistory(userId).enqueue(new Callback<PaymentHistoryListModel>() {
                @Override
                public void onResponse(Call<PaymentHistoryListModel> call, Response<PaymentHistoryListModel> response) {
                    // A reply without a body ends here with a generic toast, and the shimmer stays
                    // visible.
                    if (response.body() == null) {
                        Toast.makeText(Mine_Payment_History_Activity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.e("diamonds response", response.body().toString());
                    // When the backend sets its error flag, its message is toasted and the shimmer
                    // stays on.
                    if (response.body().getError()) {
                        Toast.makeText(Mine_Payment_History_Activity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        payment_history_shimmer_layout.stopShimmer();
                        // INVISIBLE keeps the shimmer's space in the layout instead of collapsing
                        // it.
                        payment_history_shimmer_layout.setVisibility(View.INVISIBLE);
                        if (response.body().getUserPaymentHistoryList().size() == 0){
                            payment_history_textview.setVisibility(View.VISIBLE);
                        }
                        else {
                            payment_history_recyclerView.setVisibility(View.VISIBLE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The reply's toString text is cached before setPaymentHistory
                            // reverses the list.
                            editor.putString("payment_history", response.body().toString());
                            // commit writes synchronously on the calling thread, unlike apply.
                            editor.commit();
                            setPaymentHistory(response.body().getUserPaymentHistoryList());
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentHistoryListModel> call, Throwable t) {
                    Toast.makeText(Mine_Payment_History_Activity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("ContentValuesdata", " response error " + t.toString());
                    // A transport failure sends the user to the details screen; this activity is
                    // not finished.
                    startActivity(new Intent(context, Mine_Details_Activity.class));
                }
            });
        }
        else {
            Toast.makeText(context, getResources().getString(R.string.internet_notavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this activity first, and the details screen is then started as a new
        // activity instead of coming from the back stack.
        startActivity(new Intent(this, Mine_Details_Activity.class));
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG).show();
            }
        } else {
            isSnack = true;
            // Indefinite, so it stays until a later snackbar replaces it.
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    protected void registerBroadcast() {
        // Registration only happens on API 24 and above; on older versions no receiver is
        // registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unRegisterBroadcast() {
        // The same version check keeps unregisterReceiver from running for a receiver that was
        // never registered.
        if (broadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastReceiver);
        }
        // Setting it to null makes any later call skip unregistering.
        broadcastReceiver = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("android", "start");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        registerBroadcast();
        // Reloads the shared base address from preferences on each resume and falls back to a
        // built-in default.
        AGApplication.BASE_URL = getSharedPreferences(Constants.share_name, MODE_PRIVATE).getString("BASE_URL", "http://backend.example/");
    }
}
