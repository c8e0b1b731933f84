/*
 * Shows the hidden photo or movie albums, or their trash counterparts, as a two-column grid and
 * lets the user pick more media to hide. onCreate reads the intent's trash and movie flags, which
 * set the toolbar, the confirmation text and whether the add button appears. onResume then queries
 * the matching table grouped by parentDir and hands the rows to AlbumAdapter. Picking runs from
 * the add button through the storage permission check, an optional interstitial and the Picker,
 * whose onPickedSuccessfully asks for confirmation and, when files sit on secondary storage with
 * no stored vault URI, first asks for folder access. MediaHideTask hides the picked entries one at
 * a time, driving a progress dialog and notification through the shared progressCount, then
 * reloads the grid and starts a backup.
 */
package com.midaza.calculatorvault.photovideomanager;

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
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.SensorReviewActivity;
import app.hidden.grid.AlbumAdapter;
import app.hidden.grid.ErrorToastClickListener;
import app.hidden.grid.OpenDocumentTreeClickListener;
import app.hidden.grid.PhotoMovieFullScreenCallback;
import app.prefs.VaultHelper;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.MyApp;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdModel;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.receiver.BackupFilesIntentService;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.util.Picker;

/**
 * Implements Picker.PickListener so the picker delivers the chosen entries to onPickedSuccessfully
 * and cancellations to the empty onCancel.
 */
public class PhotoMovieActivity extends SensorReviewActivity implements Picker.PickListener {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog; it also serves as the
     * PendingIntent request code there.
     */
    public static final int DEFAULT_ID = 0;
    public DatabaseHelper databaseHelper;
    /**
     * Entries from the last pick, set in onPickedSuccessfully and read by the confirmation
     * handler, the hide task's background loop and its progress callbacks.
     */
    public ArrayList<ImageEntry> selectedImages;
    public ProgressDialog progressDialog;
    public Dialog permissionDialog;
    public String alertMessage;
    /**
     * Number of selected entries processed so far; reset to 0 in onPreExecute and shared by the
     * background loop, the progress dialog and the notification.
     */
    public int progressCount;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Fixed id, so each notify call replaces the same notification instead of posting a new one.
     */
    public int notificationId = 1;
    public boolean isMovieMode;
    public boolean isTrashMode;
    /**
     * Set by the confirmation handler when any picked file lies on secondary storage while no
     * vault URI is stored; it decides whether the folder access dialog is shown instead of the
     * hide task.
     */
    public boolean sdCardPermissionMissing;
    public ImageView fabAdd;
    public TextView emptyView;
    /**
     * Folder URI parsed from the uri preference; null means none is stored, which makes the
     * confirmation handler scan the picked files for secondary storage.
     */
    public Uri vaultUri = null;
    /**
     * URI returned with a successful folder access result in onActivityResult, before it is saved
     * to the preference.
     */
    public Uri pickedUri = null;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public AlbumAdapter adapter;

    /**
     * Launches the multi-select picker limited to videos in movie mode or to images otherwise,
     * passing the three face-down preferences into startActivity.
     */
    public void startImagePicker() {

        boolean faceDownEnabled = prefUtils.getBoolean(R.string.pref_is_face_down_enable, false);

        int faceDownType = prefUtils.getInt(R.string.pref_face_down_type, -1);

        String faceDownString = prefUtils.getString(R.string.pref_face_down_string);

        new Picker.Builder(PhotoMovieActivity.this, PhotoMovieActivity.this, R.style.AppTheme)
                .setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
                .setVideosEnabled(isMovieMode)
                .setImagesEnabled(!isMovieMode)
                .setBackBtnInMainActivity(true)
                .build()
                .startActivity(faceDownEnabled, faceDownType, faceDownString);

        // Callers may have shown VaultHelper's progress dialog while waiting
        // (onRequestPermissionsResult does when online), so it is closed once the picker is
        // launched.
        VaultHelper.dismissProgressDialog();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is requested after super.onBackPressed has already started finishing
        // the activity.
        AdsManager.showInterstitialCommonAd(this, false, true, -1, null);
    }

