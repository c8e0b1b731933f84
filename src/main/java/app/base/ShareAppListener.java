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
                new StringBuilder("Hey I am using ")
                        .append(this.activity.getResources().getString(R.string.app_name))
                        .append(" check out this app at: \n\n https://play.google.com/store/apps/details?id=")
                        .append(this.activity.getPackageName())
                        .append(" \n")
                        .toString());

        this.activity.startActivity(shareIntent);
    }
}
