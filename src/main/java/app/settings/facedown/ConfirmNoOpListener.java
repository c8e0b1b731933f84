package app.settings.facedown;

import android.content.DialogInterface;

import com.midaza.calculatorvault.settings.MobileFaceDownActivity;

/**
 * Placeholder positive listener; its click is replaced by UrlInputClickListener after show.
 */
public class ConfirmNoOpListener implements DialogInterface.OnClickListener {

    public ConfirmNoOpListener(MobileFaceDownActivity activity) {
        //Nothing to do here
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //Nothing to do here
    }
}
