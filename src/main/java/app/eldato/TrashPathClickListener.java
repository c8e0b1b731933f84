/*
 * Shows a dialog with the original location of a trashed item when its path view is clicked. The
 * dialog is titled with the old-path string, shows the item's old path as its message and has one
 * neutral OK button that closes it. Strings and the dialog come from the adapter's context.
 */
package app.eldato;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.Trash;

public class TrashPathClickListener implements View.OnClickListener
{
    public final FileListAdapter adapter;
    public final Trash trash;

    /**
     * The trash item is fixed when the listener is created, so each row needs its own listener.
     */
    public TrashPathClickListener(FileListAdapter adapter, final Trash trash)
    {
        this.adapter = adapter;
        this.trash = trash;
    }

    @Override
    public void onClick(View v)
    {
        // Create dialog showing the original path
        final AlertDialog dialog = new AlertDialog.Builder(
                adapter.context).create();
        dialog.setTitle(adapter.context.getString(R.string.old_path_message));
        dialog.setMessage(trash.getOldPathUrl());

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
