/*
 * Walks the static video list held by SplashScreen, takes one still frame from each video's source
 * and records the username and frame in SplashScreen's shared list and map. A second, private
 * method posts an image file to the profile-picture endpoint with AsyncHttpClient and reports the
 * result in a toast.
 */
package com.calledex.toto.Service;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calledex.toto.R;
import com.calledex.toto.SplashScreen;
import com.calledex.toto.model.ApiResultModel.FileModel;
import com.calledex.toto.util.Constants;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WorkManager job doing the same thumbnail pass as NewService, on WorkManager's background thread.
 */
public class VideoWorker extends Worker {

    /**
     * Timeout for AsyncHttpClient in milliseconds, so 20 * 1000 is 20 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    private AsyncHttpClient client;
    private File file;
    private RequestParams params1;
    Context context;

    public VideoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Toasts need a Looper, so show it on the main thread
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(getApplicationContext(), "Splash Worker", Toast.LENGTH_SHORT).show());

        // Items are handled one after another on the worker thread, so a slow remote source delays
        // every later one; the list size is read again on each pass.
        for (int i = 0; i < SplashScreen.videoItems.size(); i++) {
            Log.e("response",SplashScreen.videoItems.get(i).getUsername());

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Map<String, String> headers = new HashMap<>();
            retriever.setDataSource(SplashScreen.videoItems.get(i).getVideo(), headers);
            // Asks for the frame at 2 * 1000000 microseconds, the two-second mark;
            // OPTION_CLOSEST_SYNC returns the key frame nearest that time rather than decoding
            // exactly to it.
            Bitmap bitmap = retriever.getFrameAtTime(2 * 1000000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                // Each pass releases its retriever as soon as the bitmap is taken, before the
                // shared collections are touched.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The username and the bitmap go in under the same name, so the list gives the order
            // and the map gives the frame for each name.
            SplashScreen.userList.add(SplashScreen.videoItems.get(i).getUsername());

            SplashScreen.userBitmapList.put(SplashScreen.videoItems.get(i).getUsername(),bitmap);
        }

        return Result.success();
    }

    private void saveThumbnail(String userId){
        client = new AsyncHttpClient();
        client.setTimeout(DEFAULT_TIMEOUT);
        params1 = new RequestParams();

        try {
            // Sent as a multipart field typed image/jpg; if the file cannot be opened, the
            // exception is swallowed and the request still goes out without that field.
            params1.put("image", file, "image/jpg");
            params1.put("username", "1000001");
            params1.put("url", "upload_profile_image");
            Log.e("params", params1.toString());
        } catch (FileNotFoundException e) {
        }

        client.post(Constants.base_url_profile_picture_update, params1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                try {
                    // Passing the body through JSONObject rejects anything that is not a JSON
                    // object, which sends it to the catch branch and its toast instead of to Gson.
                    String response = new JSONObject(new String(res)).toString();

                    Gson gson = new Gson();
                    FileModel fileModel= gson.fromJson(response, FileModel.class);
                    Log.e("response ", statusCode+fileModel.getUrl());
                    // FileModel's error flag picks the toast: the server message on error, the
                    // success string otherwise.
                    if(fileModel.getError()){
                        Toast.makeText(context, fileModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context, context.getResources().getString(R.string.success_update), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e("params",params1.toString());
                Log.e("response failure", throwable.getMessage());
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }
}
