/*
 * Ends the life of the interstitial that InterstitialLoadCallback shows on the splash, reaching
 * the activity through that load callback.
 */
package app.base;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.midaza.calculatorvault.SplashActivity;

/**
 * Clears the splash interstitial when shown, dismissed or failing to show; dismissal and failure also
 * move the splash on.
 */
public class InterstitialFullScreenCallback extends FullScreenContentCallback {

    /**
     * Source of the SplashActivity whose interstitialAd field is cleared.
     */
    public final InterstitialLoadCallback loadCallback;

    public InterstitialFullScreenCallback(InterstitialLoadCallback callback) {
        super();
        loadCallback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        SplashActivity splash = loadCallback.activity;
        splash.interstitialAd = null;
        splash.proceedToNextScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        SplashActivity splash = loadCallback.activity;
        splash.interstitialAd = null;
        splash.proceedToNextScreen();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
        // Only the field is cleared here; moving on waits for dismissal, so the splash does not
        // advance while the ad is on screen.
        loadCallback.activity.interstitialAd = null;
    }
}
