package com.calledex.toto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.Service.NewService;
import com.calledex.toto.Service.VideoWorker;
import com.calledex.toto.model.VideoListModel;
import com.calledex.toto.model.VideoShowModel;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.util.Constants;
import com.calledex.toto.view.LoginOption;
import com.calledex.toto.view.MainActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Sets the server address from the BASE_URL setting, loads the video show list that
 * the video feed reads from the "video_show_list" preference, then opens MainActivity for a
 * signed-in user (preference "userId" set) and LoginOption for everyone else.
 */
public class SplashScreen extends AppCompatActivity {

    // Videos of the last video show list; NewService and VideoWorker take a frame of each
    public static List<VideoShowModel> videoItems = new ArrayList<>();
    // Usernames of the videos whose frame has been taken, and the frame of each username
    public static List<String> userList = new ArrayList<>();
    public static Map<String, Bitmap> userBitmapList = new HashMap<>();

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();

        sharedPreferences = getSharedPreferences(Constants.share_name, Context.MODE_PRIVATE);
        AGApplication.loadBaseUrl(this);
        // MainActivity then loads the hosts from the server rather than from its cache.
        AGApplication.splash_called = true;

        fetchVideoList();
    }

    private void fetchVideoList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", sharedPreferences.getString("country", ""));
            jsonObject.put("app_name", Constants.app_name.toLowerCase(Locale.ROOT));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<VideoListModel> call = RetrofitClientInstance.getInstance().getMyApi().fetchVideoList(jsonObject.toString());
        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                VideoListModel videoListModel = response.body();
                if (videoListModel != null && videoListModel.getVideoShow() != null) {
                    // Stored as JSON, so User_Video_Fragment reads it back with Gson.
                    sharedPreferences.edit().putString("video_show_list", new Gson().toJson(videoListModel)).apply();
                    videoItems = videoListModel.getVideoShow();
                } else {
                    Log.e("video show", response.toString());
                }
                openNextScreen();
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                Log.e("video show", " response error " + t.toString());
                openNextScreen();
            }
        });
    }

    private void openNextScreen() {
        String userId = sharedPreferences.getString("userId", "");
        Intent intent;
        if (!userId.equalsIgnoreCase("")) {
            intent = new Intent(SplashScreen.this, MainActivity.class);
        } else {
            intent = new Intent(SplashScreen.this, LoginOption.class);
        }
        startActivity(intent);
        finish();

        // A frame of each video of the list is taken in the background, by NewService and VideoWorker.
        startService(new Intent(this, NewService.class).putExtra("INIT_DATA", sharedPreferences.getString("video_show_list", "")));
        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(VideoWorker.class).build());
    }
}
