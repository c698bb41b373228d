package com.calledex.toto.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.calledex.toto.rtm.AGApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's one Retrofit client on the server named by AGApplication.BASE_URL. It is built again
 * when BASE_URL has changed since the last build.
 */
public class RetrofitClientInstance {

    private static RetrofitClientInstance instance;

    private final String baseUrl;

    private final Api myApi;

    private RetrofitClientInstance(String baseUrl) {
        this.baseUrl = baseUrl;
        // Scalars first, so the @Body String endpoints send their JSON text as it is; every other
        // body and answer goes through Gson. Callbacks run on the main thread, where they touch views.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        myApi = retrofit.create(Api.class);
    }

    public static synchronized RetrofitClientInstance getInstance() {
        if (instance == null || !instance.baseUrl.equals(AGApplication.BASE_URL)) {
            instance = new RetrofitClientInstance(AGApplication.BASE_URL);
        }
        return instance;
    }

    public Api getMyApi() {
        return myApi;
    }
}
