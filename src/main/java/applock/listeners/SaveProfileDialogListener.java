/*
 * Confirm handler of the profile-name dialog. With a non-empty name it stores a new inactive
 * profile, then stores each chosen app row linked to it. It then returns RESULT_OK to the caller
 * with an add_profile flag and the position it was started with, and finishes. The DAOs come from
 * the activity's database helper and are written back into the activity's fields as it goes.
 */
package applock.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplockUserProfile;

import java.util.ArrayList;

public class SaveProfileDialogListener implements DialogInterface.OnClickListener{
    private final AppLockNewProfileActivity activity;
    private final EditText nameField;
    private final ArrayList selectedApps;

    public SaveProfileDialogListener(AppLockNewProfileActivity activity, EditText nameField, ArrayList selectedApps){
        this.activity = activity;
        this.nameField = nameField;
        this.selectedApps = selectedApps;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With an empty name nothing is written; the user gets a toast and an error mark on the
        // field.
        if (TextUtils.isEmpty(this.nameField.getText().toString())) {
            Toast.makeText(this.activity, "Enter profile name", Toast.LENGTH_SHORT).show();
            this.nameField.setError(this.activity.getString(R.string.enter_profile_name));
        } else {
            String name = this.nameField.getText().toString();
            Intent home;
            int indexToSend;
            try {
                ApplockUserProfile profile = new ApplockUserProfile();
                profile.profileName = name;
                profile.isActivated = Boolean.FALSE;
                activity.profileDao = activity.getDatabaseHelper().getUserProfilesDao();
                // The profile row is written first, so it is already stored when each app row
                // below is linked to it.
                activity.profileDao.create(profile);
                for (int index = 0; index < selectedApps.size(); index++) {
                    activity.profileAppsDao = activity.getDatabaseHelper().getUserProfileAppsDao();
                    AppLockUserProfileApps profileApps = (AppLockUserProfileApps) selectedApps.get(index);
                    profileApps.setUserProfile(profile);
                    activity.profileAppsDao.create(profileApps);
                }

                home = new Intent();
                home.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                home.putExtra("add_profile", true);
                // -1 is sent back when the activity was started without a position extra.
                indexToSend = activity.getIntent().getIntExtra("position", -1);
                home.putExtra("position", indexToSend);
                activity.setResult(Activity.RESULT_OK, home);
                activity.finish();
            } catch(Exception e) {
                // If any write fails, the error is printed and the activity stays open with no
                // result set; rows written before the failure remain.
                e.printStackTrace();
            }
        }

    }
}
