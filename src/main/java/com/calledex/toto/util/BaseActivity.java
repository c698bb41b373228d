package com.calledex.toto.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;

/**
 * Superclass of the tab screens and the Mine screens. The static flags tell which page is open;
 * the pages set them themselves. When the layout includes footer_menu, its four icons open the
 * four tabs: Popular (MainActivity), Live, Chat and Mine. Tapping the tab of the open screen does
 * nothing.
 */
public class BaseActivity extends AppCompatActivity {

    public static String open_activity;
    public static boolean isMainPage, isChatPage, islivePage, isMinePage, isNearByPage;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, so its content view is set by now.
        setFooterTab(R.id.popular_icon_image, MainActivity.class, null);
        setFooterTab(R.id.live_icon_image, User_Live_Video_Activity.class, null);
        setFooterTab(R.id.chat_icon_image, Chat_NearBy_Chat_Activity.class, "chat");
        setFooterTab(R.id.mine_icon_image, Mine_Details_Activity.class, null);
    }

    private void setFooterTab(int iconId, final Class<?> tab, final String position) {
        View icon = findViewById(iconId);
        if (icon == null) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity.this.getClass() == tab) {
                    return;
                }
                Intent intent = new Intent(BaseActivity.this, tab);
                if (position != null) {
                    intent.putExtra("position", position);
                }
                startActivity(intent);
            }
        };
        icon.setOnClickListener(listener);
        // The whole tab, label included, takes the tap.
        ((View) icon.getParent()).setOnClickListener(listener);
    }
}
