/*
 * Starts file picking on the secondary storage that VaultHelper reports. When none is reported,
 * the click does nothing; otherwise the path is stored in storagePath and the picker opens there.
 */
package app.eldato;

import android.view.View;

import app.prefs.VaultHelper;

import com.midaza.calculatorvault.eldaTo.StorageOptionsActivity;

public class SdCardClickListener implements View.OnClickListener {

    public final StorageOptionsActivity activity;

    public SdCardClickListener(StorageOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (VaultHelper.getSecondaryStorage() != null) {
            activity.storagePath = VaultHelper.getSecondaryStorage();
            activity.openFilePicker(activity.storagePath);
        }
    }

}
