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
            viewMoreApps.addFlags(262144);
            this.activity.startActivity(viewMoreApps);

        } else {
            Uri developerUri = Uri.parse("https://play.google.com/store/apps/developer?id=Example-Developer");
            Intent developerPageIntent = new Intent("android.intent.action.VIEW", developerUri);
            developerPageIntent.addFlags(1208483840);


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
