/*
 * Click handler that closes the dialog it was built with. Closing it also fires that dialog's
 * dismiss listener.
 */
package app.applock;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(TimeLockAdapter timeLockAdapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
