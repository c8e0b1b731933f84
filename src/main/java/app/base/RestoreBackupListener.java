/*
 * Handles the Yes button of the backup-found prompt by marking the backup as restored and then
 * starting the main activity's RestoreBackupTask.
 */
package app.base;

import android.content.DialogInterface;

import app.prefs.PreferenceHelper;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;

public class RestoreBackupListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public RestoreBackupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        // The flag is written before the task starts, so the prompt is not offered again even if
        // the restore fails.
        new PreferenceHelper(this.activity).putBoolean(R.string.pref_is_restored, true).apply();
        this.activity.new RestoreBackupTask().execute();
    }
}
