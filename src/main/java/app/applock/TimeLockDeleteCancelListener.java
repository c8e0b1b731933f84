/*
 * Cancel button of the delete-lock dialog. It only closes the dialog, leaving the lock, its row
 * and its alarms unchanged.
 */
package app.applock;

import android.content.DialogInterface;

public class TimeLockDeleteCancelListener implements DialogInterface.OnClickListener {

    public TimeLockDeleteCancelListener(TimeLockAdapter timeLockAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
