/*
 * Shows one list screen for hidden files: either every HideOthers row in the database or, in trash
 * mode, Trash rows tagged "Other", and lets the user act on a selection. Menu choices open
 * confirmation dialogs that start one of two background tasks. ActionTask moves files into the
 * trash folder, restores them from it, or deletes them for good, updating the matching database
 * rows. HideTask hides or unhides a whole list through VaultHelper, driving a progress dialog and
 * a notification from the shared progress counter. Both tasks end by clearing the adapter's static
 * selection lists, reloading rows from the database through showItems, and starting a backup.
 */
package com.midaza.calculatorvault.eldaTo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideOthers;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.receiver.BackupFilesIntentService;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.base.SensorReviewActivity;
import app.eldato.DismissClickListener;
import app.eldato.FileListAdapter;
import app.eldato.FilePickerConfirmListener;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

/**
 * Fields are public and shared between the activity, its dialog listeners and the two inner
 * AsyncTasks, so a flag set in a listener (unhiding, restoring) is what the next task reads when
 * it runs.
 */
public class OtherActivity extends SensorReviewActivity {

    /**
     * Read once from the "trash" intent extra in onCreate. It picks which rows are listed, hides
     * the add button, turns "delete" into a permanent delete, and selects the ActionTask branch.
     */
    public boolean trashMode = false;
    /**
     * True means normal browsing. The edit menu item sets it false while selection mode is on, and
     * each confirm dialog sets it back to true; onCreateOptionsMenu picks the edit icon from it.
     */
    public boolean editable = true;
    public PreferenceHelper prefs;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public FileListAdapter adapter;
    /**
     * Item counter written by HideTask.doInBackground and read on the UI thread by
     * onProgressUpdate and the dialog's "hide" button. HideTask.onPreExecute resets it to 0 before
     * each run.
     */
    public int progress;
    /**
     * List that HideTask walks when not unhiding. onCreate loads rows into a local variable of the
     * same name, so this field is filled only when HideTask.onPostExecute reloads it from the
     * database.
     */
    public ArrayList<HideOthers> hideOthersList = new ArrayList<>();
    /**
     * Set just before ActionTask starts: true restores the selected trash entries, false deletes
     * or trashes them.
     */
    public boolean restoring;
    public GridLayoutManager gridLayoutManager;
    public String confirmMessage;
    /**
     * One fixed id, so every notify call replaces the same notification rather than adding new
     * ones.
     */
    public int notificationId = 1;
    /**
     * Points to the adapter's selection list once an unhide is confirmed; HideTask uses its size
     * as the loop bound and the progress maximum.
     */
    public ArrayList<HideOthers> selectedOthers = new ArrayList<>();
    public MenuItem unhideItem;
    public MenuItem editItem;
    public MenuItem deleteItem;
    public MenuItem restoreItem;
    /**
     * Chooses which list HideTask processes and which text the progress dialog and notification
     * show.
     */
    public boolean unhiding = false;
    public ProgressDialog progressDialog;
    public Dialog dialog = null;
    public ProgressBar progressBar;
    public ImageView addButton;
    public TextView emptyView;
    /**
     * Storage location read from the R.string.uri preference; null when that preference has no
     * value.
     */
    public Uri storageUri = null;
    /**
     * Last location returned by the storage picker with request code 8; used to decide whether the
     * saved preference must be rewritten on a failed result.
     */
    public Uri pendingUri = null;
    public String logTag = getClass().getSimpleName();
    public RecyclerView recyclerView;
    public DatabaseHelper databaseHelper = null;

