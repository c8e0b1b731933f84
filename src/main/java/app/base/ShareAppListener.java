/*
 * Shares a plain-text message naming the app and linking to its store listing, built from the
 * app_name string and the package name at click time.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.IntroActivity2;
import com.midaza.calculatorvault.R;

public class ShareAppListener implements View.OnClickListener {
    public final IntroActivity2 activity;


    public ShareAppListener(IntroActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "Hey I am using " + this.activity.getResources().getString(R.string.app_name)
                        + " check out this app at: \n\n https://play.google.com/store/apps/details?id="
                        + this.activity.getPackageName() + " \n");

        // Started directly rather than wrapped in a chooser, so the system decides how to pick the
        // receiving app.
        this.activity.startActivity(shareIntent);
    }
}
