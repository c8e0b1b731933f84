/*
 * Runs when the user confirms the files chosen in the picker. It rebuilds the activity's
 * hideOthersList with one HideOthers record per picked name; each record pairs the file's current
 * path with its destination in the hidden others folder. When no storage tree URI has been granted
 * and the files are on secondary storage, it first shows a dialog asking for write access. That
 * dialog's OK button starts the tree picker through OpenTreeClickListener. In every other case it
 * starts the activity's HideTask directly.
 */
package app.eldato;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.HideOthers;
import com.midaza.calculatorvault.eldaTo.OtherActivity;

import app.prefs.VaultHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class FilePickerConfirmListener implements DialogInterface.OnClickListener
{
    public final OtherActivity activity;
    public final ExFilePickerResult result;

    public FilePickerConfirmListener(OtherActivity activity, ExFilePickerResult exFilePickerResult)
    {
        this.activity = activity;
        this.result = exFilePickerResult;

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Joins the picked names with ", ", for example a, b and c give "a, b, c".
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < result.getCount(); i++)
        {
            log.append(result.getNames().get(i));
            if (i < result.getCount() - 1)
            {
                log.append(", ");

            }

        }

        // Paths here join the picker directory and the name with "/".
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < result.getNames().size(); i++)
        {
            files.add(new File(result.getPath() + "/" + result.getNames().get(i)));
        }
        // Clearing first makes the list hold only this selection, and HideTask reads it.
        activity.hideOthersList.clear();
        for (int i = 0; i < this.result.getNames().size(); i++)
        {
            // Unlike the list above, no separator is inserted here: the name is concatenated
            // directly onto getPath().
            String path = result.getPath().concat(result.getNames().get(i));
            File file = new File(path);
            File hide = new File(VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.others") + File.separator + file.getName());
            Log.i(activity.TAG, "onClick: OtherActivity==>" + hide.getAbsolutePath());


            // The file name fills the first two fields. The record also stores the MIME type, the
            // original and hidden paths, the size, the current time in milliseconds and the parent
            // folder's name. file.length() is 0 for a file that does not exist.
            HideOthers hideOthers = new HideOthers(file.getName(), file.getName(),
                    VaultHelper.getMimeType(file.getPath()),
                    file.getPath(), hide.getPath(),
                    file.length(), new Date().getTime(),
                    file.getParentFile().getName());
            activity.hideOthersList.add(hideOthers);

        }

        activity.unhiding = false;
        // A null storageUri means no tree access has been granted yet; only then is secondary
        // storage checked.
        if (activity.storageUri == null)
        {
            if (VaultHelper.isInSecondaryStorage(new File(result.getPath())))
            {
                final Dialog accessPermissionDialog;
                final String sdPath = VaultHelper.getSecondaryStorage();
                accessPermissionDialog = new Dialog(activity);
                accessPermissionDialog.setTitle("Write Access Required");
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialoglayout = inflater.inflate(R.layout.access_permission, null);
                accessPermissionDialog.setContentView(dialoglayout);
                TextView description = dialoglayout
                        .findViewById(R.id.description);
                description
                        .setText("Please choose the root directory of " + sdPath
                                + " to grant write access to operate");
                ImageView icon = dialoglayout
                        .findViewById(R.id.icon);
                icon.setImageResource(R.drawable.sd_operate_step);
                Button okbtn = dialoglayout.findViewById(R.id.okbtn);
                Button cancel = dialoglayout
                        .findViewById(R.id.cancelbtn);
                okbtn.setOnClickListener(new OpenTreeClickListener(activity));
                cancel.setOnClickListener(new ErrorClickListener(activity));

                accessPermissionDialog.create();
                // Storing the dialog in the activity lets OpenTreeClickListener and
                // ErrorClickListener close it.
                activity.dialog = accessPermissionDialog;
                accessPermissionDialog.show();
            }
            else
            {
                // HideTask is an inner class of the activity, so it is created through the
                // activity instance.
                activity.new HideTask().execute();
            }
        }
        else
        {
            activity.new HideTask().execute();
        }

    }
}
