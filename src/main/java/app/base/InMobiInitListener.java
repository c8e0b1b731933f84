/*
 * Logs the outcome of InMobi SDK initialization: a null error means success, otherwise the error's
 * message is logged. The constructor ignores the activity it is given.
 */
package app.base;

import com.midaza.calculatorvault.SplashActivity;
import com.midaza.calculatorvault.ads.AdsManager;
import com.inmobi.sdk.SdkInitializationListener;

public class InMobiInitListener implements SdkInitializationListener {

    public InMobiInitListener(SplashActivity activity) {
    }

    @Override
    public void onInitializationComplete(Error error) {
        if (error == null) {
            AdsManager.showLog("InMobi SDK Initialization Success");
        } else {
            AdsManager.showLog("InMobi SDK Initialization failed: " + error.getMessage());
        }
    }
}
