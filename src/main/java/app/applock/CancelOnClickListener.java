/*
 * A dialog button handler that only dismisses the dialog; the adapter argument is ignored.
 */
package app.applock;

import android.content.DialogInterface;

public class CancelOnClickListener implements DialogInterface.OnClickListener {
    public CancelOnClickListener(ProfileListAdapter profileListAdapter) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
