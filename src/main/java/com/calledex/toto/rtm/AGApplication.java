package com.calledex.toto.rtm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.calledex.toto.R;
import com.calledex.toto.util.Constants;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * The app's Application. Holds the server addresses (BASE_URL, CODA_URL), whether the splash screen has run,
 * and the second FirebaseApp whose database holds users, chats and calls.
 */
public class AGApplication extends Application {

    // Server address, ending with "/". Screens reload it from the "BASE_URL" preference.
    public static String BASE_URL;

    public static boolean splash_called;

    public static FirebaseApp secondApp;

    // Address of the Coda (Easypaisa / JazzCash) payment server, ending with "/".
    public static String CODA_URL;

    /**
     * The server comes from the BASE_URL setting and the Coda payment server from CODA_URL; the first
     * start stores the built-in ones there. Read at the app's start and again by the splash screen, as
     * the settings may have changed since.
     */
    public static void loadBaseUrl(Context context) {
        BASE_URL = setting(context, "BASE_URL", R.string.base_url);
        CODA_URL = setting(context, "CODA_URL", R.string.coda_url);
        Constants.base_url_profile_picture_update = BASE_URL + "yofun/mine/upload_profile_image/";
    }

    private static String setting(Context context, String key, int builtIn) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.share_name, MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "");
        if (value.equals("")) {
            value = context.getString(builtIn);
            sharedPreferences.edit().putString(key, value).apply();
        }
        return value;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        loadBaseUrl(this);

        // What the libraries' manifest providers would start: Firebase and WorkManager.
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.google_api_key))
                .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                .setProjectId(getString(R.string.project_id))
                .setDatabaseUrl(getString(R.string.firebase_database_url))
                .build();
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, options);
        }
        if (secondApp == null) {
            secondApp = FirebaseApp.initializeApp(this, options, "secondApp");
        }

        try {
            WorkManager.getInstance(this);
        } catch (IllegalStateException e) {
            // not initialised yet
            WorkManager.initialize(this, new Configuration.Builder()
                    .setDefaultProcessName(getPackageName())
                    .build());
        }

        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(this);
    }
}
