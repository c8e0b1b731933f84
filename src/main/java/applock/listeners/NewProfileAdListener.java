/*
 * Builds an intent for the new-profile screen and passes it to AdsManager instead of starting it
 * directly, so opening that screen goes through the interstitial ad flow.
 */
package applock.listeners;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.applock.AppLockEditProfileActivity;
import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;

public class NewProfileAdListener implements View.OnClickListener{
    private final AppLockEditProfileActivity activity;

    public NewProfileAdListener(AppLockEditProfileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity,AppLockNewProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
       // The two booleans and 1200 go straight to AdsManager, where their meaning is set.
       AdsManager.showInterstitialPlusAd(activity, Boolean.TRUE, Boolean.FALSE, 1200,intent);
    }
}
