/*
 * Closes the dialog on any button; the profile adapter passed in is neither stored nor used.
 */
package app.applock;

import android.content.DialogInterface;

public class DismissOnClickListener implements DialogInterface.OnClickListener {
    public DismissOnClickListener(ProfileListAdapter profileListAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
