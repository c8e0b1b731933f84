/*
 * Stores the app chosen in the installed-app picker as the face-down target: type 1 and the chosen
 * package name.
 */
package app.settings.facedown;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.settings.MobileFaceDownActivity;

import java.util.ArrayList;

public class AppPickerListener implements DialogInterface.OnClickListener{

    public final MobileFaceDownActivity activity;
    public final ArrayList packages;

    public AppPickerListener(MobileFaceDownActivity activity, ArrayList packages) {
        this.activity = activity;
        this.packages = packages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //if they haven't canceled
        if (which>=0) {
            // which is the picked row, used as an index into packages, which must be the list
            // behind the dialog's adapter. Negative values are dialog button codes, so nothing is
            // stored for them.
            activity.prefs.putInt(R.string.pref_face_down_type, 1).commit();
            activity.prefs.putString(R.string.pref_face_down_string, ((PackageInfo) packages.get(which)).packageName).apply();
        }
    }
}
