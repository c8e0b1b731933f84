/*
 * Shows the installed apps that can be locked, and applies a chosen lock profile before the list
 * loads. onCreate wires the views and restarts the lock service. It shows dialogs when overlay or
 * usage-access permission is missing. When the launching intent carries a positive PROFILE_ID, it
 * marks that profile as the only activated one, unlocks every app row and relocks the profile's
 * packages, and only then builds the adapter. One DatabaseHelper is acquired lazily through
 * getDatabaseHelper and released in onDestroy, where the number of locked apps decides whether a
 * daily reminder alarm is scheduled or cancelled.
 */
package com.midaza.calculatorvault.applock;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.SensorReviewActivity;
import app.applock.AppLockAdapter;
import applock.listeners.DismissDialogListener;
import applock.listeners.EditProfileClickListener;
import applock.listeners.NewProfileClickListener;
import applock.listeners.TimerClickListener;
import applock.listeners.UsagePermissionDialogListener;
import app.listeners.AppListLoadListener;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.ads.AdsManager;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.receiver.AlarmReceiver;
import com.midaza.calculatorvault.receiver.BackupFilesIntentService;
import com.midaza.calculatorvault.receiver.SecureApplicationService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

/**
 * The adapter reports its loading through AppListLoadListener, which toggles the progress bar
 * against the list. Search text from the action bar reaches the adapter through
 * OnQueryTextListener.
 */
