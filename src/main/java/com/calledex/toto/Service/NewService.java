package com.calledex.toto.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.calledex.toto.SplashScreen;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Started, unbound service. It fills SplashScreen's user list and username-keyed bitmap map from
 * SplashScreen.videoItems.
 */
public class NewService extends Service {
    private String initData;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service is restarted with a null intent
        initData = intent != null ? intent.getStringExtra("INIT_DATA") : null;

        // Opening each remote video waits on the network, so the frames are taken on a thread of
        // their own, off the main thread.
        new Thread(() -> {
            for (int i = 0; i < SplashScreen.videoItems.size(); i++) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Empty header map: the remote source is opened with no extra HTTP headers.
                    Map<String, String> headers = new HashMap<>();
                    retriever.setDataSource(SplashScreen.videoItems.get(i).getVideo(), headers);
                    // getFrameAtTime takes microseconds: 2 * 1000000 = 2,000,000 µs = 2 s.
                    // CLOSEST_SYNC picks the key frame nearest that point.
                    Bitmap bitmap = retriever.getFrameAtTime(2 * 1000000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                    SplashScreen.userList.add(SplashScreen.videoItems.get(i).getUsername());

                    SplashScreen.userBitmapList.put(SplashScreen.videoItems.get(i).getUsername(),bitmap);
                } catch (RuntimeException e) {
                    // A video that can't be opened gets no frame; the others still do.
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // After the process is killed, the system restarts the service and the loop runs again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
