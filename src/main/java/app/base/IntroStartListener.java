/*
 * Chooses where the intro screen's start button leads. If SplashActivity.showWelcome3 is set, the
 * next intro page is opened through the welcome interstitial ad. Otherwise the user goes to PIN
 * creation when no PIN is stored, or to the calculator unlock screen when a PIN exists and
 * passwordMatch is false. Only the first path goes through AdsManager; the other two start their
 * activity directly and finish the intro.
 */
package app.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.midaza.calculatorvault.ConfigurePasswordActivity;
import com.midaza.calculatorvault.IntroActivity2;
import com.midaza.calculatorvault.IntroActivity3;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.SplashActivity;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;

public class IntroStartListener implements View.OnClickListener {

    public final IntroActivity2 activity;

    public IntroStartListener(IntroActivity2 activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        boolean handled = false;
        Intent dismissIntent = null;
        if (SplashActivity.showWelcome3) {
            dismissIntent = new Intent(this.activity, IntroActivity3.class);
            dismissIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        } else {
            if (TextUtils.isEmpty(this.activity.prefs.getString(R.string.pin_code_lock))) {
                Intent intent = new Intent(this.activity, ConfigurePasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                intent.putExtra("ACTION", "ACTION_CREATE");
                this.activity.startActivity(intent);

                this.activity.finish();


            } else {
                // If passwordMatch is already true, nothing is started and the intro stays open,
                // though handled is still set.
                if (!this.activity.passwordMatch) {
                    Intent unlockIntent = new Intent(this.activity, CalculatorActivity.class);
                    unlockIntent.putExtra("FIRST_VERIFY", false);
                    // Passes the stored PIN and forwards this activity's own
                    // reset_applock_password extra, which defaults to false.
                    unlockIntent.putExtra("PASSWORD", this.activity.prefs.getString(R.string.pin_code_lock));
                    unlockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    unlockIntent.putExtra("reset_applock_password", this.activity.getIntent().getBooleanExtra("reset_applock_password", false));
                    this.activity.startActivity(unlockIntent);
                    this.activity.finish();

                }
                handled = true;
            }
        }
        if (null != dismissIntent) {
            AdsManager.showInterstitialWelcomeAd(this.activity, true, handled, -1, dismissIntent);
        }

    }


}
