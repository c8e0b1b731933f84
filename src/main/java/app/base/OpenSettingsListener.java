/*
 * Sends the user from a dialog to the device's main system settings screen once the dialog is
 * dismissed.
 */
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
        // setFlags replaces any earlier flags, so it must come before the addFlags calls. Settings
        // then open in a new task that is kept out of history and out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        this.activity.startActivity(intent);
    }
}
