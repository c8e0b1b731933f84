/*
 * Confirmation handler that moves a selfie file into the intruder trash folder and records a Trash
 * row. It then deletes the selfie's database row and removes it from the adapter's list. The
 * database and list are changed only once the moved file is found at its new path, so a failed
 * move leaves everything unchanged. When the list ends up empty, the hosting activity is told to
 * show its empty state.
 */
package app.applock;

import android.content.DialogInterface;

import app.prefs.VaultHelper;

import com.midaza.calculatorvault.data.IntruderSelfie;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.intruderSelfie.IntruderSelfieActivity;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class SelfieDeleteListener implements DialogInterface.OnClickListener {
    public final IntruderSelfieAdapter adapter;

    public final int position;

    public SelfieDeleteListener(IntruderSelfieAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Reads the position captured when the row was bound, which must still be within the
            // list.
            File selfieFile = new File(adapter.selfies.get(position).getFilePath());
            if (selfieFile.exists()) {
                File trashFolder = VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.trash/intruder_selfie");
                if (trashFolder != null && trashFolder.exists()) {
                    // The trash file keeps the selfie's file name. For example, "a.jpg" becomes
                    // trashFolder/a.jpg.
                    File newPath = new File(trashFolder.getPath() + File.separator + selfieFile.getName());
                    VaultHelper.moveFile(selfieFile, newPath, adapter.context);
                    // Checking the destination confirms the move succeeded before any records
                    // change.
                    if (newPath.exists()) {
                        IntruderSelfie intruderSelfie = adapter.selfies.get(position);
                        Trash trash = new Trash();
                        // Stores the selfie's former location alongside the trash location set
                        // below, so the Trash row holds both paths.
                        trash.setNewPathUrl(intruderSelfie.getFilePath());
                        trash.setMimeType(intruderSelfie.getMimeType());
                        trash.setSize(intruderSelfie.getSize());
                        trash.setMoveDate(System.currentTimeMillis());
                        trash.setTitle(intruderSelfie.getAppPackageName());
                        trash.setDisplayName(intruderSelfie.getAppName());
                        // Tags the Trash row with the vault the item came from.
                        trash.setWhichVault("IntruderSelfie");
                        trash.setTrashPath(newPath.getPath());
                        trash.setTime(intruderSelfie.getTime());
                        // The Trash row is created before the selfie row is deleted. If the delete
                        // throws, the item exists in both tables.
                        adapter.dbHelper.getTrashDao().create(trash);
                        adapter.selfieDao.delete(intruderSelfie);
                        // The list is shared with the adapter, so its count drops at once.
                        adapter.selfies.remove(position);

                        adapter.notifyItemRemoved(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Checked even when no file was moved. This lets an already empty list still update
            // the screen.
            if (adapter.selfies.size() == 0) {
                ((IntruderSelfieActivity) adapter.context).updateEmptyState();
            }
        } catch (SQLException e1) {
            // Database and file errors are only logged, and the dialog remains as the dialog
            // system leaves it.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
