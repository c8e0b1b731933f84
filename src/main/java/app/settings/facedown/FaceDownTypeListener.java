/*
 * Confirms the face-down choice held in activity.faceDownType: 0 stores type 0 at once, 1 opens a
 * picker of launchable installed apps, and 2 opens a dialog for a website address. For 1 and 2,
 * the preferences are written later by AppPickerListener or UrlInputClickListener, and only when
 * the user confirms a valid choice. Any other value only dismisses the dialog.
 */
package app.settings.facedown;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.settings.MobileFaceDownActivity;

import app.applock.InstalledAppAdapter;

import java.util.ArrayList;
import java.util.List;

public class FaceDownTypeListener implements DialogInterface.OnClickListener{

    public final MobileFaceDownActivity activity;

    public FaceDownTypeListener(MobileFaceDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        switch (activity.faceDownType){
            // face down action turned off
            case 0:
                activity.prefs.putInt(R.string.pref_face_down_type, 0).commit();
                break;
            // let the user pick an installed app to launch
            case 1:
                // Flag 0 asks for no extra package details; only packages with a launch intent are
                // kept, so every listed app can be started.
                List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
                ArrayList<PackageInfo> listPkg = new ArrayList<PackageInfo>();
                for(int i=0; i<packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    if(activity.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName)!=null) listPkg.add(packageInfo);
                }

                InstalledAppAdapter appAdapter = new InstalledAppAdapter(activity, listPkg);
                AlertDialog.Builder appPickerBuilder = new AlertDialog.Builder(activity);
                appPickerBuilder.setTitle(R.string.select_app);
                // The same listPkg backs both the adapter and the listener, so the tapped row
                // index maps to the right package.
                appPickerBuilder.setAdapter(appAdapter, new AppPickerListener(activity, listPkg));
                appPickerBuilder.show();
                break;
            // let the user enter a website url
            case 2:
                final AlertDialog alertDialog;
                final EditText urlInput;

                urlInput = new EditText(activity);
                // Pre-fills the stored address, or an empty field when none is stored.
                String curUrl = activity.prefs.getString(R.string.pref_face_down_string) != null ? activity.prefs.getString(R.string.pref_face_down_string) : "";
                urlInput.setText(curUrl);

                AlertDialog.Builder websiteDialogBuilder = new AlertDialog.Builder(activity);
                websiteDialogBuilder.setTitle(R.string.enter_website_url);
                websiteDialogBuilder.setMessage(R.string.enter_url_message);
                alertDialog = websiteDialogBuilder.setView(urlInput)
                        .setPositiveButton(R.string.ok, new ConfirmNoOpListener(activity))
                        .setNegativeButton(R.string.cancel, null)
                        .create();

                // getButton returns the button only after show. Replacing its click listener skips
                // AlertDialog's automatic dismiss, so UrlInputClickListener can keep the dialog
                // open on bad input.
                alertDialog.show();
                final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new UrlInputClickListener(activity, urlInput, alertDialog));
                break;
        }
    }
}
