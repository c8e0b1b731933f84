/*
 * Dialog confirm handler that deletes one time lock. It removes the database row with the matching
 * timeLock_id, calls setAlarms(timeLock, false) on the adapter, drops the entry at the stored
 * position from the shown list, refreshes the adapter and asks the AppLockTimerActivity to reload.
 */
package app.applock;

import android.content.DialogInterface;

import com.midaza.calculatorvault.applock.AppLockTimerActivity;
import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class TimeLockDeleteListener implements DialogInterface.OnClickListener {

    public final TimeLockAdapter owner;
    public final TimeLock timeLock;
    /**
     * Index into owner.timeLocks fixed when the dialog was built; it must still point at timeLock
     * when the click arrives.
     */
    public final int position;

    public TimeLockDeleteListener(TimeLockAdapter owner, TimeLock timeLock, int position) {
        this.owner = owner;
        this.timeLock = timeLock;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Dao<TimeLock, Integer> timeLockDao = owner.databaseHelper.getTimeLockDao();
            DeleteBuilder<TimeLock, Integer> deleteBuilder = timeLockDao.deleteBuilder();
            deleteBuilder.where().eq("timeLock_id", timeLock.getTimeLockId());
            // An SQLException from the delete skips every later step, so the list is left
            // unchanged.
            deleteBuilder.delete();
            owner.setAlarms(timeLock, false);
            // delete in list showing
            owner.timeLocks.remove(position);
            // owner.context must be an AppLockTimerActivity for the reload that follows.
            owner.notifyDataSetChanged();
            ((AppLockTimerActivity) owner.context).loadTimeLocks();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
