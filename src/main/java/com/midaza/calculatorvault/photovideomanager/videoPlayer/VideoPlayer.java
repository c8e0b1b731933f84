/*
 * Builds its own views in the constructor: a full-size SurfaceView with a bottom bar holding a
 * play/pause button, a seek bar and a time label. It listens to both the MediaPlayer and the
 * surface. setSource releases any earlier player, wires the listeners and prepares asynchronously.
 * onPrepared then marks the player ready, sizes the seek bar to the duration and calls start.
 * While the video plays, a main-looper runnable refreshes the seek bar and the time. When the
 * window stops being visible, playback pauses; when the view is detached, the player is released.
 */
package com.midaza.calculatorvault.photovideomanager.videoPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.hidden.grid.listener.VideoPlayerCallback;

import java.util.Locale;

/**
 * Plays one video file over Android's MediaPlayer: a surface, a play/pause button, a seek bar and
 * the time. Playback starts once the source is prepared; each step is reported to the callback.
 */
public class VideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback {

    public MediaPlayer player;
    public Uri source;
    public VideoPlayerCallback callback;
    /**
     * Guards the player calls made outside setSource, since MediaPlayer must finish preparing
     * before start or seekTo. release sets it back to false.
     */
    public boolean prepared;
    public final SurfaceView surfaceView;
    public final ImageButton playPauseButton;
    public final SeekBar seekBar;
    public final TextView timeText;
    /**
     * Bound to the main looper, so progress updates run on the UI thread that owns the views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself only while the player is playing. After a pause or the end of the video
     * the loop stops, and start posts it again.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                seekBar.setProgress(player.getCurrentPosition());
                updateTime();
                if (player.isPlaying()) {
                    // Repeats every 500 ms, so the seek bar and the time refresh twice a second.
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB colour with alpha 0x88: a partly transparent black, so the video shows through the
        // bar.
        controls.setBackgroundColor(0x88000000);
        playPauseButton = new ImageButton(context);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        // Disabled until onPrepared enables it, so a tap cannot reach start before there is
        // anything to play.
        playPauseButton.setEnabled(false);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        controls.addView(playPauseButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the updates that progressUpdater makes itself, which would
                // otherwise seek the player to where it already is.
                if (fromUser && prepared) {
                    player.seekTo(progress);
                    updateTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 lets the seek bar take all the space left between the button
        // and the time label.
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setTextColor(0xFFFFFFFF);
        timeText.setPadding(16, 0, 16, 0);
        controls.addView(timeText);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCallback(VideoPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the file to play and starts preparing it; playback begins when it is prepared.
     */
    public void setSource(Uri source) {
        this.source = source;
        // Releasing before the new player is made means a second call drops the old player and
        // cancels its pending progress updates.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        // If the surface already exists it is attached now; otherwise surfaceCreated attaches it
        // once the surface appears.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            player.setDisplay(surfaceView.getHolder());
        }
        if (callback != null) {
            callback.onPreparing(this);
        }
        // A failure in setDataSource or prepareAsync goes to the callback's onError. The player
        // then stays non-null but unprepared, so start and pause do nothing.
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(this, e);
            }
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void start() {
        // Before preparation this returns quietly instead of putting MediaPlayer into an invalid
        // state.
        if (player == null || !prepared) {
            return;
        }
        player.start();
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        handler.post(progressUpdater);
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        // isPlaying already returns false for a null or unprepared player.
        if (!isPlaying()) {
            return;
        }
        player.pause();
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    public void release() {
        // The pending update is removed first so progressUpdater does not run against a player
        // that is being released.
        handler.removeCallbacks(progressUpdater);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void updateTime() {
        // Needs a non-null player. Each caller reaches this only after checking prepared, or from
        // onPrepared, and prepared is cleared before the player is nulled.
        timeText.setText(format(player.getCurrentPosition()) + " / " + format(player.getDuration()));
    }

    /**
     * Truncates to whole seconds and keeps hours inside the minutes. For example, 125999 ms
     * becomes 125 s, shown as 2:05, and 3725000 ms shows as 62:05.
     */
    public static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        playPauseButton.setEnabled(true);
        // The seek bar's range is the duration in milliseconds, so its progress values pass
        // straight to seekTo.
        seekBar.setMax(mp.getDuration());
        updateTime();
        if (callback != null) {
            callback.onPrepared(this);
        }
        // start is called after prepared is set, because otherwise it would return early.
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the button icon resets. The seek bar keeps its last position, and progressUpdater
        // stops by itself because the player no longer reports playing.
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callback != null) {
            callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        }
        // Returning true tells MediaPlayer the error has been handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) {
            callback.onBuffering(percent);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player may not exist yet when the surface appears; in that case setSource attaches
        // the display later.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaching the display stops the player from drawing to a surface that is gone.
            // surfaceCreated reattaches it when a new surface appears.
            player.setDisplay(null);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE pauses playback. Nothing here resumes it when the view
        // becomes visible again.
        if (visibility != VISIBLE) {
            pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the MediaPlayer when the view leaves its window; setSource must be called again
        // before anything can play.
        release();
    }
}
