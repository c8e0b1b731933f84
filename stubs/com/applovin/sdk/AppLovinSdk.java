// Stand-in for the AppLovin SDK (MAX) com.applovin.sdk.AppLovinSdk: initialization only, no ads.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk instance;
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // The listener runs at once, synchronously, with an empty configuration, while AppLovin
        // reports initialization later.
        if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
