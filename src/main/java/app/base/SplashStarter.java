/*
 * Runnable that opens the password screen on the given splash activity when run.
 */
package app.base;

import com.midaza.calculatorvault.SplashActivity;

public class SplashStarter implements Runnable {

    public final SplashActivity activity;

    public SplashStarter(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openPasswordScreen();
    }
}
