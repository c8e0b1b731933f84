/*
 * Dialog button handler that closes the dialog and turns the given switch off; the activity
 * argument is not kept.
 */
package app.settings.facedown;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

import com.midaza.calculatorvault.settings.UninstallProtectionActivity;

public class SwitchUncheckListener implements DialogInterface.OnClickListener{

    public final SwitchCompat switchView;

    public SwitchUncheckListener(UninstallProtectionActivity activity, SwitchCompat switchView) {
        this.switchView = switchView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Changing the checked state also fires any OnCheckedChangeListener set on the switch.
        switchView.setChecked(false);
    }
}
