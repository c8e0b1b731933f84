/*
 * Dialog button handler that redraws every row of the selfie list and then closes the dialog.
 */
package app.applock;

import android.content.DialogInterface;

public class DialogRefreshListener implements DialogInterface.OnClickListener {
    public final IntruderSelfieAdapter adapter;

    public DialogRefreshListener(IntruderSelfieAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rebinding all rows restores them after the long-press dialog.
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
