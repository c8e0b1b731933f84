/*
 * Opens either the in-app list of more apps or the developer's store page when a view is clicked.
 * The list is used only if SplashActivity has loaded at least one entry and its showMoreAppScreen
 * switch is on. Otherwise a VIEW intent for the store URL is tried, then retried once as a plain
 * intent, and a second failure is dropped without any message.
 */
package app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.midaza.calculatorvault.IntroActivity2;
import com.midaza.calculatorvault.SplashActivity;
import com.midaza.calculatorvault.ads.AdsListActivity;

public class DeveloperPageListener implements View.OnClickListener {

    public DeveloperPageListener(IntroActivity2 activity) {
        this.activity = activity;
    }

    public final IntroActivity2 activity;


    @Override
    public void onClick(View view) {
        if (SplashActivity.moreApps.size() > 0 && SplashActivity.showMoreAppScreen) {
            Intent viewMoreApps = new Intent(this.activity, AdsListActivity.class);
            viewMoreApps.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            this.activity.startActivity(viewMoreApps);

        } else {
            Uri developerUri = Uri.parse("https://play.google.com/store/apps/developer?id=Example-Developer");
            Intent developerPageIntent = new Intent("android.intent.action.VIEW", developerUri);
            // These flags open the page as its own document task and keep it off the back stack.
            developerPageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


            try {
                this.activity.startActivity(developerPageIntent);
            } catch (ActivityNotFoundException e) {
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example-Developer")));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }

    }

}
