/*
 * One OK handler serves both the delete and the shortcut dialogs, and adapter.deleteMode, set when
 * the menu item was picked, decides which action it takes. Deleting removes the profile's row by
 * profile_id, removes it from the adapter list at the same position and refreshes the rows.
 * Otherwise a launcher shortcut is made for the profile.
 */
package app.applock;

import android.content.DialogInterface;

import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class ProfileDeleteListener implements DialogInterface.OnClickListener {
    public final ProfileListAdapter adapter;
    public final int position;
    public final String profileName;

    public ProfileDeleteListener(ProfileListAdapter adapter, int position, String profileName) {
        this.adapter = adapter;
        this.position = position;
        this.profileName = profileName;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            if (adapter.deleteMode) {
                DeleteBuilder<ApplockUserProfile, Integer> db = adapter.databaseHelper.getUserProfilesDao().deleteBuilder();
                db.where().eq("profile_id", adapter.profiles.get(position).getProfileId());
                db.delete();
                // Database first, then the list; the in-memory entry is dropped only if delete()
                // did not throw.
                adapter.profiles.remove(position);
                adapter.notifyDataSetChanged();
            } else {
                ProfileListAdapter.createShortcut(adapter, profileName, position);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
