/*
 * Button handler that closes the activity's write-access dialog and opens the system folder-tree
 * picker, so that the user can grant access to a storage root.
 */
package app.eldato;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.midaza.calculatorvault.eldaTo.OtherActivity;

public class OpenTreeClickListener implements View.OnClickListener
{
    public final OtherActivity activity;

    public OpenTreeClickListener(OtherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.dialog != null && activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
        }

        try
        {
            // Request code 8 identifies this picker's result when it comes back to the activity's
            // onActivityResult.
            activity.startActivityForResult(new Intent(
                    Intent.ACTION_OPEN_DOCUMENT_TREE), 8);
        }
        catch (ActivityNotFoundException e)
        {
            // Do nothing
        }
    }
}
