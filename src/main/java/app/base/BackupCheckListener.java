/*
 * Handles a dialog button by dismissing the dialog and then offering to restore a database backup
 * from a fixed path in external storage. The prompt appears only while the pref_is_restored
 * preference is false and the backup file exists. Its Yes button hands off to
 * RestoreBackupListener, which sets that flag, so the offer is not repeated.
 */
package app.base;

import android.content.DialogInterface;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import app.prefs.VaultHelper;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;

import java.io.File;

public class BackupCheckListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public BackupCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();

        try {
            // Opens the vault database before the backup check. Any exception here or below is
            // printed and the prompt is skipped.
            VaultHelper.getDatabaseHelper(activity).getReadableDatabase();
            activity.backupPath = Environment.getExternalStorageDirectory() + File.separator + "/.HidePhotoCalculatorVault/calculatorVaultbackup.db";
            activity.databaseFile = new File(activity.backupPath);
            if (!activity.prefUtils.getBoolean(R.string.pref_is_restored, false)) {
                if (activity.databaseFile.exists()) {
                    activity.alertBuilder = new AlertDialog.Builder(activity);
                    activity.alertBuilder.setTitle("Backup Found !");
                    AlertDialog.Builder builder = activity.alertBuilder;
                    String message = "Do you want to restore backup files ?";
                    builder.setMessage(message);
                    // Cancel is turned off and only a positive button is added, so the prompt can
                    // only be closed by choosing Yes.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new RestoreBackupListener(activity));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("Backup Found !");
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
