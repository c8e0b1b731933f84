/*
 * Copies the app's calculatorVault.db database file to a backup file in a hidden folder on
 * external storage, working on the IntentService worker thread. startBackup sends an intent with
 * ACTION_BACKUP, and onHandleIntent acts only on that action. Failures are printed and otherwise
 * ignored.
 */
package com.midaza.calculatorvault.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

//BACKUP FILES INTENT SERVICE
/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BackupFilesIntentService extends IntentService {

    /**
     * Intents with any other action, or with no action, are ignored by onHandleIntent.
     */
    private static final String ACTION_BACKUP = "calculatorVault.action.BACKUP";

    public BackupFilesIntentService()
    {
        super("BackupFilesIntentService");
    }

    public static void startBackup(Context context) {
        try {
            Intent backupIntent = new Intent(context, BackupFilesIntentService.class);
            backupIntent.setAction(ACTION_BACKUP);
            context.startService(backupIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_BACKUP.equals(action))
            {
                try
                {
                    File sd = Environment.getExternalStorageDirectory();

                    // Nothing is copied when external storage is not writable or the database file
                    // does not exist; the backup folder is not created here, so FileOutputStream
                    // throws unless it already exists.
                    if (sd.canWrite())
                    {
                        File currentDB = new File(getDatabasePath("calculatorVault.db").getAbsolutePath());
                        File backupDB = new File(sd + "/.HidePhotoCalculatorVault/calculatorVaultbackup.db");
                        if (currentDB.exists()) {
                            FileChannel src = new FileInputStream(currentDB).getChannel();
                            FileChannel dst = new FileOutputStream(backupDB).getChannel();
                            // Copies src.size() bytes starting at position 0 into a file that
                            // FileOutputStream has just truncated, so each run replaces the
                            // previous backup.
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
