/*
 * Yes button of the switch confirmation dialog. SwitchChangeListener reverted the user's toggle
 * before the dialog opened, so this applies the state opposite to the one the switch shows. For
 * the lock at the listener's position, it sets the in-memory isTimeLocked flag and writes the same
 * value to the isTimeLocked column with ORMLite. It then schedules or cancels all of the lock's
 * day alarms through setAlarms and finally moves the switch to match.
 */
package app.applock;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.stmt.UpdateBuilder;

public class TimeLockConfirmListener implements DialogInterface.OnClickListener {

    public final CompoundButton button;
    public final SwitchChangeListener owner;

    public TimeLockConfirmListener(SwitchChangeListener switchChangeListener, CompoundButton compoundButton) {
        owner = switchChangeListener;
        button = compoundButton;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // An unchecked switch means the lock is off now, so Yes turns it on.
        if (!button.isChecked()) {
            try {
                // The flag changes before the database write. If a later step throws, the
                // remaining steps are skipped and the switch keeps its reverted state.
                owner.owner.timeLocks.get(owner.position).isTimeLocked = true;
                UpdateBuilder updateBuilder = owner.owner.getDatabaseHelper().getTimeLockDao().updateBuilder();
                updateBuilder.where().eq("timeLock_id", owner.owner.timeLocks.get(owner.position).getTimeLockId());
                updateBuilder.updateColumnValue("isTimeLocked", true);
                updateBuilder.update();
                TimeLock timeLock = owner.owner.timeLocks.get(owner.position);
                owner.owner.setAlarms(timeLock, true);
                // A setChecked from code is not a press, so SwitchChangeListener opens no second
                // dialog.
                button.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                owner.owner.timeLocks.get(owner.position).isTimeLocked = false;
                UpdateBuilder updateBuilder = owner.owner.getDatabaseHelper().getTimeLockDao().updateBuilder();
                updateBuilder.where().eq("timeLock_id", owner.owner.timeLocks.get(owner.position).getTimeLockId());
                updateBuilder.updateColumnValue("isTimeLocked", false);
                updateBuilder.update();
                TimeLock timeLock = owner.owner.timeLocks.get(owner.position);
                // Cancels every day listed on the lock, using the same request codes the alarms
                // were set with.
                owner.owner.setAlarms(timeLock, false);
                button.setChecked(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
