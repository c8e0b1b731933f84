package app.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.midaza.calculatorvault.MainActivity;

public class OpenSettingsListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.setFlags(32768);
        intent.addFlags(268435456);
        intent.addFlags(1073741824);
        intent.addFlags(8388608);

        this.activity.startActivity(intent);
    }
}
