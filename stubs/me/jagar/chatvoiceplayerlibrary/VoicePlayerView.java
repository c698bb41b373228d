// Stands in for the chat voice player library's VoicePlayerView (me.jagar.chatvoiceplayerlibrary, not
// served): a play/pause button and a progress bar that play an audio file or URL through MediaPlayer.
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * A plain ProgressBar stands in for the library's draggable SeekBar, so the listener cannot seek.
 * No elapsed-time text or share button is built. The styling attributes in attrs go to
 * LinearLayout but are never read here, whereas the library applies its colour and visibility
 * attributes.
 */
public class VoicePlayerView extends LinearLayout {
    private final ImageButton playPause;
    private final ProgressBar progress;
    private String path;
    private MediaPlayer player;
    private boolean prepared;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                progress.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playPause = new ImageButton(context);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** The audio to play: a file path or a URL. */
    public void setAudio(String audioPath) {
        release();
        path = audioPath;
        progress.setProgress(0);
    }

    private void togglePlay() {
        if (path == null) return;
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
            } catch (IOException e) {
                release();
                return;
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    progress.setMax(mp.getDuration());
                    start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playPause.setImageResource(android.R.drawable.ic_media_play);
                    progress.setProgress(0);
                }
            });
            player.prepareAsync();
        } else if (!prepared) {
            return;
        } else if (player.isPlaying()) {
            player.pause();
            playPause.setImageResource(android.R.drawable.ic_media_play);
        } else {
            start();
        }
    }

    private void start() {
        player.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        handler.post(updateProgress);
    }

    private void release() {
        handler.removeCallbacks(updateProgress);
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
        playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
