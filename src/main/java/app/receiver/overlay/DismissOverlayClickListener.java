/*
 * Click handler that closes the receiver's overlay by removing its dialog view from the window
 * manager.
 */
package app.receiver.overlay;

import android.view.View;

import com.midaza.calculatorvault.receiver.ManagePackageReceiver;

public class DismissOverlayClickListener implements View.OnClickListener {

    public final ManagePackageReceiver receiver;

    public DismissOverlayClickListener(ManagePackageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View view) {
        // A null window token means the view is not attached, so there is nothing to remove; a
        // removal that still fails is ignored.
        if (receiver.dialogView.getWindowToken() != null) {
            try {
                receiver.windowManager.removeView(receiver.dialogView);
            } catch (IllegalArgumentException ignore) {
            }

        }
    }
}
