package app.settings.facedown;

import android.content.DialogInterface;

import com.midaza.calculatorvault.settings.MobileFaceDownActivity;

/**
 * Cancel listener with no action; the dialog still closes on its own.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(MobileFaceDownActivity activity) {
        //Nothing to do here
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //Nothing to do here
    }
}
