/*
 * Dialog confirm handler that renames a time lock. It writes the entered text to the timeLockTitle
 * column of the row whose timeLock_id matches the entry at position, then sets the same title on
 * the in-memory TimeLock. After that it refreshes the adapter, calls getDayNumber with the
 * adapter's currentDay and shows the new title in the holder's nameEdit.
 */
package app.applock;

import android.content.DialogInterface;
import android.widget.EditText;

import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.stmt.UpdateBuilder;

public class TimeLockRenameListener implements DialogInterface.OnClickListener {

    public final TimeLockAdapter owner;
    public final int position;
    public final EditText titleInput;
    public final TimeLockAdapter.ViewHolder holder;

    public TimeLockRenameListener(TimeLockAdapter owner, int position, EditText titleInput, TimeLockAdapter.ViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.titleInput = titleInput;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // Any exception, including an out-of-range position, is caught and printed; if the update
        // fails, the in-memory title stays unchanged.
        try {
            UpdateBuilder<TimeLock, Integer> updateBuilder = owner.getDatabaseHelper().getTimeLockDao().updateBuilder();
            updateBuilder.where().eq("timeLock_id", owner.timeLocks.get(position).getTimeLockId());
            updateBuilder.updateColumnValue("timeLockTitle", titleInput.getText());
            updateBuilder.update();

            owner.timeLocks.get(position).setTimeLockTitle(titleInput.getText().toString());
            owner.notifyDataSetChanged();

            owner.getDayNumber(owner.currentDay);
            holder.nameEdit.setText(owner.timeLocks.get(position).getTimeLockTitle());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
