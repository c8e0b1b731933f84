/*
 * Dialog button handler that only dismisses the dialog that fired the click; the activity passed
 * to the constructor is not kept.
 */
package applock.listeners;

import android.content.DialogInterface;

import com.midaza.calculatorvault.applock.ApplicationListActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener{
    public DismissDialogListener(ApplicationListActivity activity){
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
