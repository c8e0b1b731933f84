/*
 * Shows the hidden photos, hidden movies or trash entries of one vault folder in a three-column
 * grid, and runs bulk actions on the selection: unhide to the original paths, move to trash,
 * restore from trash, or delete for good. onCreate picks which of the three lists to load and
 * hands it to a HiddenItemAdapter, whose selection lists every action reads. Unhiding runs in
 * UnhideTask, which shows the progress dialog and notification that onCreateDialog(0) builds.
 * Trash moves, restores and deletes run in TrashTask. Both tasks move a file on disk first and
 * change the ORMLite tables and adapter lists only once the file is found at its new path. When a
 * task leaves the folder empty, the screen closes.
 */
package com.midaza.calculatorvault.photovideomanager;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.SensorReviewActivity;
import app.hidden.grid.HiddenItemAdapter;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.receiver.BackupFilesIntentService;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;

import net.fendanex.imagepicker.ui.SpacesItemDecoration;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class PhotoActivity extends SensorReviewActivity {

    public RecyclerView recyclerView;
    public HiddenItemAdapter adapter;

    /**
     * Only one of the three lists is loaded per screen and the other two stay null.
     * UnhideTask.onPostExecute relies on this when it tests whether the shown list has emptied.
     */
    public ArrayList<HidePhotos> hidePhotosList;
    public ArrayList<HideMovies> hideMoviesList;

    public ArrayList<Trash> trashList;

    public ProgressBar progressBar;

    /**
     * Set by the delete or restore confirmation button just before TrashTask starts.
     * TrashTask.doInBackground reads it to choose between restoring and deleting or moving to
     * trash.
     */
    public boolean isRestoreMode = false;

    public DatabaseHelper databaseHelper = null;

    /**
     * Set while the selected originals are scanned for files on secondary storage. When true, the
     * SD card access dialog is shown instead of starting the unhide at once.
     */
    public boolean needsPhotoPermission;
    public boolean needsMoviePermission;

    /**
     * Chooses the photo or video wording for the progress dialog and the notification. It is set
     * when an unhide is confirmed.
     */
    public boolean isPhotoMode=false;

    /**
     * Written by UnhideTask on its worker thread and read on the UI thread by onProgressUpdate and
     * the dialog's hide button.
     */
    public int progressCount;
    /**
     * Size of the selection captured when an unhide is confirmed. If neither selection has items,
     * it keeps its earlier value.
     */
    public int selectedCount;

    public ImageView doneImage;

    /**
     * Stays null until onCreateDialog(0) first runs. onProgressUpdate checks it before touching
     * the notification.
     */
    public NotificationManager notificationManager;
    /**
     * The same id is passed to every notify call, so each update replaces the one progress
     * notification rather than adding another.
     */
    public int notificationId = 1;
    public NotificationCompat.Builder notificationBuilder;

    /**
     * Created by onCreateDialog(0). The task sets its maximum and progress, and onPostExecute
     * dismisses it.
     */
    public ProgressDialog progressDialog;

    /**
     * Unhide confirmation text chosen by the list type. It is never assigned on the trash screen.
     */
    public String alertMessage;

    /**
     * Holds the most recent SD card access dialog so its own buttons can dismiss it.
     */
    public Dialog permissionDialog;

    /**
     * Document-tree URI stored in preferences under R.string.uri. While it is null, an unhide
     * first checks whether any original lies on secondary storage.
     */
    public Uri savedTreeUri = null;
    /**
     * Last URI returned by the tree picker, request code 15.
     */
    public Uri pickedTreeUri = null;

    /**
     * Drives the edit action and chooses the edit icon in onCreateOptionsMenu. Most finished
     * actions set it back to true.
     */
    public boolean isEditEnabled = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photos);

        recyclerView = findViewById(R.id.recyclerview);
        doneImage = findViewById(R.id.fabdone);

        progressBar = findViewById(R.id.photoProgressBar);

        // Preferences are read first because savedTreeUri later decides whether an unhide needs
        // the SD card dialog.
        prefUtils = new PreferenceHelper(this);

        String savedUri = prefUtils.getString(R.string.uri);
        // A missing stored string leaves savedTreeUri null rather than parsing null.
        savedTreeUri = savedUri != null ? Uri.parse(savedUri) : null;

        databaseHelper = VaultHelper.getDatabaseHelper(this);

        doneImage.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, so it can be held in this type. It lays
        // items out in 3 spans and scrolls vertically.
        final LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new SpacesItemDecoration(
                (getResources().getDimensionPixelSize(R.dimen.image_spacing))));

        // Without extras no adapter is set and adapter stays null. onCreateOptionsMenu checks for
        // that case.
        if (getIntent().getExtras() != null) {

            Intent intent = getIntent();
            String parentDir = intent.getStringExtra("parent_dir");
            VaultHelper.setupToolbar(this, parentDir);
            // Whenever the intent has extras, this value must be non-null, because equals is
            // called on it. The value "photo" loads photos and "movie" loads movies. Any other
            // value loads trash rows.
            String fileType = intent.getStringExtra("image_file_path");
            if (fileType.equals("photo")) {
                alertMessage = getResources().getString(R.string.alert_unhide_photos);
                hidePhotosList = queryHidePhotos(parentDir);
                // The adapter takes three list slots and is given exactly one non-null list, for
                // photos, movies or trash.
                adapter = new HiddenItemAdapter(this, hidePhotosList,null, null, recyclerView);
            } else if (fileType.equals("movie")) {
                alertMessage = getResources().getString(R.string.alert_unhide_movies);
                hideMoviesList = queryHideMovies(parentDir);
                adapter = new HiddenItemAdapter(this, null,hideMoviesList, null,recyclerView);
            } else {
                trashList = queryTrash(parentDir);
                adapter = new HiddenItemAdapter(this,null, null, trashList, recyclerView);
            }
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        recyclerView.scrollToPosition(0);
    }

    /**
     * Moves the selected trash items back into their vault and returns the folder
     * of the last trash file that was looked at.
     */
    public static File restoreFromTrash(PhotoActivity photoActivity) {
        // The method is static and takes the activity as an argument, so TrashTask's worker thread
        // calls it with the outer instance and reaches its adapter and database helper.
        int trashSize = photoActivity.adapter.selectedTrash.size();
        File parentFolder = null;
        if (trashSize > 0) {
            try {
                for (Trash trash : photoActivity.adapter.selectedTrash) {

                    File trashFile = new File(trash.getTrashPath());
                    // The folder is recorded before the existence check, so even a trash file that
                    // is missing on disk becomes the folder that is returned. TrashTask deletes
                    // that folder if it is empty.
                    parentFolder = new File(trashFile.getParent());

                    if (trashFile.exists()) {

                        File originalFile = new File(trash.getNewPathUrl());
                        File newFolder = new File(originalFile.getParent());

                        // Recreates the vault folder taken from the item's new path if it no
                        // longer exists. If creating it fails, the second exists check skips the
                        // item.
                        if (!newFolder.exists()) {
                            newFolder.mkdirs();
                        }
                        if (newFolder.exists()) {

                            try {
                                // The database rows are touched only when originalFile exists
                                // after the move. A failed move, or an IOException, leaves the
                                // trash row and its adapter entry in place.
                                VaultHelper.moveFile(trashFile, originalFile, photoActivity);

                                if (originalFile.exists()) {
                                    Dao<Trash, Integer> trashDao = photoActivity.databaseHelper.getTrashDao();

                                    // A whichVault of "Photo" goes back to the photos table. Any
                                    // other value goes to the movies table.
                                    if (trash.getWhichVault().equals("Photo")) {
                                        Dao<HidePhotos, Integer> hidePhotosDao = photoActivity.databaseHelper.getHidePicturesDao();

                                        // Rebuilds the hidden-photo row from the trash row's ids,
                                        // names, both paths, size and parentDir, with a fresh
                                        // timestamp.
                                        HidePhotos hidePhotos = new HidePhotos(trash.getId(), trash.getBeyondGroupId(),
                                                trash.getTitle(), trash.getDisplayName(), trash.getMimeType(),
                                                trash.getOldPathUrl(), trash.getNewPathUrl(), trash.getSize(),
                                                new Date().getTime(), trash.getParentDir());
                                        hidePhotosDao.create(hidePhotos);
                                        // The new row is created before the trash row is deleted.
                                        // If create throws SQLException, deleteById is not reached
                                        // and the item stays in trash.
                                        trashDao.deleteById(trash.trashId);
                                    } else {
                                        Dao<HideMovies, Integer> hideMoviesDao = photoActivity.databaseHelper.getHideMoviesDao();

                                        HideMovies hideMovies = new HideMovies(trash.getId(), trash.getBeyondGroupId(),
                                                trash.getTitle(), trash.getDisplayName(), trash.getMimeType(),
                                                trash.getOldPathUrl(), trash.getNewPathUrl(), trash.getSize(),
                                                new Date().getTime(), trash.getParentDir(), trash.getDuration(),
                                                trash.getAlbum(), trash.getArtist());
                                        hideMoviesDao.create(hideMovies);
                                        trashDao.deleteById(trash.trashId);
                                    }
                                    // A ConcurrentModificationException from this loop is caught
                                    // outside it. It ends the loop and leaves any later selected
                                    // items in trash.
                                    photoActivity.adapter.trash.remove(trash);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
        // Returns null when the selection is empty.
        return parentFolder;
    }

    /**
     * Runs a single WHERE parentDir = ? query on the photos table and casts the result to
     * ArrayList. On SQLException or IllegalStateException the field keeps its previous value,
     * which is null on the first call, and that value is returned.
     */
    public final ArrayList queryHidePhotos(String parentDir) {
        try {
            hidePhotosList = (ArrayList) databaseHelper.getHidePicturesDao().queryBuilder().where()
                    .eq("parentDir", parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return hidePhotosList;
    }

    /**
     * Same as queryHidePhotos, against the movies table and hideMoviesList.
     */
    public final ArrayList queryHideMovies(String parentDir) {
        try {
            hideMoviesList = (ArrayList) databaseHelper.getHideMoviesDao().queryBuilder().where()
                    .eq("parentDir", parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return hideMoviesList;
    }

    /**
     * Same contract as queryHidePhotos, for the trash rows of the vault named by the
     * which_vault extra.
     */
    public final ArrayList queryTrash(String parentDir) {

        // Filters on both parentDir and the which_vault extra, so photo and movie trash in folders
        // with the same name are listed apart.
        try {
            trashList = (ArrayList) databaseHelper.getTrashDao().queryBuilder().where().eq("parentDir",parentDir)
                    .and().eq("whichVault", getIntent().getStringExtra("which_vault")).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
        return trashList;
    }

    /**
     * The photo branch runs whenever selectedPhotos has items. Otherwise the movie branch walks
     * selectedMovies, and if that is empty too, nothing happens.
     */
    public void unhideSelected() {
        if (adapter.selectedPhotos.size() > 0) {
            for (HidePhotos item : adapter.selectedPhotos) {
                File sourceImageFile = new File(item.getNewPathUrl());
                if (sourceImageFile.exists()) {
                    File destinationImageFile = new File(item.getOldPathUrl());
                    // File.renameTo is tried first. It fails when source and destination are on
                    // different file systems, and moveFile is then the fallback.
                    if (sourceImageFile.renameTo(destinationImageFile)) {
                        try {
                            databaseHelper.getHidePicturesDao().deleteById(item.imageId);
                            // The row and list entry are removed only after the file is back at
                            // its old path.
                            hidePhotosList.remove(item);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // This call sits outside the try, so it runs even when the database delete
                        // threw.
                        VaultHelper.registerPhotoInMediaStore(item, this);

                    } else {
                        try {
                            // The row is dropped and the file registered only if the destination
                            // exists after the copy-based move. A failed move keeps the item
                            // hidden.
                            VaultHelper.moveFile(sourceImageFile, destinationImageFile, this);
                            if (destinationImageFile.exists()) {
                                databaseHelper.getHidePicturesDao().deleteById(item.imageId);
                                hidePhotosList.remove(item);
                                VaultHelper.registerPhotoInMediaStore(item, this);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A hidden file that is already gone from disk still has its row deleted, so
                    // stale entries leave the list.
                    try {
                        databaseHelper.getHidePicturesDao().deleteById(item.imageId);
                        hidePhotosList.remove(item);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (HideMovies item : adapter.selectedMovies) {
                File sourceVideoFile = new File(item.getNewPathUrl());
                if (sourceVideoFile.exists()) {
                    File destinationVideoFile = new File(item.getOldPathUrl());
                    // Same rename-then-move order as the photo branch, using the movies table and
                    // videoId.
                    if (sourceVideoFile.renameTo(destinationVideoFile)) {
                        try {
                            databaseHelper.getHideMoviesDao().deleteById(item.videoId);
                            hideMoviesList.remove(item);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        VaultHelper.registerMovieInMediaStore(item, this);

                    } else {
                        try {
                            VaultHelper.moveFile(sourceVideoFile, destinationVideoFile, this);
                            if (destinationVideoFile.exists()) {
                                databaseHelper.getHideMoviesDao().deleteById(item.videoId);
                                hideMoviesList.remove(item);
                                VaultHelper.registerMovieInMediaStore(item, this);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Same as the photo branch: a missing source file only removes the database
                    // row and the list entry.
                    try {
                        databaseHelper.getHideMoviesDao().deleteById(item.videoId);
                        hideMoviesList.remove(item);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request 1250 result carries parent_dir and a boolean image_file_path, unlike the
        // string extra read in onCreate. True reloads photos and false reloads movies.
        if (requestCode == 1250) {
            if (resultCode == RESULT_OK) {

                String parentDir = data.getStringExtra("parent_dir");
                VaultHelper.setupToolbar(this, parentDir);

                if (data.getBooleanExtra("image_file_path", false)) {
                    alertMessage = getResources().getString(R.string.alert_unhide_photos);
                    hidePhotosList = queryHidePhotos(parentDir);
                    adapter = new HiddenItemAdapter(this, hidePhotosList,null, null,recyclerView);
                } else {
                    alertMessage = getResources().getString(R.string.alert_unhide_movies);
                    hideMoviesList = queryHideMovies(parentDir);
                    adapter = new HiddenItemAdapter(this, null,hideMoviesList, null,recyclerView);
                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Closes the screen when the reloaded folder has no items.
                if (adapter.getItemCount() == 0) {
                    onBackPressed();
                }
            }
        }
        // Request 15 is the document-tree picker that showSdcardPermissionDialog opens.
        if (requestCode == 15 && data != null) {
            if (resultCode == RESULT_OK) {
                pickedTreeUri = data.getData();
                if (pickedTreeUri != null) {
                    prefUtils.putString(R.string.uri, pickedTreeUri.toString()).commit();
                }
            }
            // When the picker is cancelled after an earlier pick this session, the previously
            // saved tree URI is written back to preferences.
            if (resultCode != RESULT_OK && pickedTreeUri != null) {
                prefUtils.putString(R.string.uri, savedTreeUri.toString()).commit();
            }
            // Re-reads the preference so savedTreeUri matches what was just stored.
            savedTreeUri = Uri.parse(prefUtils.getString(R.string.uri));

            // The unhide starts whether or not tree access was granted.
            new UnhideTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Legacy managed dialog, requested only through showDialog(0) from UnhideTask.onPreExecute.
     * The platform calls this once per id and reuses the returned dialog, so the notification
     * builder and progress dialog are built on the first unhide of the activity.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                Intent notificationIntent = new Intent(this, MainActivity.class);

                PendingIntent intent;
                // From Android 12 a PendingIntent must declare whether it is mutable, so
                // FLAG_IMMUTABLE is used there. Tapping the notification opens MainActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent = PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent = PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }

                notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // From Android 8 a notification must name a channel, so the channel is created
                // here and its id is set on the builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder = new NotificationCompat.Builder(
                            this, "primary_notification_channel");

                    notificationBuilder.setContentIntent(intent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    NotificationChannel notificationChannel =
                            new NotificationChannel("primary_notification_channel",
                                    "Calculator Vault",
                                    NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{
                            100, 200, 300, 400, 500, 400, 300, 200, 400
                    });

                    notificationBuilder.setChannelId("primary_notification_channel");

                    notificationManager.createNotificationChannel(
                            notificationChannel
                    );

                } else {
                    // Before Android 8 the builder is created without a channel id.
                    notificationBuilder = new NotificationCompat.Builder(this);
                    notificationBuilder.setContentIntent(intent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }

                progressDialog = new ProgressDialog(this);
                // The message is fixed when the dialog is first created, from isPhotoMode at that
                // moment.
                if (isPhotoMode)
                    progressDialog.setMessage(getString(R.string.unhide_photo));
                else
                    progressDialog.setMessage(getString(R.string.unhide_video));

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressDrawable(
                        getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                progressDialog.setIndeterminate(false);
                // The dialog is not cancelable, so only its two buttons close it.
                progressDialog.setCancelable(false);
                // Cancel only dismisses the dialog. The task keeps running and the notification
                // keeps updating.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                progressDialog.dismiss();
                            }
                        });
                // Hide moves progress tracking into the notification. It posts an indeterminate
                // bar there, and onProgressUpdate replaces it with a determinate one.
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hide),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                progressDialog.hide();
                                if (isPhotoMode) {
                                    notificationBuilder.setContentText(
                                            getString(R.string.unhide_photo_progress));
                                }else{
                                    notificationBuilder.setContentText(
                                            getString(R.string.unhide_video_progress));
                                }
                                notificationBuilder.setProgress(100, progressCount, true);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }
                        });
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    public void showSdcardPermissionDialog(String storage) {

        final Dialog accessPermissionDialog = new Dialog(this);
        accessPermissionDialog.setTitle(R.string.sdcard_permission);
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.access_permission, null);
        accessPermissionDialog.setContentView(view);

        TextView tv = view.findViewById(R.id.description);
        ImageView image = view.findViewById(R.id.icon);
        // The storage name passed by the caller is placed into the instruction text.
        String originalText = "Please choose the root directory of " + storage + " to grant write access to operate";
        tv.setText(originalText);
        image.setImageResource(R.drawable.sd_operate_step);

        Button okBtn = view.findViewById(R.id.okbtn);
        Button cancelBtn = view.findViewById(R.id.cancelbtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                try {
                    // Opens the system folder picker, and the result arrives in onActivityResult
                    // as request 15, which then starts the unhide. If no app can handle the
                    // intent, nothing happens.
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 15);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                // Cancelling shows a toast and does not start any unhide.
                Toast.makeText(PhotoActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        accessPermissionDialog.create();
        // Stored so the buttons above, which test permissionDialog, dismiss this instance.
        permissionDialog = accessPermissionDialog;
        accessPermissionDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.select_main, menu);
        Handler handler = new Handler();

            // The showcase is posted so it runs after the menu is laid out, when the edit action's
            // view can be found. singleUse keeps it from showing again once it has been seen.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    View target = findViewById(R.id.action_edit);
                    MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(PhotoActivity.this);

                    builder.setTarget(target);
                            builder.setMaskColour(R.color.color_light_black);
                            builder.setShapePadding(20);
                    builder.singleUse("Showcase_002");
                            builder.setDismissOnTouch(true);
                    String s = getString(R.string.selected_delete_vault);
                            builder.setContentText(s);
                    builder.show();
                }
            });

        MenuItem unhideItem = menu.findItem(R.id.action_unhide);
        MenuItem editItem = menu.findItem(R.id.action_edit);
        MenuItem restoreItem = menu.findItem(R.id.action_restore);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        menu.findItem(R.id.action_select_all);
        menu.findItem(R.id.action_deselect_all);

        // The icon reflects isEditEnabled each time invalidateOptionsMenu rebuilds the menu.
        if (!isEditEnabled){
            editItem.setIcon(R.drawable.icon_not_edit);
        }else {
            editItem.setIcon(R.drawable.icon_action_edit);
        }

        // With items present, restore replaces unhide when trash items are selected, and delete is
        // always shown. With no adapter or no items, all three actions are hidden.
        if (adapter != null && adapter.countItems() > 0) {

            if (adapter.selectedTrash.size() > 0) {
                restoreItem.setVisible(true);
                unhideItem.setVisible(false);
            } else {
                restoreItem.setVisible(false);
                unhideItem.setVisible(true);
            }
            deleteItem.setVisible(true);
        } else {
            restoreItem.setVisible(false);
            deleteItem.setVisible(false);
            unhideItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Starts a backup every time this screen is destroyed, before the superclass teardown.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String message;
        int titleId = R.string.app_name;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish(); // close this activity
                break;

            case R.id.action_edit:

                // Both branches leave selectionEnabled false. This branch clears the select-all
                // flags and sets isEditEnabled to true. The other sets the select-all flags and
                // turns isEditEnabled to false.
                if (!isEditEnabled){
                    adapter.selectAllChecked = adapter.selectAll = false;
                    adapter.selectionEnabled = isEditEnabled;
                    isEditEnabled = !isEditEnabled;

                }else {
                    adapter.selectAllChecked = adapter.selectAll = true;
                    adapter.selectionEnabled = isEditEnabled = !isEditEnabled;
                }
                adapter.notifyDataSetChanged();

                break;

            case R.id.action_delete:

                // A non-null trash list means this is the trash screen, where delete is permanent.
                if (adapter.trash != null) {
                    message = getString(R.string.trash_delete_media);
                    // The photos or movies wording comes from the first selected trash item, so
                    // selectedTrash must not be empty here.
                    if (adapter.selectedTrash.get(0).getWhichVault().equals("Photo")) {
                        message += "\tphotos?";
                    } else {
                        message += "\tmovies?";

                    }
                } else {
                    if (adapter.photos != null) {
                        message = getString(R.string.delete_photo);
                    } else {
                        message = getString(R.string.delete_videos);
                    }
                }

                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

                deleteDialog.setTitle(titleId);
                deleteDialog.setMessage(message);
                deleteDialog.setIcon(R.mipmap.ic_launcher);

                deleteDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing isRestoreMode makes TrashTask delete trash files, or move
                        // hidden files into trash.
                        isRestoreMode = false;
                        new TrashTask().execute();
                    }
                });
                deleteDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                          // Declining clears every selection list and the select-all flags, then
                          // rebuilds the menu.
                          adapter.selectAllChecked = adapter.selectAll = false;
                            adapter.selectedTrash.clear();
                            adapter.selectedMovies.clear();
                            adapter.selectedPhotos.clear();
                        adapter.notifyDataSetChanged();


                            invalidateOptionsMenu();
                    }
                });
                AlertDialog deleteAlertDialog = deleteDialog.create();
                deleteAlertDialog.setTitle(R.string.app_name);
                deleteAlertDialog.show();

                    // These run as soon as the dialog is shown, before the user answers.
                    adapter.selectionEnabled = true;
                    isEditEnabled = true;

                break;

            case R.id.action_restore:

                String messageRestore;
                // Same first-item rule as delete: selectedTrash must not be empty.
                if (adapter.selectedTrash.get(0).getWhichVault().equals("Photo")) {
                    messageRestore = getString(R.string.restore_photo);
                } else {
                    messageRestore = getString(R.string.restore_videos);
                }

                AlertDialog.Builder restoreDialog = new AlertDialog.Builder(this);
                restoreDialog.setTitle(titleId);
                restoreDialog.setMessage(messageRestore);
                restoreDialog.setIcon(R.mipmap.ic_launcher);

                restoreDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // TrashTask then calls restoreFromTrash on its worker thread.
                        isRestoreMode = true;
                        new TrashTask().execute();
                    }
                });
                restoreDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        adapter.selectedTrash.clear();
                        isEditEnabled = true;
                        adapter.notifyDataSetChanged();
                        invalidateOptionsMenu();
                    }
                });
                AlertDialog restoreAlertDialog = restoreDialog.create();
                restoreAlertDialog.setTitle(R.string.app_name);
                restoreAlertDialog.show();
                break;

            case R.id.action_unhide:

                AlertDialog.Builder unHideDialog = new AlertDialog.Builder(this);
                unHideDialog.setTitle(titleId);
                unHideDialog.setMessage(alertMessage);
                unHideDialog.setIcon(R.mipmap.ic_launcher);
                unHideDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Photos take priority when both selections have items.
                        if (adapter.selectedPhotos.size() > 0) {
                            isPhotoMode = true;
                            selectedCount = adapter.selectedPhotos.size();
                        } else if (adapter.selectedMovies.size() > 0) {
                            isPhotoMode = false;
                            selectedCount = adapter.selectedMovies.size();
                        }

                        if (selectedCount > 0) {
                            // With no stored tree URI, originals on secondary storage need folder
                            // access first. In that case the unhide starts later from
                            // onActivityResult request 15 instead of here.
                            if (savedTreeUri == null) {
                                if (adapter.selectedPhotos.size() > 0) {
                                    needsPhotoPermission = false;
                                    for (HidePhotos item : adapter.selectedPhotos) {
                                        if (VaultHelper.isInSecondaryStorage(new File(item.getOldPathUrl()))) {
                                            PhotoActivity.this.needsPhotoPermission = true;
                                        }
                                    }
                                    if (needsPhotoPermission) {
                                        showSdcardPermissionDialog(VaultHelper.getSecondaryStorage());
                                    } else {
                                        new UnhideTask().execute();
                                    }

                                } else if (adapter.selectedMovies.size() > 0) {

                                    needsMoviePermission = false;
                                    for (HideMovies item : adapter.selectedMovies) {
                                        if (VaultHelper.isInSecondaryStorage(new File(item.getOldPathUrl()))) {
                                            PhotoActivity.this.needsMoviePermission = true;
                                        }
                                    }
                                    if (needsMoviePermission) {
                                        showSdcardPermissionDialog(VaultHelper.getSecondaryStorage());
                                    } else {
                                        new UnhideTask().execute();
                                    }
                                }
                            } else {
                                new UnhideTask().execute();
                            }
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        adapter.selectAllChecked = adapter.selectAll = false;
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                }).show();

                // These run as soon as the dialog is shown, before the user answers.
                adapter.selectionEnabled = true;
                isEditEnabled = true;
                invalidateOptionsMenu();

                break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and doInBackground
     * runs on a worker thread.
     */
    public class UnhideTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The counter is reset each run because the same field serves every unhide.
            progressCount = 0;

            if (selectedCount > 0) {
                // The dialog and notification are built only when something is selected.
                showDialog(0);
            }
            progressDialog.setMax(selectedCount);
        }

        @Override
        public Boolean doInBackground(Void... params) {

            // unhideSelected() runs once per selected item, advancing the progress each time
            if (selectedCount > 0) {
                // Each pass calls unhideSelected, which walks the whole current selection. For
                // example, with 3 items selected there are 3 passes and progress reports 1, 2 and
                // 3. The first pass moves all three, and the later passes find the sources gone
                // and take the missing-file branch.
                while (progressCount < selectedCount) {
                    try {
                        // The counter advances before any work, so even a pass that throws moves
                        // the loop toward its end.
                        progressCount = progressCount + 1;
                        publishProgress(progressCount);
                        unhideSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (selectedCount > 0) {
                progressDialog.setProgress(progressCount);

                // Nothing is posted unless onCreateDialog has created the manager.
                if (notificationManager!=null) {
                    notificationBuilder.setProgress(selectedCount, progressCount, false);
                    // Shows a count such as "2/5" under the notification text.
                    notificationBuilder.setSubText(values[0] + "/" + selectedCount);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    // On the final step the text switches to the completed message, and
                    // setProgress(0, 0, false) removes the bar.
                    if (progressCount == selectedCount) {
                        if (isPhotoMode) {
                            notificationBuilder.setContentText(
                                    getString(R.string.unhide_photos_completed));
                            notificationBuilder.setProgress(0, 0, false);

                        } else {
                            notificationBuilder.setContentText(
                                    getString(R.string.unhide_movies_completed));
                            notificationBuilder.setProgress(0, 0, false);
                        }
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                }
            }
        }


        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!isFinishing()) {


                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Only the loaded list is non-null, so this tests whether the shown folder has
                    // emptied, and if so leaves the screen.
                    if ((hidePhotosList != null && hidePhotosList.size() == 0)
                            || (hideMoviesList != null && hideMoviesList.size() == 0)) {
                        if (!isFinishing()) {
                            onBackPressed();
                        }
                    }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // These run even when the activity is finishing, so the adapter leaves selection mode
            // and the menu is rebuilt.
            if (adapter != null)
                adapter.selectionEnabled = false;

            isEditEnabled = true;
            invalidateOptionsMenu();
        }

    }

    public class TrashTask extends AsyncTask<Void, Void, Void> {
        /**
         * Folder of the last item processed. onPostExecute deletes it if it is left empty.
         */
        public File parentFolder = null;

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Restore takes priority. Otherwise the screen type decides: permanent delete on
            // trash, or a move into trash for photos or movies.
            if (isRestoreMode) {
                parentFolder = restoreFromTrash(PhotoActivity.this);
            } else {
                if (adapter.trash != null) {

                    // countItems() is the size of the shown list's selection, so any selection
                    // is handled; the selection is cleared below.
                    if (adapter.selectedTrash.size() == adapter.countItems()) {
                        try {
                            for (Trash trash : adapter.selectedTrash) {

                                File file = new File(trash.getTrashPath());
                                parentFolder = new File(file.getParent());
                                if (file.exists()) {
                                    // The trash row and adapter entry are removed only when the
                                    // file was actually deleted. A missing file keeps its row.
                                    if (file.delete()) {
                                        try {
                                            databaseHelper.getTrashDao().deleteById(trash.trashId);

                                            adapter.trash.remove(trash);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        } catch (ConcurrentModificationException e) {
                            e.printStackTrace();
                        }
                    }
                    // The selection is cleared whether or not the count check passed, so an
                    // unmatched selection is discarded without action.
                    adapter.selectedTrash.clear();
                } else if (adapter.photos != null) {

                    // Same selection check as the trash branch.
                    if (adapter.selectedPhotos.size() == adapter.countItems()) {
                        try {
                            for (HidePhotos item : adapter.selectedPhotos) {
                                if (item != null) {
                                    File file = new File(item.getNewPathUrl());
                                    parentFolder = file.getParentFile();
                                    if (file.exists()) {
                                        // The trash folder is looked up under external storage per
                                        // parentDir, and this code does not create it. If it is
                                        // missing, the item is skipped and stays hidden.
                                        File trashFolder = VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.trash/photos"
                                                + File.separator + item.getParentDir());

                                        if (trashFolder != null && trashFolder.exists()) {
                                            // The file keeps its name inside the trash folder.
                                            String trashPath = trashFolder.getPath() + File.separator + file.getName();
                                            File trashFile = new File(trashPath);

                                            try {
                                                VaultHelper.moveFile(file, trashFile, PhotoActivity.this);

                                                if (trashFile.exists()) {

                                                    // The trash row copies every field restoreFromTrash
                                                    // needs to rebuild a hidden-photo row. whichVault
                                                    // "Photo" is the value restore matches on.
                                                    Trash trash = new Trash();
                                                    trash.setId(item.getId());
                                                    trash.setBeyondGroupId(item.getBeyondGroupId());
                                                    trash.setTitle(item.getTitle());
                                                    trash.setDisplayName(item.getDisplayName());
                                                    trash.setWhichVault("Photo");
                                                    trash.setTrashPath(trashFile.getPath());
                                                    trash.setMimeType(item.getMimeType());
                                                    trash.setOldPathUrl(item.getOldPathUrl());
                                                    trash.setNewPathUrl(item.getNewPathUrl());
                                                    trash.setSize(item.getSize());
                                                    trash.setMoveDate(new Date().getTime());
                                                    trash.setParentDir(item.getParentDir());

                                                    // The trash row is created before the photo row is
                                                    // deleted. If create throws, the photo row survives,
                                                    // although the file is already in trash.
                                                    databaseHelper.getTrashDao().create(trash);
                                                    databaseHelper.getHidePicturesDao().deleteById(item.imageId);

                                                    adapter.photos.remove(item);
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (SQLException e) {
                                                e.printStackTrace();

                                            }

                                        }
                                    }
                                }
                            }
                        } catch (ConcurrentModificationException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared unconditionally, as in the trash branch.
                    adapter.selectedPhotos.clear();
                } else {

                    // Same selection check. The extra size check skips an empty selection.
                    if (adapter.selectedMovies.size() == adapter.countItems()) {
                        if (adapter.selectedMovies.size() > 0) {
                            try {
                                for (HideMovies item : adapter.selectedMovies) {
                                    File sourceVideoFile = new File(item.getNewPathUrl());
                                    parentFolder = sourceVideoFile.getParentFile();
                                    if (sourceVideoFile.exists()) {

                                        // Same trash layout as photos, under a movies subfolder
                                        // per parentDir.
                                        File trashFolder = VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.trash/movies"
                                                + File.separator + item.getParentDir());

                                        if (trashFolder != null && trashFolder.exists()) {
                                            String trashPath = trashFolder.getPath() + File.separator + sourceVideoFile.getName();
                                            File trashFile = new File(trashPath);

                                            try {
                                                VaultHelper.moveFile(sourceVideoFile, trashFile, PhotoActivity.this);

                                                if (trashFile.exists()) {
                                                    Trash trash = new Trash();

                                                    trash.setId(item.getId());
                                                    trash.setBeyondGroupId(item.getBeyondGroupId());
                                                    trash.setTitle(item.getTitle());
                                                    trash.setDisplayName(item.getDisplayName());
                                                    // Any whichVault other than "Photo" is restored to
                                                    // the movies table.
                                                    trash.setWhichVault("Movie");
                                                    trash.setTrashPath(trashFile.getPath());
                                                    trash.setMimeType(item.getMimeType());
                                                    trash.setOldPathUrl(item.getOldPathUrl());
                                                    trash.setNewPathUrl(item.getNewPathUrl());
                                                    trash.setSize(item.getSize());
                                                    trash.setMoveDate(new Date().getTime());
                                                    trash.setParentDir(item.getParentDir());
                                                    // Duration, album and artist are kept so
                                                    // restoreFromTrash can rebuild the full movie row.
                                                    trash.setDuration(item.getDuration());
                                                    trash.setAlbum(item.getAlbum());
                                                    trash.setArtist(item.getArtist());

                                                    databaseHelper.getTrashDao().create(trash);
                                                    databaseHelper.getHideMoviesDao().deleteById(item.videoId);

                                                    adapter.movies.remove(item);
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (SQLException e) {
                                                e.printStackTrace();

                                            }

                                        }
                                    }
                                }
                            } catch (ConcurrentModificationException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Cleared unconditionally, as in the other branches.
                    adapter.selectedMovies.clear();
                }
            }

            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute:goToTrash ");
            // Every finished TrashTask closes the screen when the activity is not already
            // finishing.
            if (!isFinishing()) {
                progressBar.setVisibility(View.GONE);

                isEditEnabled = true;
                invalidateOptionsMenu();
                onBackPressed();
            }
            adapter.selectionEnabled = false;
            adapter.notifyDataSetChanged();
            // restoreFromTrash never clears the selection itself, so restore mode clears it here.
            if (isRestoreMode) {
                adapter.selectedTrash.clear();
            }
            if (parentFolder != null) {
                // listFiles returns null when the path is not a readable directory. The folder is
                // deleted only when the listing succeeds and is empty.
                if (parentFolder.listFiles() != null && parentFolder.listFiles().length == 0) {
                    parentFolder.delete();
                    // The first back press has usually begun finishing, so this second one is
                    // normally skipped.
                    if (!isFinishing()) {
                        onBackPressed();
                    }
                }
            }
        }
    }

}
