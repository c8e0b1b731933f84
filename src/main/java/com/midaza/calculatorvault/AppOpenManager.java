/*
 * Counts started activities to tell when the app returns to the foreground, and on that change
 * shows a cached app-open ad over the current activity or, failing that, fetches one for next
 * time. The constructor registers this object for the lifecycle callbacks of every activity in the
 * app, so the counter and currentActivity follow all screens. fetchAd keeps at most one ad in
 * appOpenAd, and the static isShowingAd flag, while true, stops a second show. currentActivity
 * follows started and resumed activities and is cleared when that activity is destroyed.
 */
package com.midaza.calculatorvault;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.midaza.calculatorvault.ads.AdsManager;

import app.base.AppOpenAdCallback;

/**
 * Loads the AdMob app-open ad (unit in the "app_open" pref) and shows it when the app comes back
 * to the foreground, except over the splash, which shows its own ad.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /**
     * While true, showAdIfAvailable skips showing and only calls fetchAd.
     */
    public static boolean isShowingAd = false;

    public AppOpenAd appOpenAd = null;
    public final MyApp myApplication;
    public Activity currentActivity;
    /**
     * Activities between onStart and onStop. Leaving the app takes it to 0; reopening brings it to
     * 1, and that 0-to-1 step is the only one that tries to show the ad.
     */
    public int startedActivities = 0;

    public AppOpenManager(MyApp myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
    }

    public void fetchAd() {
        String adUnitId = MyApp.getPref("app_open");
        // Returns when an ad is already cached or no unit id is set. A load still in progress
        // isn't counted, so a second call before it finishes starts another load.
        if (appOpenAd != null || adUnitId == null || adUnitId.isEmpty()) {
            return;
        }
        AppOpenAd.load(myApplication, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // Caching the ad lets the next foreground change show it without waiting for a
                // load.
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdsManager.showLog("app open ad failed: " + loadAdError.getMessage());
            }
        });
    }

    public void showAdIfAvailable() {
        // Each case that can't show the ad (already showing, nothing cached, splash on top) falls
        // to fetchAd, which returns at once when an ad is already cached.
        if (!isShowingAd && appOpenAd != null && !(currentActivity instanceof SplashActivity)) {
            appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
            appOpenAd.show(currentActivity);
        } else {
            fetchAd();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        startedActivities++;
        // Moving between screens inside the app starts the next activity before stopping the old
        // one, so the count stays above 1 and no ad is shown.
        if (startedActivities == 1) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only cleared when the destroyed activity is the tracked one; a newer activity that was
        // already recorded stays.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
