/*
 * Dialog button handler for the settings screen that only dismisses the dialog that fired it; the
 * activity argument is not kept.
 */
package applock.listeners;

import android.content.DialogInterface;

import com.midaza.calculatorvault.applock.ApplockSettingsActivity;

public class SettingsDismissListener implements DialogInterface.OnClickListener{
    public SettingsDismissListener(ApplockSettingsActivity activity){}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
