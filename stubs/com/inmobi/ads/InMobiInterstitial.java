// Stand-in for the InMobi SDK com.inmobi.ads.InMobiInterstitial: every load ends in onAdLoadFailed (NO_FILL).
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {

    private final long placementId;
    private final InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InMobiInterstitial.this,
                        new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    /**
     * This is always false here, so callers never reach show, while InMobi returns true once an ad
     * has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void show() {
        listener.onAdDisplayFailed(this);
    }
}