    /**
     * The intent is handed to AdsManager.showInterstitialPlusAd rather than started here, and this
     * activity finishes straight after. Reopening the list therefore means a new OtherActivity
     * with fresh intent extras.
     */
    public void openStorageOptions() {
        Intent intent = new Intent(OtherActivity.this, StorageOptionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        AdsManager.showInterstitialPlusAd(OtherActivity.this, true, false, -1, intent);
        finish();
    }

    /**
     * Callers pass exactly one non-null list: others for the vault view, trashes for the trash
     * view. The count is taken from others when it is non-null, so an empty others list shows the
     * empty view even if trashes holds rows. A new adapter and a LinearLayoutManager are installed
     * on every call, replacing the grid set in onCreate and dropping any earlier adapter state.
     */
    public void showItems(ArrayList<HideOthers> others, ArrayList<Trash> trashes) {

        int totalSize = others != null ? others.size() : trashes.size();
        if (totalSize > 0) {
            emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        adapter = new FileListAdapter(others, trashes, recyclerView, OtherActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OtherActivity.this.getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Lets the new adapter bring the toolbar and menu in line with its contents and selection.
        adapter.updateToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result 101 the temporary folder's direct children are deleted first, because
        // File.delete only removes a folder that is already empty.
        if (requestCode == 101 && data != null) {
            File tempFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "/.HidePhotoCalculatorVault/.temp");
            if (tempFolder.exists()) {
                if (tempFolder.listFiles().length > 0) {
                    for (File f : tempFolder.listFiles()) f.delete();
                }
                tempFolder.delete();
            }
        }
        // Request code 8 is the storage location result. On success the new URI is saved at once;
        // on failure, with a pending URI from earlier, the preference is rewritten from
        // storageUri. storageUri is then re-read from the preference and HideTask runs with the
        // current unhiding flag.
        if (requestCode == 8 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                this.pendingUri = data.getData();
                if (pendingUri != null) prefs.putString(R.string.uri, pendingUri.toString()).commit();
            }
            if (resultCode != Activity.RESULT_OK && pendingUri != null) {
                prefs.putString(R.string.uri, this.storageUri.toString()).commit();
            }
            this.storageUri = Uri.parse(prefs.getString(R.string.uri));
            new HideTask().execute();
        }
    }

    /**
     * Shows VaultHelper's progress dialog, then, outside trash mode, the common interstitial with
     * no follow-up intent; either value of the "pref_inter" preference leads to the same call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VaultHelper.showProgressDialog(OtherActivity.this);
        if (!this.trashMode) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (sharedPreferences.getString("pref_inter", "").equals("ADMOB")) {
                AdsManager.showInterstitialCommonAd(OtherActivity.this, false, true, -1, null);
            } else
                AdsManager.showInterstitialCommonAd(OtherActivity.this, false, true, -1, null);
        } else super.onBackPressed();

    }

    /**
     * The order matters: views must be bound before showItems touches emptyView and recyclerView,
     * and prefs must exist before the saved URI is read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        VaultHelper.setStatusBarColor(OtherActivity.this, R.color.colorPrimaryDark);
        // Trash mode only comes from the launching intent; nothing in this class changes it later.
        this.trashMode = getIntent().getBooleanExtra("trash", false);
        if (this.trashMode) {
            VaultHelper.setupToolbar(OtherActivity.this, getString(R.string.trash_other_vault));
        } else VaultHelper.setupToolbar(OtherActivity.this, getString(R.string.other_vault));
        this.recyclerView = findViewById(R.id.recyclerview);
        this.emptyView = findViewById(R.id.gallery_empty);
        // Two-column grid as the starting layout; showItems later swaps in a linear layout.
        this.gridLayoutManager = new GridLayoutManager(OtherActivity.this, 2);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.addButton = findViewById(R.id.fab_add);
        this.progressBar = findViewById(R.id.otherProgressBar);
        this.databaseHelper = VaultHelper.getDatabaseHelper(OtherActivity.this);
        this.prefs = new PreferenceHelper(this);
        String uri = this.prefs.getString(R.string.uri);
        this.storageUri = uri != null ? Uri.parse(uri) : null;
        // A picker result with a count above zero asks for confirmation first. FilePickerConfirmListener
        // gets the result to act on.
        ExFilePickerResult exPickerResult = getIntent().getParcelableExtra("result");
        if (exPickerResult != null && exPickerResult.getCount() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(OtherActivity.this);
            builder.setTitle(this.getResources().getString(R.string.app_name));
            builder.setMessage(R.string.get_pickerfile_message);
            builder.setPositiveButton(getResources().getString(android.R.string.yes), new FilePickerConfirmListener(OtherActivity.this, exPickerResult));
            builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(OtherActivity.this));
            builder.show();
        }
        if (this.trashMode) {
            emptyView.setText(getResources().getString(R.string.empty_trash_other_vault));
            // At startup the trash rows come from the "trashOthersList" intent extra. Later
            // refreshes query the Trash table filtered on whichVault "Other" instead.
            ArrayList<Trash> trashesList = (ArrayList) getIntent().getSerializableExtra("trashOthersList");
            showItems(null, trashesList);
        } else {
            emptyView.setText(getResources().getString(R.string.empty_other_vault));
            try {
                // Every HideOthers row is loaded. On SQLException nothing is shown and adapter
                // stays null, which onCreateOptionsMenu allows for through its null checks.
                ArrayList<HideOthers> hideOthersList = (ArrayList<HideOthers>) this.databaseHelper.getHideOthersDao().queryBuilder().query();
                showItems(hideOthersList, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Adding files makes no sense in the trash view, so the button is hidden there.
        if (trashMode) {
            addButton.setVisibility(View.GONE);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime storage permission applies above API 22. Any such level is M or later,
                // so the inner version check always passes here. The request uses code 8, which
                // onRequestPermissionsResult answers; if the permission is denied, nothing further
                // happens.
                boolean needToRequestPermissions = (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
                if (needToRequestPermissions) {
                    int check = ContextCompat.checkSelfPermission(OtherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (check != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            OtherActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                        }
                    } else openStorageOptions();
                } else openStorageOptions();
            }
        });
    }

    /**
     * Only id 0 is built; any other id returns null. Activity caches a managed dialog per id, so
     * this runs on the first showDialog(0) and sets up the notification builder, manager and
     * progressDialog used by HideTask.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                Intent openActivityIntent = new Intent(this, MainActivity.class);
                PendingIntent pendingIntent;
                // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is used there; older versions use FLAG_UPDATE_CURRENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(OtherActivity.this, 0, openActivityIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(OtherActivity.this, 0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }
                this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notifications on Android 8 and later need a channel. The builder and the channel
                // share the "primary_notification_channel" id, and registering an existing id
                // again does not create a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.notificationBuilder = new NotificationCompat.Builder(OtherActivity.this, "primary_notification_channel");
                    this.notificationBuilder.setContentIntent(pendingIntent);
                    this.notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    this.notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    NotificationChannel notificationChannel = new NotificationChannel("primary_notification_channel", "Calculator Vault", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    this.notificationBuilder.setChannelId("primary_notification_channel");
                    this.notificationManager.createNotificationChannel(notificationChannel);
                } else {
                    this.notificationBuilder = new NotificationCompat.Builder(OtherActivity.this);
                    this.notificationBuilder.setContentIntent(pendingIntent);
                    this.notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    this.notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }


                // The message is fixed when the dialog is built, from the unhiding flag at that
                // moment.
                progressDialog = new ProgressDialog(this);
                String message;
                if (this.unhiding) message = this.getString(R.string.unhide_files);
                else message = this.getString(R.string.hide_files);
                this.progressDialog.setMessage(message);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.progressDialog.setProgressDrawable(OtherActivity.this.getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                this.progressDialog.setIndeterminate(false);
                // Back and outside touches are ignored, so only the two buttons can close the
                // dialog.
                this.progressDialog.setCancelable(false);
                // Cancel only dismisses the dialog; the running HideTask keeps going.
                this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        OtherActivity.this.progressDialog.dismiss();
                    }
                });
                // "Hide" moves the progress from the dialog into the notification. The
                // notification starts indeterminate (max 100, indeterminate true);
                // onProgressUpdate later switches it to a determinate bar.
                this.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.hide), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        OtherActivity.this.progressDialog.hide();
                        if (OtherActivity.this.unhiding)
                            OtherActivity.this.notificationBuilder.setContentText(OtherActivity.this.getString(R.string.unhide_progress_message));
                        else
                            OtherActivity.this.notificationBuilder.setContentText(OtherActivity.this.getString(R.string.hide_progress_message));
                        OtherActivity.this.notificationBuilder.setProgress(100, OtherActivity.this.progress, true);
                        OtherActivity.this.notificationManager.notify(OtherActivity.this.notificationId, OtherActivity.this.notificationBuilder.build());
                    }
                });
                this.progressDialog.show();
                dialog = progressDialog;
                break;
        }

        return dialog;
    }

    /**
     * Visibility rules: an empty adapter hides all four items. Otherwise edit is shown, and delete
     * appears once the active selection list (others when adapter.othersList is set, else trash)
     * is non-empty. Restore appears with it in trash mode and unhide in vault mode. For example,
     * trash mode with 2 selected trash rows shows edit, delete and restore.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_vault_menu, menu);
        unhideItem = menu.findItem(R.id.unhide_selected);
        editItem = menu.findItem(R.id.editable_mode);
        deleteItem = menu.findItem(R.id.delete_selected);
        restoreItem = menu.findItem(R.id.restore);

        if (adapter != null && adapter.getItemCount() == 0) {
            editItem.setVisible(false);
            deleteItem.setVisible(false);
            restoreItem.setVisible(false);
            unhideItem.setVisible(false);
        } else {
            editItem.setVisible(true);
            try {
                if (adapter != null && (adapter.othersList != null ? FileListAdapter.selectedOthers.size() : FileListAdapter.selectedTrash.size()) > 0) {
                    unhideItem.setVisible(false);
                    deleteItem.setVisible(true);
                    if (trashMode) {
                        unhideItem.setVisible(false);
                        restoreItem.setVisible(true);
                    } else {
                        unhideItem.setVisible(true);
                        restoreItem.setVisible(false);
                    }
                } else {
                    unhideItem.setVisible(false);
                    deleteItem.setVisible(false);
                    restoreItem.setVisible(false);
                    editItem.setIcon(R.drawable.icon_action_edit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs last, so the editable flag wins over the icon set in the selection branch.
        if (!this.editable) {
            editItem.setIcon(R.drawable.icon_not_edit);
        } else editItem.setIcon(R.drawable.icon_action_edit);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts a backup as the screen is torn down, before the framework's own cleanup.
     */
    @Override
    public void onDestroy() {
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }

    /**
     * Each confirm branch resets showChecks and editable right after showing its dialog, before
     * the user answers it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.unhide_selected: {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtherActivity.this);
                builder.setTitle(this.getResources().getString(R.string.app_name));
                builder.setMessage(R.string.unhide_other_message);
                builder.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // selectedOthers is the adapter's static list and is assigned by
                        // reference, not copied. HideTask.onPostExecute clears that same list
                        // after the run.
                        if (OtherActivity.this.adapter.selectedOthers.size() > 0) {
                            OtherActivity.this.selectedOthers = adapter.selectedOthers;
                            OtherActivity.this.unhiding = true;
                            new HideTask().execute();
                        }
                    }
                    });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves selection mode and unchecks everything so the list
                        // returns to normal browsing.
                        adapter.isSelectionMode = false;
                        adapter.allChecked = false;
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                builder.show();
                this.adapter.showChecks = false;
                this.editable = true;
                break;
            }
            case R.id.delete_selected: {
                // In trash mode delete is permanent; in the vault it moves files to the trash.
                // ActionTask applies the same split.
                if (this.trashMode)
                    this.confirmMessage = this.getString(R.string.delete_file_message);
                else this.confirmMessage = this.getString(R.string.trash_file_message);
                AlertDialog.Builder builder = new AlertDialog.Builder(OtherActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(confirmMessage);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // restoring false sends ActionTask to the delete branch in trash mode, or
                        // to the move-to-trash branch in the vault.
                        OtherActivity.this.restoring = false;
                        new ActionTask().execute();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining clears both static selections and reloads the list from the
                        // database so the checks disappear.
                        FileListAdapter.selectedOthers.clear();
                        FileListAdapter.selectedTrash.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            if (trashMode) {
                                ArrayList<Trash> trashesList = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where().eq("whichVault", "Other").query();
                                showItems(null, trashesList);
                            } else {
                                ArrayList<HideOthers> othersList = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                                showItems(othersList, null);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setTitle(R.string.app_name);
                dialog.show();
                this.adapter.showChecks = false;
                this.editable = true;
                break;
            }
            // Toggle. When editable is true, it enters selection mode with every item checked and
            // sets editable false. A second tap clears selection mode and sets editable back to
            // true.
            case R.id.editable_mode: {
                if (!this.editable) {
                    adapter.isSelectionMode = false;
                    adapter.allChecked = false;
                    adapter.showChecks = false;
                    this.editable = true;
                } else {
                    adapter.isSelectionMode = true;
                    adapter.allChecked = true;
                    adapter.showChecks = false;
                    this.editable = false;
                }
                adapter.notifyDataSetChanged();
                break;
            }
            // Restore only appears in trash mode; confirming runs ActionTask with restoring set.
            case R.id.restore: {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtherActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.restore_file_message);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OtherActivity.this.restoring = true;
                        new ActionTask().execute();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FileListAdapter.selectedTrash.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            ArrayList<Trash> trashesList = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where().eq("whichVault", "Other").query();
                            showItems(null, trashesList);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                });
                AlertDialog restoreDialog = builder.create();
                restoreDialog.setTitle(R.string.app_name);
                restoreDialog.show();
                this.adapter.showChecks = false;
                this.editable = true;
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 8 matches the request made by the add button. Only the first grant result is checked,
     * and storage options open only when it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8) {
            Log.i("TAG", "onRequestPermissionsResult: permissions==> " + (permissions.length > 0 ? permissions[0] : ""));
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openStorageOptions();
            }
        }
    }

    /**
     * The banner is requested again on every resume, so it is refreshed after returning from other
     * screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        FrameLayout adContainer = findViewById(R.id.fl_ads);
        TextView tvPlaceholder = findViewById(R.id.tv_placeholder);
        AdsManager.showBannerAd(new AdModel(this, adContainer, tvPlaceholder));
    }

    /**
     * Runs the file and database work for restore, permanent delete or move-to-trash off the UI
     * thread. The branch is picked by restoring, then trashMode. onPreExecute shows the inline
     * progress bar, and onPostExecute hides it, clears the selections, reloads the list and starts
     * a backup.
     */
    public class ActionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... param) {
            if (OtherActivity.this.restoring) {
                // Restore: the file moves from its trash path back to its vault path
                // (getNewPathUrl). A new HideOthers row reuses the trash row's paths and metadata
                // with the current time, and the trash row is deleted.
                ArrayList<Trash> trashList = adapter.selectedTrash;
                if (trashList.size() > 0) {
                    for (Trash trashed : trashList) {
                        File originalFile = new File(trashed.getTrashPath());
                        File trashFile = new File(trashed.getNewPathUrl());
                        // File.renameTo fails across mount points. In that case moveFile copies
                        // the file instead, and the rows change only if the target then exists. A
                        // file already at the target is another file: moveFile refuses it and this
                        // one stays in the trash.
                        if (!trashFile.exists() && originalFile.renameTo(trashFile)) {
                            originalFile.delete();
                            try {
                                HideOthers others = new HideOthers(trashed.getTitle(), trashed.getDisplayName(), trashed.getMimeType(), trashed.getOldPathUrl(), trashed.getNewPathUrl(), trashed.getSize(), new Date().getTime(), trashed.getParentDir());
                                databaseHelper.getHideOthersDao().create(others);
                                databaseHelper.getTrashDao().deleteById(trashed.trashId);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                VaultHelper.moveFile(originalFile, trashFile, OtherActivity.this);
                                if (trashFile.exists()) {
                                    try {
                                        HideOthers others = new HideOthers(trashed.getTitle(), trashed.getDisplayName(), trashed.getMimeType(), trashed.getOldPathUrl(), trashed.getNewPathUrl(), trashed.getSize(), new Date().getTime(), trashed.getParentDir());
                                        databaseHelper.getHideOthersDao().create(others);
                                        databaseHelper.getTrashDao().deleteById(trashed.trashId);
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
            } else if (trashMode) {
                // Permanent delete: a trash row is removed only when its file was actually
                // deleted, so a failed delete leaves the entry listed.
                ArrayList<Trash> trashList = adapter.selectedTrash;

                for (Trash trashed : trashList) {
                    File trashFile = new File(trashed.getTrashPath());
                    Log.i(logTag, "deleteOthers: ===>" + trashed.getTrashPath());
                    if (trashFile.delete()) {
                        try {
                            databaseHelper.getTrashDao().deleteById(trashed.trashId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                // Move to trash: each file goes into the trash folder under its parentDir. It is
                // skipped when that folder is missing or null, or when the source file no longer
                // exists.
                ArrayList<HideOthers> others = adapter.selectedOthers;

                    try {
                        for (HideOthers other : others) {
                            File sourceFile = new File(other.getNewPathUrl());
                            File destinationFolder = VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.trash/others" + File.separator + other.getParentDir());
                            if (destinationFolder != null && destinationFolder.exists()) {
                                File destinationFile = new File(destinationFolder.getPath() + File.separator + sourceFile.getName());
                                if (sourceFile.exists()) {
                                    try {
                                        VaultHelper.moveFile(sourceFile, destinationFile, OtherActivity.this);
                                        // The database is updated only when the moved file is
                                        // found at its destination, so a failed move leaves the
                                        // HideOthers row in place.
                                        if (destinationFile.exists()) {
                                            Trash trash = new Trash();
                                            // newPathUrl keeps the file's vault location, which
                                            // the restore branch moves it back to. trashPath
                                            // records where it now lives, and whichVault "Other"
                                            // is the value the trash queries filter on.
                                            trash.setNewPathUrl(other.getNewPathUrl());
                                            trash.setTrashPath(destinationFile.getPath());
                                            trash.setOldPathUrl(other.getOldPathUrl());
                                            trash.setParentDir(other.getParentDir());
                                            trash.setMimeType(other.getMimeType());
                                            trash.setSize(other.getSize());
                                            trash.setTitle(other.getTitle());
                                            trash.setDisplayName(other.getDisplayName());
                                            trash.setWhichVault("Other");
                                            trash.setMoveDate(new Date().getTime());
                                            VaultHelper.addToTrash(trash);
                                            databaseHelper.getHideOthersDao().deleteById(other.otherId);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            // Both static selections are cleared whichever branch ran, and the list is then
            // rebuilt from the database rather than patched.
            progressBar.setVisibility(View.GONE);
            FileListAdapter.selectedOthers.clear();
            FileListAdapter.selectedTrash.clear();
            adapter.notifyDataSetChanged();
            try {
                if (trashMode) {
                    // Reloading trash from the database here, not from the intent extra, makes the
                    // list reflect rows this task just added or removed.
                    ArrayList<Trash> trashesList = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where().eq("whichVault", "Other").query();
                    showItems(null, trashesList);
                } else {
                    ArrayList<HideOthers> othersList = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                    showItems(othersList, null);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            BackupFilesIntentService.startBackup(OtherActivity.this);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides or unhides a list through VaultHelper.swapOthersLocation while reporting progress.
     * onPreExecute resets the counter and shows dialog 0. doInBackground advances it,
     * onProgressUpdate mirrors it into the dialog and notification, and onPostExecute closes the
     * dialog and reloads the list.
     */
    public class HideTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The loop runs list.size() times. progress is incremented before each call, so an
            // exception still moves it forward and the loop ends. With 3 items it publishes 1, 2
            // and 3, and swapOthersLocation is called three times with the whole list.
            if (OtherActivity.this.unhiding) {
                while (OtherActivity.this.progress < OtherActivity.this.selectedOthers.size()) {
                    try {
                        publishProgress(++OtherActivity.this.progress);
                        VaultHelper.swapOthersLocation(selectedOthers, OtherActivity.this, OtherActivity.this.unhiding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                while (OtherActivity.this.progress < OtherActivity.this.hideOthersList.size()) {
                    try {
                        publishProgress(++OtherActivity.this.progress);
                        VaultHelper.swapOthersLocation(hideOthersList, OtherActivity.this, OtherActivity.this.unhiding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is always true; onPostExecute does not branch on it.
            return true;

        }

        /**
         * The field hideOthersList is replaced by a fresh query here, so the next hide run starts
         * from the current database rows.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            FileListAdapter.selectedOthers.clear();
            adapter.notifyDataSetChanged();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                hideOthersList = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                showItems(hideOthersList, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            BackupFilesIntentService.startBackup(OtherActivity.this);
        }

        /**
         * With an empty list no dialog is shown and the loop in doInBackground never runs, because
         * progress 0 is not below size 0. Otherwise the dialog maximum equals the item count.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = 0;
            if (OtherActivity.this.unhiding) {
                if (selectedOthers.size() > 0) {
                    showDialog(0);
                    progressDialog.setMax(selectedOthers.size());
                }
            } else {
                if (hideOthersList.size() > 0) {
                    showDialog(0);
                    progressDialog.setMax(hideOthersList.size());
                }
            }

        }

        /**
         * The dialog reads the shared counter rather than values[0]. The notification is updated
         * only once onCreateDialog has created the manager. When progress reaches the list size,
         * for example the "4/4" update for 4 items, the text switches to the completed message and
         * setProgress(0, 0, false) removes the bar.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(OtherActivity.this.progress);
            if (OtherActivity.this.notificationManager != null) {
                if (OtherActivity.this.unhiding) {
                    OtherActivity.this.notificationBuilder.setProgress(OtherActivity.this.selectedOthers.size(), OtherActivity.this.progress, false);
                    OtherActivity.this.notificationBuilder.setSubText(values[0] + "/" + OtherActivity.this.selectedOthers.size());
                    OtherActivity.this.notificationManager.notify(OtherActivity.this.notificationId, OtherActivity.this.notificationBuilder.build());
                    if (OtherActivity.this.progress == OtherActivity.this.selectedOthers.size()) {
                        OtherActivity.this.notificationBuilder.setContentText(OtherActivity.this.getString(R.string.hiding_files_completed));
                        OtherActivity.this.notificationBuilder.setProgress(0, 0, false);
                        OtherActivity.this.notificationManager.notify(OtherActivity.this.notificationId, OtherActivity.this.notificationBuilder.build());
                    }
                } else {
                    OtherActivity.this.notificationBuilder.setProgress(OtherActivity.this.hideOthersList.size(), OtherActivity.this.progress, false);
                    OtherActivity.this.notificationBuilder.setSubText(values[0] + "/" + OtherActivity.this.hideOthersList.size());
                    OtherActivity.this.notificationManager.notify(OtherActivity.this.notificationId, OtherActivity.this.notificationBuilder.build());
                    if (OtherActivity.this.progress == OtherActivity.this.hideOthersList.size()) {
                        OtherActivity.this.notificationBuilder.setContentText(OtherActivity.this.getString(R.string.hiding_files_completed));
                        OtherActivity.this.notificationBuilder.setProgress(0, 0, false);
                        OtherActivity.this.notificationManager.notify(OtherActivity.this.notificationId, OtherActivity.this.notificationBuilder.build());
                    }
                }
            }
        }
    }
}
