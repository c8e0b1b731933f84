/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package app.eldato;

import android.content.DialogInterface;

import com.midaza.calculatorvault.eldaTo.OtherActivity;

public class DismissClickListener implements DialogInterface.OnClickListener
{
    public DismissClickListener(OtherActivity activity)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

    }
}
