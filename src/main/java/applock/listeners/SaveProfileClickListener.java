/*
 * Save-button handler for the new-profile screen. It takes the apps chosen in the activity's
 * adapter. In edit mode it saves them straight into the current profile. Otherwise it opens the
 * name dialog when at least one app is chosen, or asks for a choice with a toast.
 */
package applock.listeners;

import android.view.View;
import android.widget.Toast;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;

import java.util.ArrayList;

public class SaveProfileClickListener implements View.OnClickListener{
    private final AppLockNewProfileActivity activity;

    public SaveProfileClickListener(AppLockNewProfileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<AppLockUserProfileApps> selected = activity.adapter.lockedPackages;

        try {
            if (activity.isEditMode) {
                AppLockNewProfileActivity.saveProfile(activity, activity.profile, selected);
            } else if (selected.size() > 0) {
                AppLockNewProfileActivity.showAddProfileDialog(activity, selected);
            } else {
                Toast.makeText(activity, R.string.choose_one, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Errors from saving or building the dialog are only printed, and the screen stays as
            // it was.
            e.printStackTrace();
        }
    }
}
