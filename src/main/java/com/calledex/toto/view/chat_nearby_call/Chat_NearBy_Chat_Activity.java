/*
 * Hosts one of three list fragments in a single container and forwards a notification tap to a
 * conversation. onCreate wires the three tab labels to showTab and opens the tab named by the
 * launch extras. On a fresh start only, it then passes the sender extras on to UserChatpage.
 * showTab builds a new fragment on every call and recolours the labels from that fragment's class,
 * so the highlighted label always matches the content shown. The static fields expose the activity
 * and the unread badge to other screens, and each onCreate overwrites them with the newest
 * instance.
 */
package com.calledex.toto.view.chat_nearby_call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calledex.toto.R;
import com.calledex.toto.util.BaseActivity;
import com.calledex.toto.view.MainActivity;

/**
 * The Chat tab screen: three tabs, "Chat" (Chat_Fragment), "Calls" (Calls_Fragment) and
 * "Near by" (NearBy_Fragment). Extra "position" ("chat", "call" or "near_by") picks the tab shown
 * at start. Started from a chat notification (extra "target_id"), it opens that conversation.
 */
public class Chat_NearBy_Chat_Activity extends BaseActivity {

    /**
     * Set to the newest instance in onCreate; the notification intent and the back-press intent
     * are built from it.
     */
    public static Context context;
    // The footer's unread badge; Chat_Fragment keeps it current.
    public static TextView chat_base_unread_messages;

    private TextView chat_tab, calls_tab, near_by_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_near_by_chat);
        getSupportActionBar().hide();
        context = Chat_NearBy_Chat_Activity.this;
        // Marks this screen as the chat page in the state inherited from BaseActivity: the chat
        // flag is true and every other page flag is false.
        open_activity = "chat";
        isChatPage = true;
        isMainPage = false;
        islivePage = false;
        isMinePage = false;
        isNearByPage = false;

        chat_base_unread_messages = findViewById(R.id.chat_base_unread_messages);
        chat_tab = findViewById(R.id.chat_tab);
        calls_tab = findViewById(R.id.calls_tab);
        near_by_tab = findViewById(R.id.near_by_tab);

        chat_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab("chat");
            }
        });
        calls_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab("call");
            }
        });
        near_by_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab("near_by");
            }
        });

        Intent intent = getIntent();
        // A missing extra opens the chat tab, and showTab also falls back to chat for any value it
        // does not recognise.
        String position = intent.getStringExtra("position");
        if (position == null) {
            position = "chat";
        }
        showTab(position);

        // A tapped chat notification carries the sender: open the conversation with them.
        if (savedInstanceState == null && intent.getStringExtra("target_id") != null) {
            // Skipped when the screen is recreated from saved state, so a rotation does not open
            // the conversation a second time; each extra is copied under the same key.
            Intent chat = new Intent(context, UserChatpage.class);
            chat.putExtra("target_name", intent.getStringExtra("target_name"));
            chat.putExtra("target_url", intent.getStringExtra("target_url"));
            chat.putExtra("target_id", intent.getStringExtra("target_id"));
            chat.putExtra("target_firebase_token", intent.getStringExtra("target_firebase_token"));
            chat.putExtra("country", intent.getStringExtra("country"));
            startActivity(chat);
        }
    }

    /**
     * Matching ignores case, so "Call" and "call" both open the calls tab, and anything other than
     * "call" or "near_by" opens chat. A new fragment replaces the current one on every tap, even
     * on the tab already shown, so that tab starts over.
     */
    private void showTab(String tab) {
        Fragment fragment;
        if (tab.equalsIgnoreCase("call")) {
            fragment = new Calls_Fragment();
        } else if (tab.equalsIgnoreCase("near_by")) {
            fragment = new NearBy_Fragment();
        } else {
            fragment = new Chat_Fragment();
        }
        // The chosen tab's label becomes opaque white and the other two grey, decided by the type
        // of the fragment just created.
        chat_tab.setTextColor(fragment instanceof Chat_Fragment ? 0xFFFFFFFF : 0xFF9E9E9E);
        calls_tab.setTextColor(fragment instanceof Calls_Fragment ? 0xFFFFFFFF : 0xFF9E9E9E);
        near_by_tab.setTextColor(fragment instanceof NearBy_Fragment ? 0xFFFFFFFF : 0xFF9E9E9E);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_nearby_container, fragment)
                .commit();
    }

    /**
     * Back always lands on MainActivity and closes this screen, instead of returning to whatever
     * screen lay underneath.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
