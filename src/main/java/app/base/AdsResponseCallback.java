/*
 * Handles the ads-config HTTP reply for the splash screen. On success it copies update versions,
 * update titles, app name, logo and more-app data into the activity's fields and SplashActivity's
 * static fields. It then stores the ad config, starts the ad SDKs, checks screen names, preloads
 * ads and checks for updates, in that order. A transport failure, a non-success status, a null
 * body or any exception while reading the body instead calls proceedToNextScreen, so the splash
 * moves on without config.
 */
package app.base;

import com.midaza.calculatorvault.SplashActivity;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.ads.ResponseAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsResponseCallback implements Callback<ResponseAds> {
    public final SplashActivity activity;

    public AdsResponseCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ResponseAds> call, Throwable t) {
        t.printStackTrace();
        AdsManager.showLog("onFailurdfgdfhse: " + t.getMessage());
        // A network or conversion failure skips all config and goes straight to the next screen.
        activity.proceedToNextScreen();
    }

    @Override
    public void onResponse(Call<ResponseAds> call, Response<ResponseAds> response) {
        try {
            // A non-success status or a null body moves on.
            if (!response.isSuccessful()) {
                activity.proceedToNextScreen();
                return;
            }

            if (response.body() == null) {
                activity.proceedToNextScreen();
                return;
            }

            ResponseAds.Data data = response.body().getData();

            // Version strings are parsed as doubles, with 0.0 when absent: "2.5" gives 2.5 and
            // null gives 0.0. A non-numeric string throws NumberFormatException, which the catch
            // below turns into proceedToNextScreen.
            activity.softVersion = (data.getApp().getSoftUpdate() != null)
                    ? Double.parseDouble(data.getApp().getSoftUpdate())
                    : 0.0;

            activity.forceVersion = (data.getApp().getForceUpdate() != null)
                    ? Double.parseDouble(data.getApp().getForceUpdate())
                    : 0.0;

            activity.specialVersion = (data.getApp().getSpecialUpdate() != null)
                    ? Double.parseDouble(data.getApp().getSpecialUpdate())
                    : 0.0;

            activity.appName = data.getApp().getName();
            activity.logoPath = data.getApp().getLogo();

            activity.forceUpdateMessage = data.getApp().getForceTitle();
            activity.softUpdateMessage = data.getApp().getSoftTitle();
            activity.specialUpdateMessage = data.getApp().getSpecialTitle();

            SplashActivity.moreApps = data.getApp().getMoreApp();
            SplashActivity.screenNames = data.getScreenArray();

            // Boxed limits are unboxed, with 0 when the value is missing.
            SplashActivity.welcomeMoreAppMax = (data.getApp().getWelcomeMoreAppMax() != null)
                    ? data.getApp().getWelcomeMoreAppMax().intValue()
                    : 0;

            SplashActivity.moreAppListMax = (data.getApp().getMoreAppListMax() != null)
                    ? data.getApp().getMoreAppListMax().intValue()
                    : 0;

            // These calls run only after every field above is set; an exception in any of them
            // also lands in the catch and moves on.
            SplashActivity.storeAdConfig(data);

            SplashActivity.initAdSdks(activity);

            activity.checkScreenNames();

            AdsManager.preloadAllAdsSplash(activity);

            SplashActivity.checkForUpdate(activity);

        } catch (Exception e) {
            e.printStackTrace();
            AdsManager.showLog("===EXCEPTION: =====" + e.getMessage());

            activity.proceedToNextScreen();
        }
    }
}
