/*
 * Runs when OK is pressed in the activate dialog. It clears the lock flag on every stored app row
 * and marks only the chosen profile as activated. It then locks each package stored for that
 * profile, unless the profile is "Unlock All", and shows a toast with the profile name. The
 * profile is read from adapter.profiles by the position given at construction. The secure
 * application service is restarted at the end even if a database step threw.
 */
package app.applock;

import android.content.DialogInterface;
import android.widget.Toast;

import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class ProfileActivateListener implements DialogInterface.OnClickListener {
    public final String profileName;
    public final int position;
    public final ProfileListAdapter adapter;

    public ProfileActivateListener(ProfileListAdapter adapter,int position,String profileName) {
        this.adapter = adapter;
        this.position = position;
        this.profileName = profileName;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            ApplockUserProfile userProfile = adapter.profiles.get(position);
            adapter.profileAppsDao = adapter.databaseHelper.getUserProfileAppsDao();
            // Everything is unlocked first, so that afterwards only the chosen profile's packages
            // carry the lock flag.
            ProfileListAdapter.unlockAllApps(adapter);
            // isActivated is cleared on every profile, then set on this one, so one profile is active.
            UpdateBuilder<ApplockUserProfile, Integer> updateAllProfiles = adapter.databaseHelper.getUserProfilesDao().updateBuilder();
            updateAllProfiles.updateColumnValue("isActivated", false);
            updateAllProfiles.update();
            UpdateBuilder<ApplockUserProfile, Integer> updateUserProfile = adapter.databaseHelper.getUserProfilesDao().updateBuilder();
            updateUserProfile.where().eq("profile_id", adapter.profiles.get(position).getProfileId());
            updateUserProfile.updateColumnValue("isActivated", true);
            updateUserProfile.update();
            // The profile's packages are found through the userProfile_id foreign key, queried
            // with the profile object.
            List<AppLockUserProfileApps> list = adapter.profileAppsDao.queryBuilder().where().eq("userProfile_id", userProfile).query();
            if (profileName.equals("Unlock All")) {
                // For "Unlock All" the stored list is not applied, so every app stays unlocked.
                ProfileListAdapter.unlockAllApps(adapter);
            } else {
                for (AppLockUserProfileApps item : list) {
                    UpdateBuilder<ApplicationListInfo, Integer> updateAppList = adapter.databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                    updateAppList.where().eq("package_name", item.getPackageName());
                    updateAppList.updateColumnValue("islocked", true);
                    updateAppList.update();
                }
            }
            Toast.makeText(adapter.context, userProfile.getProfileName(), Toast.LENGTH_LONG).show();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This is outside the try block, so the service restarts even after an SQLException.
        SecureApplicationService.restartService(adapter.context);
    }
}
