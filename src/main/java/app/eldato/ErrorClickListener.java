/*
 * Cancel handler for the write-access dialog: closes the activity's current dialog, if one is
 * showing, then shows an "Error" toast.
 */
package app.eldato;

import android.view.View;
import android.widget.Toast;

import com.midaza.calculatorvault.eldaTo.OtherActivity;

public class ErrorClickListener implements View.OnClickListener
{
    public final OtherActivity activity;

    public ErrorClickListener(OtherActivity activity)
    {
        this.activity = activity;

    }

    @Override
    public void onClick(View v)
    {
        // Checks for null and showing before dismissing, because the activity's dialog field may
        // be empty or already closed.
        if (activity.dialog != null && activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
        }
        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
    }
}
