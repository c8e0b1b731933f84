/*
 * Lists trashed intruder selfies, meaning trash rows whose whichVault is "IntruderSelfie", in a
 * grid, and lets the user select them to delete them for good or restore them. loadSelfies
 * rebuilds the adapter from the database each time, switches between the grid and the empty view,
 * and invalidates the menu. That makes onCreateOptionsMenu recompute which actions show from the
 * adapter's item count and selection. Delete and restore ask for confirmation, and both answers
 * clear the selection and reload. When the activity is destroyed it starts the backup service.
 */
package com.midaza.calculatorvault.trash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.IntruderSelfie;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.receiver.BackupFilesIntentService;
import com.j256.ormlite.stmt.Where;

import app.base.SensorReviewActivity;
import app.vault.base.adapter.TrashGridAdapter;
import app.prefs.VaultHelper;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.fendanex.imagepicker.ui.SpacesItemDecoration;

public class TrashIntruderSelfieActivity extends SensorReviewActivity {

    public TrashGridAdapter adapter;
    public DatabaseHelper database = null;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Holds the state the next edit tap will apply, not the current state. True means the next tap
     * shows checkboxes; false means checkboxes are showing and the next tap hides them.
     */
    public boolean editMode = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdsManager.showInterstitialCommonAd(this, false, true, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_intruder_selfie);

