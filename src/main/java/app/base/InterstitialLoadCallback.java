/*
 * Receives the result of the splash interstitial load. A loaded ad is stored on the activity,
 * given an InterstitialFullScreenCallback and shown at once. A failed load clears the field and
 * falls back to a Unity interstitial whose id comes from the "unity_interstitial" preference.
 */
package app.base;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.midaza.calculatorvault.AppOpenManager;
import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.SplashActivity;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    /**
     * Read by InterstitialFullScreenCallback to reach the splash.
     */
    public final SplashActivity activity;

    public InterstitialLoadCallback(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
        activity.loadUnityInterstitial(MyApp.getPref("unity_interstitial"));
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Log.e("isShowingAd", "OPEN ADD SHOWING 2 : " + AppOpenManager.isShowingAd);

        activity.interstitialAd = interstitialAd;
        // The callback is set before show(), so a failure to show reaches it too.
        activity.interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
        interstitialAd.show(activity);

        Log.e("isShowingAd", "INTERSTITIAL ADS==>>>> : " + activity.interstitialAd);
    }
}
