/*
 * Handles a user press on a lock's on/off switch. It flips the switch back and asks for
 * confirmation. Only the Yes button, through TimeLockConfirmListener, saves the new state and
 * schedules or cancels alarms. setChecked calls made by code, as in binding or the dialog buttons,
 * are not presses and fall through the first check.
 */
package app.applock;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.midaza.calculatorvault.R;

public class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final TimeLockAdapter owner;
    public final int position;

    public SwitchChangeListener(TimeLockAdapter timeLockAdapter, int position) {
        this.owner = timeLockAdapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.isPressed()) {
            // Revert the user's toggle until the change is confirmed in the dialog
            if (compoundButton.isChecked()) {
                compoundButton.setChecked(false);
            } else {
                compoundButton.setChecked(true);
            }
            // The adapter's context must be an Activity, since it is cast to one below to check
            // isFinishing.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
            // Not cancelable, keeping the dialog open until Yes or No is pressed.
            builder.setCancelable(false);
            builder.setPositiveButton(owner.context.getString(R.string.yes), new TimeLockConfirmListener(this, compoundButton));
            builder.setNegativeButton(owner.context.getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (compoundButton.isChecked()) {
                        compoundButton.setChecked(true);
                    } else {
                        compoundButton.setChecked(false);
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.create();
            // After the revert the switch shows the lock's current state. Checked means the lock
            // is on now, so the question is about turning it off.
            if (compoundButton.isChecked()) {
               builder.setMessage("Are you sure you want to \"OFF\" Time Lock? ");
            } else {
                builder.setMessage("Are you sure you want to \"ON\" Time Lock? ");
            }
            // Showing a dialog for a finishing activity can fail. In that case no prompt appears
            // and the switch stays at its reverted, unchanged state.
            if (!((Activity) owner.context).isFinishing()) {
                builder.show();
            }
        }
    }

}