        database = VaultHelper.getDatabaseHelper(this);
        VaultHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        VaultHelper.setupToolbar(this, getString(R.string.trash_intruder_selfie));

        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.trash_intruder_empty);

        loadSelfies();
    }

    /**
     * Called from onCreate and again after every dialog answer. Each call sets up the grid and
     * replaces the adapter with a new one built from a fresh query, so selection state held by the
     * old adapter is dropped.
     */
    public final void loadSelfies() {
        recyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        int numOfColumns = getResources().getInteger(R.integer.num_columns_images);
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, numOfColumns);
        ((GridLayoutManager) manager).setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        int spacing = getResources().getDimensionPixelSize(R.dimen.image_spacing);
        // Added once: this method runs again after every dialog answer.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(spacing));


        try {
            Where where = database.getTrashDao().queryBuilder().where();
            // The query result is cast to ArrayList because the adapter takes that type. If the
            // query throws, the stack trace is printed and the adapter and visibility keep their
            // previous values, or stay unset on the first call.
            ArrayList<Trash> filteredSelfies = (ArrayList<Trash>) where.eq("whichVault", "IntruderSelfie").query();

            adapter = new TrashGridAdapter(this, filteredSelfies, recyclerView);
            recyclerView.setAdapter(adapter);

            // An empty result hides the grid and shows the empty-trash text; any rows do the
            // opposite.
            if (filteredSelfies.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Forces onCreateOptionsMenu to run again so the action icons match the new adapter.
            invalidateOptionsMenu();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FrameLayout frameLayout = findViewById(R.id.fl_ads);
        TextView textPlacerHolder = findViewById(R.id.tv_placeholder);

        AdsManager.showBannerAd(new AdModel(this, frameLayout, textPlacerHolder));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.select_main, menu);

        MenuItem menuItemUnHide = menu.findItem(R.id.action_unhide);
        MenuItem menuItemEdit = menu.findItem(R.id.action_edit);
        MenuItem menuItemRestore = menu.findItem(R.id.action_restore);
        MenuItem menuItemDelete = menu.findItem(R.id.action_delete);

        // editMode is false after one edit tap, so icon_not_edit shows while checkboxes are
        // visible. For example, true → tap → false → icon_not_edit.
        if (!editMode) {
            menuItemEdit.setIcon(R.drawable.icon_not_edit);
        } else {
            menuItemEdit.setIcon(R.drawable.icon_action_edit);
        }

        // The adapter is null until loadSelfies succeeds, and both null and empty hide every
        // action, including edit.
        if (adapter == null || adapter.getItemCount() <= 0) {
            menuItemUnHide.setVisible(false);
            menuItemRestore.setVisible(false);
            menuItemDelete.setVisible(false);
            menuItemEdit.setVisible(false);
        } else {
            // Restore and delete appear only while at least one item is selected; unhide never
            // appears on this screen.
            if (adapter.selectedItems.size() > 0) {
                menuItemRestore.setVisible(true);
                menuItemDelete.setVisible(true);
            } else {
                menuItemRestore.setVisible(false);
                menuItemDelete.setVisible(false);
            }
            menuItemUnHide.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_edit:
                // Trace from the start: editMode is true, so checkboxes and delete marks turn on,
                // adapter.editMode becomes true and editMode flips to false. The next tap turns
                // them off and sets editMode back to true.
                if (!editMode) {
                    adapter.checkboxVisible = adapter.deleteVisible = false;
                } else {
                    adapter.checkboxVisible = adapter.deleteVisible = true;
                }
                adapter.editMode = editMode;
                editMode = !editMode;
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_delete:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.app_name);
                alertDialogBuilder.setMessage(R.string.intruder_delete_msg);
                alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For each selected item the file is deleted first, and its trash row is
                        // removed only if File.delete returned true. A row whose file could not be
                        // deleted stays and reappears after the reload.
                        for (Trash trash : adapter.selectedItems) {
                            File file = new File(trash.getTrashPath());
                            if (file.delete()) {
                                try {
                                    database.getTrashDao().deleteById(trash.trashId);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Clearing the selection before loadSelfies rebuilds the list from the
                        // rows that remain.
                        adapter.selectedItems.clear();
                        adapter.notifyDataSetChanged();
                        loadSelfies();
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        adapter.selectedItems.clear();
                        adapter.notifyDataSetChanged();
                        loadSelfies();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle(R.string.app_name);
                alertDialog.show();

                // Runs right after show(), before the user answers, because the dialog does not
                // block. It makes the next edit tap turn checkboxes on again.
                adapter.editMode = false;
                editMode = true;

                break;
            case R.id.action_restore:
                AlertDialog.Builder restoreDialogBuilder = new AlertDialog.Builder(this);
                restoreDialogBuilder.setTitle(R.string.app_name);
                restoreDialogBuilder.setMessage(R.string.restore_trash_intruder);
                restoreDialogBuilder.setIcon(R.mipmap.ic_launcher);
                restoreDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Trash> trashedSelfies = adapter.selectedItems;

                        // An empty selection skips the loop, and the code below still clears and
                        // reloads.
                        if (trashedSelfies.size() > 0) {
                            for (Trash selectedTrash: trashedSelfies) {
                                File fileTrash = new File(selectedTrash.getTrashPath());
                                File newFile = new File(selectedTrash.getNewPathUrl());

                                // A rename is tried first. If it succeeds, the selfie table gets a
                                // row for the new path and the trash row is removed, in that
                                // order, so an SQLException on create leaves the trash row in
                                // place.
                                if (fileTrash.renameTo(newFile)) {
                                    fileTrash.delete();

                                    try {
                                        IntruderSelfie intruderSelfie = new IntruderSelfie(selectedTrash.getTitle(),selectedTrash.getDisplayName(),selectedTrash.getMimeType(), selectedTrash.getNewPathUrl(), selectedTrash.getSize(), selectedTrash.getTime());
                                        database.getIntruderSelfieDao().create(intruderSelfie);
                                        database.getTrashDao().deleteById(selectedTrash.trashId);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // If the rename fails, VaultHelper.moveFile is tried instead.
                                    // The database is updated only if the destination file exists
                                    // afterwards, so a failed move leaves both tables unchanged.
                                    try {
                                        VaultHelper.moveFile(fileTrash, newFile, TrashIntruderSelfieActivity.this);
                                        if (newFile.exists()) {
                                            try {
                                                IntruderSelfie intruderSelfie = new IntruderSelfie(selectedTrash.getTitle(),selectedTrash.getDisplayName(),selectedTrash.getMimeType(),selectedTrash.getNewPathUrl(), selectedTrash.getSize(), selectedTrash.getTime());
                                                database.getIntruderSelfieDao().create(intruderSelfie);
                                                database.getTrashDao().deleteById(selectedTrash.trashId);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Runs whether or not any item was restored, so the grid always reflects
                        // the tables after the loop.
                        adapter.selectedItems.clear();
                        adapter.notifyDataSetChanged();
                        loadSelfies();
                    }
                });
                restoreDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        adapter.selectedItems.clear();
                        adapter.notifyDataSetChanged();
                        loadSelfies();
                    }
                });
                AlertDialog restoreDialog = restoreDialogBuilder.create();
                restoreDialog.setTitle(R.string.app_name);
                restoreDialog.show();

                // Same reset as after the delete dialog, applied before the user answers.
                adapter.editMode = false;
                editMode = true;

                break;
            default:
                break;
        }

        // Edit, delete and restore end with break rather than return, so they also reach the
        // superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The backup service is started before super.onDestroy each time this activity is
        // destroyed, including after a plain back press.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }
}
