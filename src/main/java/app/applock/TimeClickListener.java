/*
 * Opens a 24-hour time picker when a lock row's time label is tapped. The picker is preset to the
 * current clock time, not the lock's stored time. TimePickedListener handles the chosen time and
 * reads this listener's adapter, position and holder.
 */
package app.applock;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

public class TimeClickListener implements View.OnClickListener {
    public final TimeLockAdapter owner;
    public final int position;
    public final TimeLockAdapter.ViewHolder holder;

    public TimeClickListener(TimeLockAdapter timeLockAdapter, int position, TimeLockAdapter.ViewHolder viewHolder) {
        this.owner = timeLockAdapter;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        Calendar instance = Calendar.getInstance();

        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        new TimePickerDialog(owner.context, new TimePickedListener(this), hour, minute, true).show();
    }
}