    /**
     * Binds the views, resolves the vault URI and the mode flags, and sets up the toolbar and add
     * button; the grid is filled later, in onResume through loadItems.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video_list);

        VaultHelper.setStatusBarColor(this,R.color.colorPrimaryDark);

        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.gallery_empty);
        // Two columns per row of albums.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        fabAdd = findViewById(R.id.fab_add);

        // initialize database helper
        databaseHelper = VaultHelper.getDatabaseHelper(this);

        // get selected backup location from preferences
        String MediaUri = prefUtils.getString(R.string.uri);

        // Without a stored uri, vaultUri stays null.
        if (MediaUri != null) {
            vaultUri = Uri.parse(MediaUri);
        }


        // get whether is need to move hidden media to vault or trash vault
        isTrashMode = getIntent().getBooleanExtra("trash", false);

        // Determine whether we need to init for photos or movies
        if (getIntent().getExtras() != null) {
            // With extras present, the flag from the intent wins and is stored in
            // VaultHelper.isMovieMode. An intent without extras, such as a relaunch, falls back to the
            // last stored value.
            isMovieMode = getIntent().getBooleanExtra(getString(R.string.is_media_type_Movie), false);
            VaultHelper.isMovieMode = isMovieMode;
        } else {
            isMovieMode = VaultHelper.isMovieMode;
        }

        // Trash views leave alertMessage null; their add button is hidden, and
        // onPickedSuccessfully, its only reader here, runs only after the picker that button
        // starts.
        if (isMovieMode) {
            if (!isTrashMode) {
                VaultHelper.setupToolbar(this, getString(R.string.movie_vault));
                alertMessage = getResources().getString(R.string.alert_hide_movies);
            } else {
                VaultHelper.setupToolbar(this, getString(R.string.trash_movie_vault));

            }
        } else {
            if (!isTrashMode) {

                VaultHelper.setupToolbar(this, getString(R.string.photo_vault));

                alertMessage = getResources().getString(R.string.alert_hide_photos);
            } else {
                VaultHelper.setupToolbar(this, getString(R.string.trash_photo_vault));
            }
        }

        if (isTrashMode) {
            fabAdd.setVisibility(View.GONE);
        } else {
            fabAdd.setVisibility(View.VISIBLE);
        }

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole picking flow runs only above API 22 (LOLLIPOP_MR1), where runtime
                // storage permission applies.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (ContextCompat.checkSelfPermission(PhotoMovieActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 8 is matched in onRequestPermissionsResult, which
                            // starts the picker once the user answers, whether or not the
                            // permission was granted.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    8);
                        }
                    } else {
                        AdsManager.showLog("===============fabAdd  : Interstitial");

                        // With permission already held, show() opens the picker, online behind an
                        // interstitial, and the next interstitial is preloaded for a later tap.
                        PhotoMovieActivity.this.show();
                        AdsManager.preLoadAdmobInterstitial((PhotoMovieActivity.this), MyApp.getPref("interstitial"), "aiCommon");
                    }
                }

            }
        });
    }

    /**
     * Online, an interstitial is shown with a PhotoMovieFullScreenCallback bound to this activity;
     * offline, the picker opens at once.
     */
    void show() {
        if (VaultHelper.isNetworkAvailable(PhotoMovieActivity.this)) {
            AdsManager.showInterstitialPlusAdWithCallback(PhotoMovieActivity.this, new PhotoMovieFullScreenCallback(PhotoMovieActivity.this));
        } else {
            startImagePicker();
        }
        VaultHelper.dismissProgressDialog();
    }

