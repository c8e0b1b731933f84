/*
 * Checks the Password_match extra first: without it the activity sends the user to PIN creation or
 * the calculator lock and finishes. With it, it builds the toolbar, the drawer and the home
 * buttons from the parallel ENTRY_IDS and ENTRY_NAMES arrays, so a button and the drawer row at
 * the same index both go through openScreen. Screens are started by class-name strings under
 * PACKAGE. On the first run after install it asks for storage access and offers to restore a
 * backup, which RestoreBackupTask copies from an attached database in one transaction.
 */
package com.midaza.calculatorvault;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midaza.calculatorvault.data.DrawerModel;

import app.applock.DrawerAdapter;
import app.base.BackupCheckListener;
import app.base.DrawerOpenListener;
import app.base.DrawerToggleListener;
import app.base.OpenSettingsListener;
import app.base.RatingAnimationListener;
import app.base.SensorReviewActivity;
import app.prefs.VaultHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The vault home, reached after the PIN. Each button and drawer row opens one screen of the vault;
 * the screens are started by class name.
 */
public class MainActivity extends SensorReviewActivity implements View.OnClickListener {

    /**
     * Prefix of every class name passed to setClassName; the component's package comes from the
     * context, so this must be the Java package the target activities are in.
     */
    public static final String PACKAGE = "com.midaza.calculatorvault";

    /** The home buttons; the drawer rows open the same screens in the same order. */
    public static final int[] ENTRY_IDS = {R.id.home_photos, R.id.home_videos, R.id.home_files, R.id.home_applock,
            R.id.home_trash, R.id.home_intruder, R.id.home_magic, R.id.home_facedown, R.id.home_uninstall,
            R.id.home_privacy, R.id.home_recovery, R.id.home_rate};

    /**
     * Labels for the drawer rows, index for index with ENTRY_IDS. The loop in onCreate reads both
     * arrays up to ENTRY_IDS.length, so this array must be at least as long.
     */
    public static final int[] ENTRY_NAMES = {R.string.home_photos, R.string.home_videos, R.string.home_files,
            R.string.home_applock, R.string.home_trash, R.string.home_intruder, R.string.home_magic,
            R.string.home_facedown, R.string.home_uninstall, R.string.home_privacy, R.string.home_recovery,
            R.string.home_rate};

    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public DrawerModel[] drawerItems;
    public String backupPath;
    /**
     * The backup database RestoreBackupTask attaches; it must point at a file before that task
     * runs.
     */
    public File databaseFile;
    public AlertDialog.Builder alertBuilder;
    /**
     * Static, so the id outlives the finish-and-relaunch through the lock screen, which creates a
     * new instance of this activity.
     */
    public static int pendingProfileId;
    public Dialog rateDialog;

    /**
     * Before API 23 the overlay permission is granted at install, so the answer is true without
     * asking; from API 23 on Settings.canDrawOverlays decides.
     */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the unlock passes Password_match; any other caller (notification, dial launch,
        // shortcut) goes through the lock first. A profile shortcut's id is applied after the PIN.
        if (!getIntent().getBooleanExtra("Password_match", false)) {
            // The default is the current static value, so a launch without PROFILE_ID keeps an id
            // stored by an earlier launch instead of clearing it.
            pendingProfileId = getIntent().getIntExtra("PROFILE_ID", pendingProfileId);
            openLockScreen();
            return;
        }
        // Example: a shortcut stored 3; after unlock the app list opens with PROFILE_ID 3 and the
        // field returns to 0, so later unlocks open only the home. The home is still built below
        // that list.
        if (pendingProfileId > 0) {
            startActivity(new Intent().setClassName(this, PACKAGE + ".applock.ApplicationListActivity")
                    .putExtra("PROFILE_ID", pendingProfileId));
            pendingProfileId = 0;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar was called on the line before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbarTitleCommon)).setText(R.string.app_name);

