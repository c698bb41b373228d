/*
 * A customer service screen made of expandable FAQ rows and a contact entry that opens a mail
 * composer. onCreate binds all views first. It then gives each of the eight header rows a listener
 * that passes that row's answer text, row layout and icon to setView. setView switches between a
 * collapsed style and an expanded style. A connectivity receiver is registered on resume and
 * unregistered on destroy, and it reports network changes that are shown as snackbars.
 */
package com.calledex.toto.view.user_mine.Service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.calledex.toto.R;
import com.calledex.toto.util.ConnectionReceiver;

public class Mine_Customer_Service extends AppCompatActivity implements ConnectionReceiver.ReceiverListener {
    private View root_layout;
    /**
     * Used as the tap target that opens the mail composer.
     */
    private TextView mine_details_aboutMe_edittext;
    private View mine_icon;
    private Context context;
    private ConnectionReceiver broadcastReceiver;
    private boolean isConnected;
    /**
     * These eight rows match, by position, the answer texts and expand icons on the next two
     * lines, and each listener passes one such triple to setView.
     */
    RelativeLayout lorem_ipsum_layout, customer_why_used_layout, customer_i_get_some_layout, customer_it_came_from_layout, faq5, faq6, faq7, faq8;
    TextView lorem_ipsum_service_textview, customer_why_used_textview, customer_i_get_some_textview, customer_it_came_from_textview, ans5, ans6, ans7, ans8;
    ImageView lorem_ipsum_expand, customer_why_used_expand, customer_i_get_some_expand, customer_it_came_from_expand, faq5_expand, faq6_expand, faq7_expand, faq8_expand;
    /**
     * Set on the first disconnect, so the "available" snackbar only follows an outage that was
     * reported.
     */
    private boolean isSnack = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_customer_service);
        getSupportActionBar().hide();
        // Views are bound here, before the listeners below use them.
        initviews();
        // Read only inside the contact click handler, so assigning it after initviews is enough.
        context = getApplicationContext();
        root_layout = findViewById(R.id.service_root_layout);

        broadcastReceiver = new ConnectionReceiver(this);

        lorem_ipsum_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header toggles only its own answer; the other rows keep their state.
                setView(lorem_ipsum_service_textview, lorem_ipsum_layout, lorem_ipsum_expand);
            }
        });

        customer_why_used_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(customer_why_used_textview, customer_why_used_layout, customer_why_used_expand);
            }
        });

        customer_i_get_some_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(customer_i_get_some_textview, customer_i_get_some_layout, customer_i_get_some_expand);
            }
        });

        customer_it_came_from_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(customer_it_came_from_textview, customer_it_came_from_layout, customer_it_came_from_expand);
            }
        });

        faq5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(ans5, faq5, faq5_expand);
            }
        });
        faq6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(ans6, faq6, faq6_expand);
            }
        });

        faq7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(ans7, faq7, faq7_expand);
            }
        });

        faq8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView(ans8, faq8, faq8_expand);
            }
        });

        mine_details_aboutMe_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent emailIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("mailto:" + context.getResources().getString(R.string.contact_us_service)));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Service Report");
                    // If no installed app handles the intent, the exception below is swallowed and
                    // the tap does nothing.
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    // Expands or collapses an answer and updates its row background and icon.
    private void setView(TextView textView, RelativeLayout layout, ImageView expand){
        // The answer's visibility is the only toggle state: VISIBLE means expanded, so the next
        // tap collapses it and any other visibility expands it.
        if (textView.getVisibility() == View.VISIBLE) {
            // Visibility switches to GONE at once, so the shrink toward scale 0 is not seen.
            textView.animate().scaleY(0);
            textView.setVisibility(View.GONE);
            layout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            expand.setBackgroundResource(R.drawable.expand);
        } else {
            // On expand, the answer grows back toward full height from whatever scale the earlier
            // collapse left.
            textView.animate().scaleY(1);
            textView.setVisibility(View.VISIBLE);
            // Expanded rows are tinted off-white and show the compress icon; collapsed rows return
            // to white with the expand icon.
            layout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.offwhite));
            expand.setBackgroundResource(R.drawable.compress);
        }
    }

    private void initviews(){
        lorem_ipsum_layout = findViewById(R.id.lorem_ipsum_layout);
        lorem_ipsum_expand = findViewById(R.id.lorem_ipsum_expand);
        lorem_ipsum_service_textview = findViewById(R.id.lorem_ipsum_service_textview);

        customer_why_used_layout = findViewById(R.id.customer_why_used_layout);
        customer_why_used_expand = findViewById(R.id.customer_why_used_expand);
        customer_why_used_textview = findViewById(R.id.customer_why_used_textview);

        customer_i_get_some_layout = findViewById(R.id.customer_i_get_some_layout);
        customer_i_get_some_expand = findViewById(R.id.customer_i_get_some_expand);
        customer_i_get_some_textview = findViewById(R.id.customer_i_get_some_textview);

        customer_it_came_from_layout = findViewById(R.id.customer_it_came_from_layout);
        customer_it_came_from_expand = findViewById(R.id.customer_it_came_from_expand);
        customer_it_came_from_textview = findViewById(R.id.customer_it_came_from_textview);

        faq5_expand = findViewById(R.id.faq5_expand);
        faq6_expand = findViewById(R.id.faq6_expand);
        faq7_expand = findViewById(R.id.faq7_expand);
        faq8_expand = findViewById(R.id.faq8_expand);

        faq5 = findViewById(R.id.faq5);
        faq6 = findViewById(R.id.faq6);
        faq7 = findViewById(R.id.faq7);
        faq8 = findViewById(R.id.faq8);
        ans5 = findViewById(R.id.ans5);
        ans6 = findViewById(R.id.ans6);
        ans7 = findViewById(R.id.ans7);
        ans8 = findViewById(R.id.ans8);

        // Bound here, but no listener is attached to it in this class.
        mine_icon = findViewById(R.id.mine_icon);
        mine_details_aboutMe_edittext = findViewById(R.id.mine_details_aboutMe_edittext);
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Stored here, but nothing else in this class reads it.
        this.isConnected = isConnected;
        if (isConnected) {
            if (isSnack) {
                Snackbar.make(root_layout, getResources().getString(R.string.internet_available), Snackbar.LENGTH_LONG).show();
            }
        } else {
            isSnack = true;
            // Indefinite, so it stays until the later "available" snackbar replaces it.
            Snackbar.make(root_layout, getResources().getString(R.string.internet_notavailable), Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    protected void registerBroadcast() {
        // Registers only on API 24 and above.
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
        // Setting it to null makes a repeated call skip unregistering.
        broadcastReceiver = null;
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
        // Called on every resume.
        registerBroadcast();
    }
}
