/*
 * Tracks an app-open ad's full-screen lifecycle, keeping the manager's static isShowingAd flag in
 * step with what is on screen and loading a replacement ad once the current one is dismissed.
 */
package app.base;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.midaza.calculatorvault.AppOpenManager;

public class AppOpenAdCallback extends FullScreenContentCallback {

    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(final AppOpenManager appOpenManager) {

        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clears the spent ad before fetchAd runs, so the manager cannot show it again.
        this.appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        this.appOpenManager.fetchAd();
    }


    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        String message = adError.getMessage();
        Log.e("TAG-App Open Ad Fail", message);

    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }

}
