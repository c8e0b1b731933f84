package app.applock;

import android.content.DialogInterface;

/**
 * Closes the delete confirmation without changes.
 */
public class CancelClickListener2 implements DialogInterface.OnClickListener {

    public CancelClickListener2(TimeLockAdapter timeLockAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
