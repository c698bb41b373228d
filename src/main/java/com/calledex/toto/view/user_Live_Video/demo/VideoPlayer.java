/*
 * Drives a MediaPlayer through its prepare, play, pause, stop and release steps for one
 * TextureView, keeping its own state number so each MediaPlayer call is made only from states this
 * class allows. setTextureView routes surface events here; each available SurfaceTexture becomes a
 * Surface that is attached to the player once both exist, whichever comes first. The expected call
 * order is reset, setDataSource, then prepare, with playback beginning asynchronously once the
 * player reports it is prepared unless pause, stop or a failure cleared the pending start. While
 * playing, a main-looper Handler reports progress every 500 ms, and each path that leaves playing
 * removes that callback.
 */
package com.calledex.toto.view.user_Live_Video.demo;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video at a time through the shared MediaPlayer into a TextureView, and reports its
 * state to one listener. The MediaPlayer is static: the feed pauses and releases it directly. A
 * released player is dropped (set to null), never reused; a new one is made on the next data
 * source.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {

    /**
     * Static, so every VideoPlayer instance shares it; release() releases and nulls it, and
     * setDataSource() creates a new one only when it is null.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * These numbers are this class's own record of the player's state; start(), stop() and
     * prepare() check them before calling MediaPlayer.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_ERROR = 7;

    /**
     * Starts at IDLE, and prepare() proceeds only from IDLE, so after a stop, a failure or
     * release's reset to IDLE without a player, the caller must reset() and set a data source
     * before preparing again.
     */
    private int state = STATE_IDLE;
    /**
     * Set by prepare() and by start() during preparation; the prepared callback plays only while
     * it is still true, so pause(), stop(), reset(), release() and failed() all cancel a pending
     * start.
     */
    private boolean playWhenPrepared;
    private TextureView textureView;
    private Surface surface;
    private OnStateChangeListener onStateChangeListener;
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnStateChangeListener {
        void onReset();

        void onRenderingStart();

        void onPause();

        void onStop();

        void onComplete();

        void onProgressUpdate(float progress);
    }

    /**
     * Reports position over duration as a fraction, e.g. 15000 ms into 60000 ms gives 0.25, then
     * reposts itself; the loop ends on the first run where the state is not PLAYING or the player
     * is gone.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING && mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                // A duration of zero or less skips the report to avoid dividing by it, but the
                // loop keeps polling.
                if (duration > 0 && onStateChangeListener != null) {
                    onStateChangeListener.onProgressUpdate(mediaPlayer.getCurrentPosition() / (float) duration);
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
        // A SurfaceTexture that already exists will not trigger the listener again, so the
        // callback is run here to create and attach the Surface now.
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Back to the idle state, ready for a new data source.
     */
    public void reset() {
        // Clearing the progress callback and the pending start first keeps anything from the old
        // source from firing after the reset; with no player the state still returns to IDLE and
        // onReset is still reported.
        handler.removeCallbacks(progressUpdate);
        playWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        state = STATE_IDLE;
        if (onStateChangeListener != null) {
            onStateChangeListener.onReset();
        }
    }

    /**
     * Creates the shared player only when none exists, then installs all four callbacks on every
     * call, so they point at this instance's state and listener even if another VideoPlayer
     * created the player.
     */
    public void setDataSource(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                if (playWhenPrepared) {
                    // The state is PREPARED by now, so start() calls MediaPlayer.start() instead
                    // of deferring again.
                    start();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first-video-frame event is forwarded; returning false leaves every info
                // event otherwise unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onStateChangeListener != null) {
                    onStateChangeListener.onRenderingStart();
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdate);
                // COMPLETED lets a later start() replay without preparing again.
                state = STATE_COMPLETED;
                if (onStateChangeListener != null) {
                    onStateChangeListener.onComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("VideoPlayer", "error " + what + "/" + extra);
                failed();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // A Surface that arrived before this source is attached now; one that arrives later is
        // attached in onSurfaceTextureAvailable.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException | IllegalArgumentException e) {
            Log.e("VideoPlayer", "data source " + path, e);
            // A bad path leaves the state at ERROR with onStop reported, so prepare() does nothing
            // until reset().
            failed();
        }
    }

    /**
     * Prepares the data source in the background and starts playing once it is prepared, unless
     * paused or stopped meanwhile.
     */
    public void prepare() {
        // Only from IDLE: a second prepare() while preparing, or after playback, returns without
        // effect.
        if (mediaPlayer == null || state != STATE_IDLE) {
            return;
        }
        playWhenPrepared = true;
        state = STATE_PREPARING;
        // Returns at once; the prepared listener set in setDataSource moves the state to PREPARED
        // and plays if playWhenPrepared is still true.
        mediaPlayer.prepareAsync();
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        // During preparation start() only requests playback; the prepared callback carries it out.
        if (state == STATE_PREPARING) {
            playWhenPrepared = true;
            return;
        }
        // IDLE, STOPPED and ERROR are excluded, since from those the player would need preparing
        // first; removing any queued progress run before posting keeps a single loop running.
        if (state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            handler.removeCallbacks(progressUpdate);
            handler.post(progressUpdate);
        }
    }

    public void pause() {
        // Clearing the flag also cancels a start still waiting on preparation; onPause is reported
        // even when nothing was playing.
        playWhenPrepared = false;
        handler.removeCallbacks(progressUpdate);
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onPause();
        }
    }

    public void stop() {
        playWhenPrepared = false;
        handler.removeCallbacks(progressUpdate);
        // From STOPPED only reset() followed by a new data source leads back to playback, because
        // prepare() requires IDLE.
        if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_PLAYING
                || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            mediaPlayer.stop();
            state = STATE_STOPPED;
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onStop();
        }
    }

    /**
     * Frees the shared player and this instance's Surface; the next setDataSource() creates a
     * fresh player, and a new Surface comes only from a later onSurfaceTextureAvailable.
     */
    public void release() {
        playWhenPrepared = false;
        handler.removeCallbacks(progressUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        state = STATE_IDLE;
    }

    /**
     * Shared by the error listener and a failed setDataSource(); the listener interface has no
     * error callback, so failure is reported as onStop.
     */
    private void failed() {
        playWhenPrepared = false;
        handler.removeCallbacks(progressUpdate);
        state = STATE_ERROR;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStop();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // If no player exists yet, setDataSource() attaches this Surface later.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the Surface it renders into is released; returning true
        // lets TextureView release the SurfaceTexture itself.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