    /**
     * Builds the hide-progress dialog for DEFAULT_ID, along with the notification used when the
     * user sends the work to the background; any other id yields null. It is reached through
     * showDialog in MediaHideTask.onPreExecute, which sets the dialog's maximum right after.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        switch (id) {
            case DEFAULT_ID:
                //create notification for showing progress
                Intent notificationIntent = new Intent(this, MainActivity.class);
                PendingIntent notificationPendingIntent;
                // From Android 12 (S) a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is used there; older versions use FLAG_UPDATE_CURRENT so a
                // repeated call updates the existing intent.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    notificationPendingIntent = PendingIntent.getActivity(this, DEFAULT_ID,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    notificationPendingIntent = PendingIntent.getActivity(this, DEFAULT_ID,
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Android 8 (O) and later require a channel id for notifications; creating a
                // channel whose id already exists does not add a second one.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    notificationBuilder = new NotificationCompat.Builder(this, "primary_notification_channel");
                    notificationBuilder.setContentIntent(notificationPendingIntent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    NotificationChannel notificationChannel = new NotificationChannel(
                            "primary_notification_channel", "Calculator Vault", NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel
                            .setVibrationPattern(
                                    new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    notificationBuilder.setChannelId("primary_notification_channel");
                    notificationManager.createNotificationChannel(notificationChannel);
                } else {
                    notificationBuilder = new NotificationCompat.Builder(this);
                    notificationBuilder.setContentIntent(notificationPendingIntent);
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                }

                progressDialog = new ProgressDialog(this);
                if (isMovieMode) {
                    progressDialog.setMessage(getString(R.string.hide_video));
                } else {
                    progressDialog.setMessage(getString(R.string.hide_photo));
                }
                // Determinate horizontal style, so setProgress(progressCount) reads as items done
                // out of the setMax(size) set in onPreExecute.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                // Cancel only closes the dialog; the task keeps no reference to it, so hiding
                // continues in the background.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });

                // Hide moves the progress into the notification: the dialog is hidden rather than
                // dismissed, and an indeterminate bar is posted until onProgressUpdate replaces it
                // with real counts.
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.hide();

                        if (!isMovieMode) {
                            notificationBuilder.setContentText(getString(R.string.hideing_photo_message));
                        } else {
                            notificationBuilder.setContentText(getString(R.string.hiding_video_progress));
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

    /**
     * Stores the picked entries and, unless the activity is finishing, asks for confirmation using
     * alertMessage; Yes either starts MediaHideTask or first asks for folder access on secondary
     * storage, and No just closes.
     */
    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {

        selectedImages = images;
        if (!this.isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.app_name);

            builder.setMessage(this.alertMessage);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setCancelable(false);

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()

            {
                public void onClick(
                        DialogInterface dialog, int whichButton) {
                    // The secondary storage scan runs only when no vault URI is stored; with one,
                    // the task starts directly. A null or empty selection starts nothing on either
                    // path.
                    if (vaultUri == null && selectedImages != null && (selectedImages.size() > 0)) {

                        for (ImageEntry selected : selectedImages) {
                            if (VaultHelper.isInSecondaryStorage(new File(selected.path))) {
                                sdCardPermissionMissing = true;
                            }
                        }

                        // Example: three picked files with one on the SD card and no stored URI
                        // set the flag, so the access dialog appears and none of the three is
                        // hidden at this point.
                        if (sdCardPermissionMissing) {
                            String secondaryStoragePath = VaultHelper.getSecondaryStorage();

                            final Dialog accessPermissionDialog = new Dialog(PhotoMovieActivity.this);
                            accessPermissionDialog.setTitle(R.string.sdcard_permission);
                            LayoutInflater li = (LayoutInflater) PhotoMovieActivity.this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = li.inflate(R.layout.access_permission, null);
                            accessPermissionDialog.setContentView(view);

                            TextView description = view.findViewById(R.id.description);
                            description.setText("Please choose the root directory of " + secondaryStoragePath + " to grant write access to operate");
                            ImageView icon = view.findViewById(R.id.icon);
                            icon.setImageResource(R.drawable.sd_operate_step);
                            Button okButton = view.findViewById(R.id.okbtn);
                            Button cancelButton = view.findViewById(R.id.cancelbtn);
                            // OK hands off to OpenDocumentTreeClickListener and Cancel to
                            // ErrorToastClickListener, both bound to this activity.
                            okButton.setOnClickListener(new OpenDocumentTreeClickListener(PhotoMovieActivity.this));
                            cancelButton.setOnClickListener(new ErrorToastClickListener(PhotoMovieActivity.this));
                            accessPermissionDialog.create();
                            permissionDialog = accessPermissionDialog;
                            permissionDialog.show();
                        } else {
                            new MediaHideTask().execute();
                        }

                    } else if (selectedImages != null && (selectedImages.size() > 0)) {
                        new MediaHideTask().execute();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()

            {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();


        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The toolbar's up arrow is routed through onBackPressed so it finishes the same way as the
     * Back key, including the interstitial.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For request code 15 with result data, saves a granted folder URI to the uri preference,
     * reloads vaultUri from that preference and starts MediaHideTask on the current selection,
     * whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Handle the result of the SD card access request
        if (requestCode == 15 && resultData != null) {
            if (resultCode == Activity.RESULT_OK) {
                pickedUri = resultData.getData();
                if (pickedUri != null) {

                    // store the picked uri string
                    prefUtils.putString(R.string.uri, pickedUri.toString()).commit();

                }
            }

            // After a failed result, if a folder was picked earlier, the previous vaultUri is
            // written back to the preference.
            if (resultCode != Activity.RESULT_OK && pickedUri != null) {
                prefUtils.putString(R.string.uri, vaultUri.toString()).commit();
            }

            // Rereading the preference keeps vaultUri equal to what was stored last, so later
            // confirmations skip the secondary storage scan.
            vaultUri = Uri.parse(prefUtils.getString(R.string.uri));
            new MediaHideTask().execute();
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public void onDestroy() {
        // start backing up files
        BackupFilesIntentService.startBackup(this);
        // Leaving the screen also starts a backup, besides the one started after each hide task
        // finishes.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on first show and whenever the user returns from another activity, such as the
        // picker, so the grid reflects newly hidden media; the banner is rebound into fl_ads each
        // time.
        super.onResume();

        FrameLayout fl = findViewById(R.id.fl_ads);
        TextView tv_placeholder = findViewById(R.id.tv_placeholder);
        AdModel adModel = new AdModel(this, fl, tv_placeholder);
        AdsManager.showBannerAd(adModel);

        loadItems();
    }

    /**
     * Chooses one of four queries from the two mode flags: trash rows filtered by whichVault
     * "Movie" or "Photo", or the hidden movies or photos tables. Each is grouped by parentDir so
     * one row stands for one folder album. A non-empty result fills the grid through a new
     * AlbumAdapter, whose list slot (photos, movies or trash) tells it the kind; an empty one
     * shows the mode's empty text instead.
     */
    public final void loadItems() {

        if (isTrashMode) {

            if (isMovieMode) {
                // check whether we have content
                ArrayList movieList = new ArrayList<>();
                // A null helper or a failed query leaves the list empty, so the empty view is
                // shown rather than an error.
                try {
                    if (databaseHelper != null) {
                        movieList = (ArrayList) databaseHelper.getTrashDao().queryBuilder().groupBy("parentDir").where().eq("whichVault", "Movie").query();
                    }
                } catch (SQLException exp) {
                    exp.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                if (movieList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter = new AlbumAdapter(PhotoMovieActivity.this, null, null, movieList, recyclerView, databaseHelper);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.trash_empty_movie);
                }

            } else {

                // check whether we have content
                ArrayList photoList = new ArrayList<>();
                try {
                    if (databaseHelper != null) {
                        // Example: trash rows from two photo folders and one movie folder give two
                        // albums in photo trash and one in movie trash.
                        photoList = (ArrayList) databaseHelper.getTrashDao().queryBuilder().groupBy("parentDir").where().eq("whichVault", "Photo").query();
                    }
                } catch (SQLException exp) {
                    exp.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                if (photoList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter = new AlbumAdapter(PhotoMovieActivity.this, null, null, photoList, recyclerView, databaseHelper);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.trash_empty_photo);
                }

            }

        } else {

            if (isMovieMode) {

                ArrayList<HideMovies> listMovie = new ArrayList<>();
                try {
                    // check whether we have content
                    if (databaseHelper != null) {
                        // Unlike trash, the hidden tables need no vault filter, since each holds
                        // one media kind.
                        listMovie = (ArrayList<HideMovies>) databaseHelper.getHideMoviesDao().queryBuilder().groupBy("parentDir").query();
                    }
                } catch (SQLException exp) {
                    exp.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                if (listMovie.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The movie list goes in the second slot; photos use the first and trash the
                    // third.
                    adapter = new AlbumAdapter(PhotoMovieActivity.this, null, listMovie, null, recyclerView, databaseHelper);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.gallery_empty_movie);
                }

            } else {

                ArrayList<HidePhotos> listPicture = new ArrayList<>();
                try {

                    // check whether we have content

                    if (databaseHelper != null) {
                        listPicture = (ArrayList<HidePhotos>) databaseHelper.getHidePicturesDao().queryBuilder().groupBy("parentDir").query();
                    }
                } catch (SQLException exp) {
                    exp.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }


                if (listPicture.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter = new AlbumAdapter(PhotoMovieActivity.this, listPicture, null, null, recyclerView, databaseHelper);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.gallery_empty_photo);
                }

            }


        }
    }

    /**
     * For request code 8 the picker opens whatever the user answered; a grant is only logged.
     * Online, VaultHelper's progress dialog is shown first and startImagePicker closes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 8) {
            // An empty grantResults array, as when the request is interrupted, skips only the log
            // line.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("TAG", "onRequestPermissionsResult: permissions==> " + grantResults[0]);
            }

            if (VaultHelper.isNetworkAvailable(PhotoMovieActivity.this)) {
                VaultHelper.showProgressDialog(this);
                if (PreferenceManager.getDefaultSharedPreferences(this).getString("pref_click_ads", "").equals("ADMOB")) {
                    startImagePicker();
                } else {
                    startImagePicker();
                }
            } else {
                startImagePicker();
            }
        }
    }

    /**
     * A class extending {@link AsyncTask} for hiding media items.
     */
    public class MediaHideTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Hides each selected entry by passing a one-element sublist to
         * VaultHelper.hideMediaEntries, so progress can be published per item. Example with three
         * entries: progressCount goes 1, 2, 3, hiding indices [0,1), [1,2) and [2,3). The result
         * is always true, even when items fail.
         */
        @Override
        public Boolean doInBackground(Void... params) {

            if (selectedImages != null) {
                // progressCount advances before each call, so the loop ends after size()
                // iterations. Each iteration hides the item it counts. An exception is logged and
                // the loop goes on to the next count.
                for (; progressCount < selectedImages.size(); ) {
                    try {
                        // Progress is published before the hide, so the count includes the item
                        // still being processed.
                        publishProgress(++progressCount);
                        // start hiding media in files
                        VaultHelper.hideMediaEntries(new ArrayList<>(selectedImages.subList(progressCount - 1, progressCount)), PhotoMovieActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * Runs on the UI thread after the loop. A dialog hidden through its Hide button is no
         * longer showing, so only a visible one is dismissed, and the dialog is left alone while
         * the activity is finishing.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // dismiss progress dialog
            if (!isFinishing() && (progressDialog != null)) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            //reload items after we hide new ones

            loadItems();

            // start backing up files
            BackupFilesIntentService.startBackup(PhotoMovieActivity.this);
        }

        /**
         * Mirrors each count into the dialog and, once onCreateDialog has set notificationManager,
         * into the notification as a determinate bar with an n/total subtext, for example 2/5 on
         * the second of five items.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(progressCount);

            if(notificationManager!=null) {
                notificationBuilder.setProgress(selectedImages.size(), progressCount, false);
                notificationBuilder.setSubText(values[0] + "/" + selectedImages.size());
                notificationManager.notify(notificationId, notificationBuilder.build());

                // On the last item the text switches to completed and setProgress(0, 0, false) removes
                // the progress bar.
                if (progressCount == selectedImages.size()) {
                    if (!isMovieMode) {
                        notificationBuilder.setContentText(getString(R.string.hiding_photos_completed));
                        notificationBuilder.setProgress(0, 0, false);
                    } else {
                        notificationBuilder.setContentText(getString(R.string.hiding_movies_completed));
                        notificationBuilder.setProgress(0, 0, false);
                    }
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }
        }

        /**
         * Resets progressCount before the background loop starts, so every run begins with the
         * first entry. The dialog is created only for a non-empty selection; setMax follows
         * showDialog because onCreateDialog assigns progressDialog on the first call.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // show progress dialog
            progressCount = 0;
            if (selectedImages != null && selectedImages.size() > 0) {
                PhotoMovieActivity.this.showDialog(DEFAULT_ID);
                progressDialog.setMax(selectedImages.size());
            }
        }
    }
}
