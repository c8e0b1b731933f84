/*
 * Shows a dialog with the original location of a hidden item when its path view is clicked. The
 * dialog is titled with the old-path string, shows the item's old path as its message and has a
 * single neutral OK button that closes it. It uses the adapter's context for the dialog and its
 * strings.
 */
package app.eldato;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.HideOthers;

public class OldPathClickListener implements View.OnClickListener
{
    public final FileListAdapter adapter;
    public final HideOthers others;

    /**
     * The item is captured when the listener is created, so the dialog always shows that item's
     * path, not whichever row the view shows later.
     */
    public OldPathClickListener(FileListAdapter adapter, final HideOthers others)
    {

        this.adapter = adapter;
        this.others = others;
    }

    @Override
    public void onClick(View v)
    {
        // Create dialog showing the original path
        final AlertDialog dialog = new AlertDialog.Builder(
                adapter.context).create();
        dialog.setTitle(adapter.context.getString(R.string.old_path_message));
        dialog.setMessage(others.getOldPathUrl());

        // Set OK button
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                adapter.context.getString(R.string.ok),
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        dialog.dismiss();
                    }
                });

        // Show dialog
        dialog.show();

    }
}
