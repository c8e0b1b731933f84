/*
 * Receives the time chosen in the picker opened by TimeClickListener. It writes the time as
 * hour:minute to the lock's currentTime column and in-memory entry, then refreshes the list. It
 * then reschedules the lock's day alarms for the new time.
 */
package app.applock;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.stmt.UpdateBuilder;

public class TimePickedListener implements TimePickerDialog.OnTimeSetListener {
    public final TimeClickListener owner;

    public TimePickedListener(TimeClickListener timeClickListener) {
        owner = timeClickListener;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        try {
            UpdateBuilder updateBuilder = owner.owner.getDatabaseHelper().getTimeLockDao().updateBuilder();
            updateBuilder.where().eq("timeLock_id", owner.owner.timeLocks.get(owner.position).getTimeLockId());
            // No zero padding: 7:05 is stored as "7:5", which setAlarm still parses back to 7 and
            // 5.
            updateBuilder.updateColumnValue("currentTime", "" + hourOfDay + ":" + minute);
            updateBuilder.update();
            owner.owner.timeLocks.get(owner.position).setCurrentTime("" + hourOfDay + ":" + minute);
            owner.owner.notifyDataSetChanged();
            // Reschedules the lock's days, only if the switch shows the lock as on.
            if (owner.holder.timeSwitch.isChecked()) {
                TimeLock timeLock = owner.owner.timeLocks.get(owner.position);
                // The request codes are the same as before, so each listed day's alarm is replaced
                // rather than duplicated.
                owner.owner.setAlarms(timeLock, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
