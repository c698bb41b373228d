/*
 * Launches the splash screen with its static video list emptied, then checks which activity it
 * starts. It opens LoginOption when no userId is stored and MainActivity when one is. For a new
 * user it also checks that the fetched show list is cached as JSON in the prefs and loaded into
 * SplashScreen.videoItems.
 */
package com.calledex.toto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calledex.toto.model.VideoListModel;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.LoginOption;
import com.calledex.toto.view.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Launch: the splash loads the video show list, then opens the screen the sign-in state calls for. */
public class SplashScreenTest extends AppTestBase {

    private Intent launch() {
        // videoItems is static, so it is reset to keep items from an earlier launch out of the
        // size comparison.
        SplashScreen.videoItems = new ArrayList<>();
        return awaitStarted(Robolectric.buildActivity(SplashScreen.class).setup().get());
    }

    @Test
    public void newUser_getsTheVideoListAndGoesToLoginOption() {
        Intent next = launch();

        assertEquals(LoginOption.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        // With the key missing, Gson returns null for the empty string, and the next line fails
        // with a NullPointerException.
        VideoListModel cached = new Gson().fromJson(prefs.getString("video_show_list", ""), VideoListModel.class);
        assertFalse(cached.getVideoShow().isEmpty());
        assertEquals(cached.getVideoShow().size(), SplashScreen.videoItems.size());
        assertEquals(cached.getVideoShow().get(0).getVideo(), SplashScreen.videoItems.get(0).getVideo());
    }

    @Test
    public void signedInUser_goesToMainActivity() {
        // Only userId is written, and this is enough to send the launch to MainActivity.
        context.getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE).edit().putString("userId", "1000001").commit();

        Intent next = launch();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