public class ApplicationListActivity extends SensorReviewActivity
        implements AppListLoadListener, SearchView.OnQueryTextListener {
    public Button createButton;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView appListRecyclerView;
    public ProgressBar progressBar;
    /**
     * Assigned only in onDestroy, where it drives the locked-app count.
     */
    public Dao<ApplicationListInfo, Integer> lockAppsDao;
    public Button manageButton;
    public Button timeLockButton;
    /**
     * A reference to the database helper once we've created it. This is set once with
     * {@link #getDatabaseHelper()} and returned every time as this value.
     */
    public DatabaseHelper databaseHelper = null;
    /**
     * Stays null until the end of onCreate, which is why onActivityResult checks it before
     * reloading.
     */
    public AppLockAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdsManager.showInterstitialCommonAd(ApplicationListActivity.this, false, true, -1, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);
        VaultHelper.setupToolbar(this, getResources().getString(R.string.system_vault));
        progressBar = findViewById(R.id.progressBar);
        appListRecyclerView = findViewById(R.id.appListRecyclerView);
        appListRecyclerView.setHasFixedSize(true);

        createButton = findViewById(R.id.btn_create);
        manageButton = findViewById(R.id.btn_manage);
        timeLockButton = findViewById(R.id.btn_time_lock);

        layoutManager = new LinearLayoutManager(this);
        appListRecyclerView.setLayoutManager(layoutManager);
        // Acquires the helper here so the databaseHelper field is non-null for the profile update
        // below and for unlockAllApps, both of which read the field directly.
        getDatabaseHelper();


        SecureApplicationService.restartService(this);
        // overlay permission
        showOverlayPermissionDialog(this, false);
        // usage stats permission
        boolean hasUsagePermission = hasUsageStatsPermission(this);
        boolean hasUsagePermisIssionNew = hasUsageStatsPermission(this);
        // The usage dialog appears only when both calls return no stats for the day.
        if (!(hasUsagePermission || hasUsagePermisIssionNew)) {
            // The cancel label sits on the positive button, which dismisses, and permit sits on
            // the negative button, which hands off to UsagePermissionDialogListener. Because the
            // dialog can't be cancelled, the user has to press one of them.
            new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher)
                    .setMessage(R.string.app_permission_usage_alert)
                    .setPositiveButton(R.string.cancel, new DismissDialogListener(this))
                    .setNegativeButton(R.string.permit, new UsagePermissionDialogListener(this))
                    .setCancelable(false)
                    .show();
        }


        createButton.setOnClickListener(new NewProfileClickListener(this));
        manageButton.setOnClickListener(new EditProfileClickListener(this));
        timeLockButton.setOnClickListener(new TimerClickListener(this));
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Bundle.getInt returns 0 for a missing key, so extras without PROFILE_ID fall through
            // the profileID > 0 check and change nothing.
            int profileID = bundle.getInt("PROFILE_ID");
            if (profileID > 0) {
                try {
                    // The first update has no where clause, so it clears isActivated on every
                    // profile row. The second update then sets it on the matching profile_id only.
                    // Reversing the order would deactivate the chosen profile as well. If the
                    // first update throws, the second is skipped by the shared catch.
                    UpdateBuilder<ApplockUserProfile, Integer> updateBuilder = databaseHelper.getUserProfilesDao().updateBuilder();
                    updateBuilder.updateColumnValue("isActivated", false);
                    updateBuilder.update();
                    updateBuilder = getDatabaseHelper().getUserProfilesDao().updateBuilder();
                    updateBuilder.where().eq("profile_id", profileID);
                    updateBuilder.updateColumnValue("isActivated", true);
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    // The profile's packages are read before any lock state changes, so the loop
                    // below works from the profile's own list.
                    List<AppLockUserProfileApps> profileApps = getDatabaseHelper().getUserProfileAppsDao()
                            .queryBuilder().where().eq("userProfile_id", profileID).query();
                    // Resets every app to unlocked so apps from a previously applied profile don't
                    // stay locked. For example, with 10 rows and a profile of 2 packages, all 10
                    // become false and then exactly those 2 become true.
                    unlockAllApps();
                    for (AppLockUserProfileApps profileApp : profileApps) {
                        UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = getDatabaseHelper().getLockApplicationListInfosDao().updateBuilder();
                        updateBuilder.where().eq("package_name", profileApp.getPackageName());
                        updateBuilder.updateColumnValue("islocked", true);
                        updateBuilder.update();
                    }
                    // The service starts only after the new lock states are written.
                    Intent intent = new Intent(getApplicationContext(), SecureApplicationService.class);
                    startService(intent);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list loads its lock states only now, after the profile above is applied.
        adapter = new AppLockAdapter(this, this, databaseHelper);
        appListRecyclerView.setAdapter(adapter);
    }

    /**
     * Issues one update per row, keyed by package_name, rather than a single bulk update. An empty
     * table produces no updates. Because the catch wraps the whole loop, a failure partway leaves
     * the earlier rows unlocked and the later rows as they were.
     */
    public final void unlockAllApps() {
        try {
            List<ApplicationListInfo> lockApplicationListInfoList = databaseHelper.getLockApplicationListInfosDao().queryForAll();
            for (ApplicationListInfo lockApplicationListInfo : lockApplicationListInfoList) {
                UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                updateBuilder.where().eq("package_name", lockApplicationListInfo.getPackageName());
                updateBuilder.updateColumnValue("islocked", false);
                updateBuilder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The backup is requested before the activity's own teardown begins.
        BackupFilesIntentService.startBackup(this);
        super.onDestroy();
        try {
            lockAppsDao = getDatabaseHelper().getLockApplicationListInfosDao();
            QueryBuilder<ApplicationListInfo, Integer> queryBuilder = lockAppsDao.queryBuilder();
            // setCountOf makes the prepared query a COUNT, so countOf returns the number of rows
            // whose islocked is true.
            queryBuilder.setCountOf(true);
            queryBuilder.setWhere(queryBuilder.where().eq("islocked", true));
            long lockedApps = lockAppsDao.countOf(queryBuilder.prepare());
            // The notification is built on every destroy, because both the alarm lookup and
            // scheduleAlarm put it into the intent.
            Notification notification = createNotification();
            Intent alarmStartIntent = new Intent(this, AlarmReceiver.class);
            alarmStartIntent.putExtra("notification-id", 1);
            alarmStartIntent.putExtra("notification", notification);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this checks
            // for the alarm without creating one. Intent matching ignores extras, so this intent
            // matches the one built in scheduleAlarm, whose flags it carries (FLAG_IMMUTABLE from S).
            boolean alarmUp = PendingIntent.getBroadcast(this, 0, alarmStartIntent, PendingIntent.FLAG_NO_CREATE
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0)) != null;
            Log.v("TAG", "alarmUp-->" + alarmUp);
            // There are four cases. If no apps are locked and no alarm exists, one is scheduled.
            // If apps are locked and an alarm exists, it is cancelled. The two remaining cases
            // change nothing. For example, 3 locked apps with an alarm up leads to cancellation,
            // and 0 locked apps with an alarm already up leaves it running.
            if (lockedApps == 0) {
                if (!alarmUp) scheduleAlarm(notification);
            } else if (alarmUp) {
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The same request code 0 and an equivalent intent return the existing
                    // PendingIntent, so AlarmManager.cancel below matches the scheduled alarm.
                    pendingIntent = PendingIntent.getBroadcast(this, 0, alarmStartIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(this, 0, alarmStartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) alarmManager.cancel(pendingIntent);
                // Cancelled too, so the check above finds no alarm once all apps are unlocked again.
                pendingIntent.cancel();
                Log.v("TAG", "Alarm cancelled");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Release comes after the database work above, because getDatabaseHelper() there would
        // otherwise acquire the helper again. Releasing only when the field is non-null keeps
        // acquire and release balanced. Nulling the field lets a later call acquire afresh.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Shows the dialog when overlay permission is missing, or always when isForResult is true. OK
     * first opens the overlay settings page with request code 10121. If that activity isn't found,
     * it falls back to this app's details page with the same code, and then to general settings
     * with request code 0, which onActivityResult doesn't handle.
     */
    public void showOverlayPermissionDialog(final Context context, final boolean isForResult) {
        if (!MainActivity.hasOverlayPermission(context) || isForResult) {
            new AlertDialog.Builder(context).setIcon(R.mipmap.ic_launcher).setMessage(R.string.app_permission_overlay_alert).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                        // 10121 is the code that onActivityResult checks to restart the service
                        // once overlay permission is granted.
                        startActivityForResult(intent, 10121);
                        dialog.dismiss();
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent, 10121);
                        } catch (Exception ex) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    }
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Reads daily usage stats from time 0 until now and treats an empty list as meaning usage
     * access is not granted.
     */
    public boolean hasUsageStatsPermission(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
        return !stats.isEmpty();
    }

    public final DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            // OpenHelperManager counts each getHelper against a releaseHelper. Caching the helper
            // in the field means this activity holds one acquisition, matched by the single
            // release in onDestroy.
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);

        }
        return databaseHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.application_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Opening the search view hides the settings item so it doesn't share the action bar with
        // the search field.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menu != null) {
                    menu.findItem(R.id.action_settings).setVisible(false);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView perform its default close handling.
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, ApplockSettingsActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing on this activity
                // when the settings screen opens from code.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
            default:
                break;
        }

        // The superclass still sees every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If request code 1010 comes back with usage stats now readable, the service restarts and
        // four preferences are set on, each applied straight away, and VaultHelper.enabledFlag is
        // raised.
        if (requestCode == 1010) {
            if (hasUsageStatsPermission(ApplicationListActivity.this)) {
                SecureApplicationService.restartService(this);
                PreferenceHelper preferenceHelper = new PreferenceHelper(ApplicationListActivity.this);
                preferenceHelper.put(R.string.pref_key_vibrate, true).apply();
                preferenceHelper.put(R.string.pref_key_intruder_selfie, true).apply();
                preferenceHelper.put(R.string.pref_key_notify_new_install, true).apply();
                preferenceHelper.put(R.string.pref_default_apps, true).apply();
                VaultHelper.enabledFlag = true;
            }
        }
        // Request code 1 reloads the app list through the adapter's inner LoadAppsTask. The null
        // check covers results that arrive before onCreate has built the adapter.
        if (requestCode == 1) {
            if (adapter != null) {
                adapter.new LoadAppsTask().execute();
            }
        }
        if (requestCode == 10121 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (MainActivity.hasOverlayPermission(getApplicationContext())) {
                SecureApplicationService.restartService(this);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submit and text change both filter, so the list narrows on every keystroke. Returning
        // true marks the query as handled.
        adapter.filter(s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        adapter.filter(s);
        return true;
    }

    @Override
    public void onStateChanged(boolean state) {

    }

    /**
     * The TaskStackBuilder puts MainActivity's declared parents beneath MainActivity, so tapping
     * the notification opens MainActivity with that back stack. From Android S the PendingIntent
     * is immutable; before S it updates the extras of any matching intent.
     */
    public final Notification createNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, flag);
        Notification.Builder builder = new Notification.Builder(this);

        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.calculator_lock_message));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        return notification;
    }

    /**
     * Uses the same receiver, extras and request code 0 as the lookup in onDestroy, so that lookup
     * finds this alarm afterwards.
     */
    public final void scheduleAlarm(Notification notification) {
        Intent alarmStartIntent = new Intent(this, AlarmReceiver.class);
        alarmStartIntent.putExtra("notification-id", 1);
        alarmStartIntent.putExtra("notification", notification);
        PendingIntent alarmStartPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmStartPendingIntent = PendingIntent.getBroadcast(this, 0, alarmStartIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmStartPendingIntent = PendingIntent.getBroadcast(this, 0, alarmStartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Calendar calendar = Calendar.getInstance();
        // Only the hour is changed, so today's date and the current minute and second remain. For
        // example, a call at 18:20:05 gives a first trigger of 15:20:05 today. That time has
        // already passed, so AlarmManager fires the alarm at once and then repeats it daily.
        calendar.set(Calendar.HOUR_OF_DAY, 15);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmStartPendingIntent);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onLoadFinished() {
        // Hides the progress bar and shows the list once the adapter finishes loading.
        progressBar.setVisibility(View.GONE);
        appListRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStarted() {
        // While loading, the list is hidden so it isn't shown part-filled.
        progressBar.setVisibility(View.VISIBLE);
        appListRecyclerView.setVisibility(View.GONE);
    }
}
