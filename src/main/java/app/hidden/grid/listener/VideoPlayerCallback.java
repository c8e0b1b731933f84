package app.hidden.grid.listener;

import com.midaza.calculatorvault.photovideomanager.videoPlayer.VideoPlayer;

/**
 * Callback of the {@link VideoPlayer}: told of each step of preparing and playing its source.
 */
public interface VideoPlayerCallback {

    void onPreparing(VideoPlayer player);

    void onPrepared(VideoPlayer player);

    void onStarted(VideoPlayer player);

    void onPaused(VideoPlayer player);

    void onBuffering(int percent);

    void onCompletion(VideoPlayer player);

    void onError(VideoPlayer player, Exception e);
}
