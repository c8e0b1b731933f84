/*
 * Handles a dialog button on the new-profile screen: it closes the dialog given at construction
 * and shows a long toast with the cancel string, using the activity as the toast's context.
 */
package applock.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener{
    private final AppLockNewProfileActivity activity;
    private final AlertDialog dialog;

    public CancelDialogListener(AppLockNewProfileActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored dialog is dismissed, not the dialogInterface argument, so the listener has to
        // be built with the dialog it is attached to.
        dialog.dismiss();
        Toast.makeText(activity, R.string.cancel, Toast.LENGTH_LONG).show();
    }
}
