/*
 * Saves the index of the tapped face-down option in the activity's faceDownType, which
 * FaceDownTypeListener reads when the choice is confirmed.
 */
package app.settings.facedown;

import android.content.DialogInterface;

import com.midaza.calculatorvault.settings.MobileFaceDownActivity;

public class FaceDownChoiceListener implements DialogInterface.OnClickListener{

    public final MobileFaceDownActivity activity;

    public FaceDownChoiceListener(MobileFaceDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.faceDownType = which;
    }
}