        drawerLayout = findViewById(R.id.drawer_layout);
        DrawerToggleListener toggle = new DrawerToggleListener(this, this, drawerLayout, toolbar,
                R.string.home_drawer_open, R.string.home_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        findViewById(R.id.img_menu).setOnClickListener(new DrawerOpenListener(this));

        List<DrawerModel> items = new ArrayList<>();
        // One pass wires each home button to onClick and adds its drawer row with no icon (-1) and
        // no value.
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            findViewById(ENTRY_IDS[i]).setOnClickListener(this);
            items.add(new DrawerModel(-1, getString(ENTRY_NAMES[i]), null));
        }
        // The version row is appended after the loop, at index ENTRY_IDS.length (12), so
        // drawerItems holds one row more than ENTRY_IDS.
        items.add(new DrawerModel(-1, getString(R.string.home_version), getString(R.string.home_version_name)));
        drawerItems = items.toArray(new DrawerModel[0]);
        drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new DrawerAdapter(this, R.layout.drawer_list_item, drawerItems, this));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // Positions from ENTRY_IDS.length up, which is only the version row at 12, open
                // nothing.
                if (position < ENTRY_IDS.length) {
                    openScreen(ENTRY_IDS[position]);
                }
            }
        });

        // Asked once after an install: "OK" looks for a backup of the vault to restore
        if (!prefUtils.getBoolean(R.string.pref_storage_asked, false)) {
            // The flag is saved before the dialog appears, so the question comes only once, even
            // if the app is left without an answer.
            prefUtils.putBoolean(R.string.pref_storage_asked, true).apply();
            // Runtime permissions exist only from API 23, and the request is made only while write
            // access is missing; the dialog is shown either way, with the permission prompt on top
            // of it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.home_storage_title)
                    .setMessage(R.string.home_storage_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new BackupCheckListener(this))
                    .setNegativeButton(R.string.home_settings, new OpenSettingsListener(this))
                    .show();
        }

        popupReviewDialog();
    }

    /**
     * Picks the lock by the stored PIN: none or empty opens PIN creation, any other value opens
     * the calculator with that PIN. finish() keeps this unverified instance out of the back stack.
     */
    public void openLockScreen() {
        String pin = prefUtils.getString(R.string.pin_code_lock);
        Intent intent = new Intent();
        if (TextUtils.isEmpty(pin)) {
            intent.setClassName(this, PACKAGE + ".ConfigurePasswordActivity");
            intent.putExtra("ACTION", "ACTION_CREATE");
        } else {
            intent.setClassName(this, PACKAGE + ".calculator.activities.CalculatorActivity");
            intent.putExtra("FIRST_VERIFY", false);
            intent.putExtra("PASSWORD", pin);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        openScreen(view.getId());
    }

    public void openScreen(int id) {
        Intent intent = new Intent();
        // Home buttons and drawer rows both arrive here with a button id, so each screen is wired
        // in one place only.
        switch (id) {
            case R.id.home_photos:
                intent.setClassName(this, PACKAGE + ".photovideomanager.PhotoMovieActivity");
                // Photos and videos open the same activity; the boolean under the
                // is_media_type_Movie key picks which, and the key is a string resource, so the
                // receiver must read the same resource.
                intent.putExtra(getString(R.string.is_media_type_Movie), false);
                break;
            case R.id.home_videos:
                intent.setClassName(this, PACKAGE + ".photovideomanager.PhotoMovieActivity");
                intent.putExtra(getString(R.string.is_media_type_Movie), true);
                break;
            case R.id.home_files:
                intent.setClassName(this, PACKAGE + ".eldaTo.OtherActivity");
                break;
            case R.id.home_applock:
                // The break sits inside the if: with the lock enabled the app list opens,
                // otherwise control falls to the first-time setup screen with ACTION_APP_FIRST.
                if (!prefUtils.isLockDisabled()) {
                    intent.setClassName(this, PACKAGE + ".applock.ApplicationListActivity");
                    break;
                }
                intent.setClassName(this, PACKAGE + ".applock.SecureApplicationActivity");
                intent.putExtra("ACTION", "ACTION_APP_FIRST");
                break;
            case R.id.home_trash:
                intent.setClassName(this, PACKAGE + ".trash.TrashActivity");
                break;
            case R.id.home_intruder:
                intent.setClassName(this, PACKAGE + ".intruderSelfie.IntruderSelfieActivity");
                break;
            case R.id.home_magic:
                intent.setClassName(this, PACKAGE + ".settings.MagicActivity");
                break;
            case R.id.home_facedown:
                intent.setClassName(this, PACKAGE + ".settings.MobileFaceDownActivity");
                break;
            case R.id.home_uninstall:
                intent.setClassName(this, PACKAGE + ".settings.UninstallProtectionActivity");
                break;
            case R.id.home_privacy:
                intent.setClassName(this, PACKAGE + ".settings.PrivacyPolicyActivity");
                break;
            case R.id.home_recovery:
                intent.setClassName(this, PACKAGE + ".RecoverySecurityLockActivity");
                intent.putExtra("FromSettings", true);
                break;
            // Rate shows a dialog instead of starting a screen, so it returns before
            // startActivity.
            case R.id.home_rate:
                showRateDialog();
                return;
            default:
                // Any other id returns, so the empty Intent, which has nothing to resolve, is
                // never started.
                return;
        }
        startActivity(intent);
    }

    /** The rating dialog: the stars fill up, and "Rate now" runs Play's in-app review. */
    public void showRateDialog() {
        rateDialog = new Dialog(this);
        rateDialog.setContentView(R.layout.dialog_rate);
        RatingBar ratingBar = rateDialog.findViewById(R.id.rate_bar);
        rateDialog.findViewById(R.id.rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                getReviewDialog();
            }
        });
        rateDialog.findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
        // The bar animates from 0 to 5 stars over 1000 ms once the dialog is on screen;
        // RatingAnimationListener gets each value.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 5.0f);
        animator.setDuration(1000L);
        animator.addUpdateListener(new RatingAnimationListener(this, ratingBar));
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // When SplashActivity.showExit is set, back opens ExitActivity instead of leaving, and
        // this activity stays below it.
        if (SplashActivity.showExit) {
            startActivity(new Intent(this, ExitActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    /** Copies every table of the backup file into the open vault database. */
    public class RestoreBackupTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            try {
                SQLiteDatabase db = VaultHelper.getDatabaseHelper(MainActivity.this).getWritableDatabase();
                // The backup is attached under the name "backup" with the path bound as a
                // parameter. SQLite refuses ATTACH inside a transaction, so this comes before
                // beginTransaction.
                db.execSQL("ATTACH DATABASE ? AS backup", new Object[]{databaseFile.getAbsolutePath()});
                try {
                    List<String> tables = new ArrayList<>();
                    // Only tables that exist in both databases are copied, leaving out SQLite's
                    // own tables and android_metadata; tables only in the backup are ignored and
                    // tables missing from the backup are left untouched.
                    Cursor cursor = db.rawQuery("SELECT name FROM backup.sqlite_master WHERE type = 'table'"
                            + " AND name IN (SELECT name FROM main.sqlite_master WHERE type = 'table')"
                            + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
                    try {
                        while (cursor.moveToNext()) {
                            tables.add(cursor.getString(0));
                        }
                    } finally {
                        cursor.close();
                    }
                    // All tables change in one transaction: if any statement throws,
                    // endTransaction rolls back every table and the catch returns false.
                    db.beginTransaction();
                    try {
                        for (String table : tables) {
                            db.execSQL("DELETE FROM main.`" + table + "`");
                            // SELECT * copies by position, so a backup table with a different
                            // column count makes the insert throw and the whole restore roll back.
                            db.execSQL("INSERT INTO main.`" + table + "` SELECT * FROM backup.`" + table + "`");
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    // Runs after endTransaction, because SQLite can't detach during a transaction,
                    // and runs even on failure so the name "backup" is free for the next attach.
                    db.execSQL("DETACH DATABASE backup");
                }
                return true;
            } catch (Exception e) {
                // A failed restore shows nothing to the user; the stack trace is the only record.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean restored) {
            if (restored) {
                Toast.makeText(MainActivity.this, R.string.home_restore_done, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
