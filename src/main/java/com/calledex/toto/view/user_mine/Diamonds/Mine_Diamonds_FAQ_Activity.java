/*
 * Shows a static diamonds FAQ page. onCreate loads the layout, registers a ConnectionReceiver
 * whose callback only records the connection state, and reads the diamonds_300 string into a
 * field. Back opens Mine_Diamonds_Activity with "from" set to "mine", so that screen's own back
 * routing then leads to Mine_Details_Activity.
 */
package com.calledex.toto.view.user_mine.Diamonds;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calledex.toto.R;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.util.ConnectionReceiver;

public class Mine_Diamonds_FAQ_Activity extends BaseActivity implements ConnectionReceiver.ReceiverListener {

    private LinearLayout mine_icon;
    private TextView diamonds_text2;
    private String faq_300;
    private ConnectionReceiver broadcastReceiver;

    private boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_diamonds_faq);
        getSupportActionBar().hide();

        broadcastReceiver = new ConnectionReceiver(this);

        registerBroadcast();

        initViews();
    }

    private void initViews() {
        mine_icon = findViewById(R.id.mine_icon);
        faq_300 = getResources().getString(R.string.diamonds_300);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Mine_Diamonds_FAQ_Activity.this, Mine_Diamonds_Activity.class);
        // The value "mine" selects the branch of Mine_Diamonds_Activity.backPressed that opens
        // Mine_Details_Activity. Without a "from" extra, that method would have no value to route
        // on.
        intent.putExtra("from","mine");
        startActivity(intent);
    }

    /**
     * Only stores the flag; no snackbar or reload follows a change here.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
    }

    protected void registerBroadcast(){
        // Registration happens only on API 24 and above, and unRegisterBroadcast applies the same
        // version check.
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
    }
}
