/*
 * Dialog button handler that dismisses the dialog given at construction rather than the one passed
 * to onClick, then shows a long toast of the cancel string using the owning TimeLockAdapter's
 * context.
 */
package app.applock;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.midaza.calculatorvault.R;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public final TimeLockAdapter owner;
    public final AlertDialog dialog;

    public CancelClickListener(TimeLockAdapter owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        Toast.makeText(owner.context, R.string.cancel, Toast.LENGTH_LONG).show();
    }
}
