/*
 * Runs whenever the profile-selection dialog closes. It copies the profile picked in the adapter's
 * ProfileSelectAdapter onto the lock at the stored position. The new userProfile_id goes to the
 * database first through an ORMLite update. It is then mirrored into the in-memory lock, the list
 * refresh and the row's profile label. If no profile was picked, nothing changes.
 */
package app.applock;

import android.content.DialogInterface;

import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.stmt.UpdateBuilder;

public class ProfileSelectDismissListener implements DialogInterface.OnDismissListener {
    public final TimeLockAdapter adapter;
    public final int position;
    public final TimeLockAdapter.ViewHolder viewHolder;

    public ProfileSelectDismissListener(TimeLockAdapter timeLockAdapter, int position, TimeLockAdapter.ViewHolder viewHolder) {
        this.adapter = timeLockAdapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.adapter.profileAdapter.selectedProfile != null) {
            try {
                // The database write comes before the in-memory change. If it throws, the lock and
                // its label keep the old profile and the error is only printed.
                UpdateBuilder<TimeLock, Integer> updateBuilder = this.adapter.getDatabaseHelper().getTimeLockDao().updateBuilder();
                updateBuilder.where().eq("timeLock_id", this.adapter.timeLocks.get(this.position).getTimeLockId());
                updateBuilder.updateColumnValue("userProfile_id", this.adapter.profileAdapter.selectedProfile.getProfileId());
                updateBuilder.update();
                this.adapter.timeLocks.get(this.position).setUserProfile(this.adapter.profileAdapter.selectedProfile);
                this.adapter.notifyDataSetChanged();
                this.adapter.getDayNumber(this.adapter.currentDay);
                // Sets the label on the holder captured when the dialog opened, so the new name
                // shows at once.
                this.viewHolder.profileTitle.setText(this.adapter.timeLocks.get(this.position).getUserProfile().getProfileName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
