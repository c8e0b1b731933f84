/*
 * Handles a tap on a hidden-file row in the list. In selection mode the tap toggles the row's
 * selection. Otherwise it copies the hidden file into the temp folder and opens that copy with a
 * VIEW intent through a FileProvider content URI, using request code 101. A missing viewer shows a
 * toast; a copy error is only printed.
 */
package app.eldato;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.HideOthers;
import com.midaza.calculatorvault.eldaTo.OtherActivity;

import app.prefs.VaultHelper;

import java.io.File;
import java.io.IOException;

public class OtherItemClickListener implements View.OnClickListener
{
    public final FileListAdapter adapter;
    public final FileListAdapter.FileViewHolder holder;
    public final int position;

    public OtherItemClickListener(FileListAdapter adapter, FileListAdapter.FileViewHolder holder, int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // allChecked marks selection mode, so taps select rows instead of opening them.
        if (adapter.allChecked)
        {
            FileListAdapter.toggleSelection(adapter, holder, position);
        }
        else
        {
            if (adapter.othersList != null)
            {
                HideOthers hideOthers = adapter.othersList.get(position);
                // The hidden file is looked up by the item's title, which serves as its file name
                // inside the others folder.
                File originalTemp = new File(VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.others") + File.separator + hideOthers.getTitle());
                Log.i("TAG", "onClick: FromOther" + originalTemp.getAbsolutePath());

                File toTempFile = new File(VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.temp") + File.separator + hideOthers.getTitle());
                Log.i("TAG", "onClick: toTempFile" + toTempFile.getAbsolutePath());

                try
                {
                    // The viewer gets a temporary copy, so the hidden original is never exposed;
                    // if the copy fails, the IOException branch runs and no viewer opens.
                    FileListAdapter.copyFile(originalTemp, toTempFile);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // Read permission lets the receiving app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The authority is the package name plus a fixed suffix.
                    // FileProvider.getUriForFile throws IllegalArgumentException when no provider
                    // with that authority covers the file, and this try does not catch that
                    // exception.
                    Uri photoURI = FileProvider.getUriForFile(adapter.context, adapter.context.getApplicationContext().getPackageName() + ".com.midaza.calculatorvault.provider", toTempFile);
                    intent.setDataAndType(photoURI, VaultHelper.getMimeType(toTempFile.getAbsolutePath()));

                    ((OtherActivity) adapter.context).startActivityForResult(intent, 101);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(adapter.context, R.string.not_handle_file, Toast.LENGTH_SHORT).show();
                    // Unsupport format file
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
    }
}
