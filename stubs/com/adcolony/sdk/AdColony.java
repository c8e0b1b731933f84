// Stand-in for AdColony 4.x com.adcolony.sdk.AdColony: configure succeeds, every interstitial request is not filled.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    private static String appId;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId) {
        AdColony.appId = appId;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions adOptions) {
        if (listener == null) return false;
        // Each request here ends not filled on the main looper, while AdColony fetches a real ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }
}
