/*
 * Logs Unity Ads initialization success or failure; the constructor ignores the activity it is
 * given.
 */
package app.base;

import android.util.Log;

import com.midaza.calculatorvault.SplashActivity;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

public class UnityInitListener implements IUnityAdsInitializationListener {

    public UnityInitListener(SplashActivity activity) {
    }

    @Override
    public void onInitializationComplete() {
        // Log.ASSERT lines show at every log level.
        Log.println(Log.ASSERT, SensorReviewActivity.TAG, "*****************************\nUnity Ads initialization complete\n*******************************");
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // A failure is logged twice: once as an error under the MyApp tag, and once at assert
        // level with the error code and message framed by asterisks.
        Log.e("MyApp", "Unity Ads initialization failed: [" + error + "] " + message);
        Log.println(Log.ASSERT, SensorReviewActivity.TAG, "*****************************\nUnity Ads initialization failed: [" + error + "] " + message + "\n*******************************");
    }
}
