/*
 * Opens this app's store listing for rating, using the package name read at click time. A market:
 * URI is tried first. If no installed app handles it, the same listing is opened as a web URL, and
 * that second start has no try block around it.
 */
package app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.midaza.calculatorvault.IntroActivity2;

public class RateAppListener implements View.OnClickListener {

    public final IntroActivity2 activity;

    public RateAppListener(IntroActivity2 activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        Uri marketUri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());

        Intent intent = new Intent("android.intent.action.VIEW", marketUri);
        // Opens the listing as its own document task that is kept off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(
                   "http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName()
            )));
        }
    }


}
