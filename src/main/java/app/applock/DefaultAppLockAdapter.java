/*
 * Builds and shows the list of apps the app lock covers, with one checkbox per app that writes its
 * locked state to the database. Constructing the adapter starts a background task. That task may
 * restore the database file from an external backup, makes sure the profile and time-lock tables
 * and default profiles exist, drops stored rows of uninstalled apps, marks the built-in default
 * packages as locked and records every launcher app. Only the default packages found installed
 * reach loadedApps, which replaces appItems when the task ends; until then the list is empty.
 */
package app.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AppListLoadListener;
import app.prefs.PreferenceHelper;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultAppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The four package lists drive collectInstalledApps: an installed package in any of them is
     * stored as locked and shown in the list. Installer packages take their label from a string
     * resource instead of the package's own label.
     */
    public final List<String> installerPackages = Arrays.asList(
            "com.android.packageinstaller",
            "com.google.android.packageinstaller"
    );
    /**
     * Store and settings packages get 5 as the last ApplicationListInfo argument, like installers.
     * Followed by socialPackages, they are the list createDefaultProfiles adds to the Guest
     * profile.
     */
    public final List<String> storePackages =Arrays.asList(
            "com.android.vending",
            "com.android.ic_setting",
            "com.android.settings"
    );
    /**
     * Dialer packages get 3 as the last argument.
     */
    public final List<String> dialerPackages = Arrays.asList(
            "com.android.dialer"
    );
    /**
     * Social and browser packages get 1, the same value collectAppsInfo gives every other launcher
     * app.
     */
    public final List<String> socialPackages =Arrays.asList(
            "com.facebook.orca",
            "com.facebook.katana",
            "com.facebook.android",
            "com.google.android.gm",
            "com.whatsapp",
            "com.google.android.youtube",
            "com.instagram.android",
            "com.snapchat.android",
            "com.facebook.lite",
            "com.google.android.apps.plus",
            "com.android.chrome",
            "com.twitter.android"
    );
    public Context context;
    public AppListLoadListener callback;
    public LayoutInflater inflater;
    public Dao<ApplicationListInfo, Integer> lockInfoDao;
    /**
     * The list the RecyclerView shows; empty until the load task finishes, then the same object as
     * loadedApps.
     */
    public ArrayList<ApplicationListInfo> appItems;
    // filled by the background load, shown as appItems once it is done
    public ArrayList<ApplicationListInfo> loadedApps = new ArrayList<>();
    public ConnectionSource connectionSource;
    public DatabaseHelper dbHelper = null;
    public PackageManager packageManager;
    /**
     * Rows of the lock table as read by collectAppsInfo, plus rows created during the load;
     * contains and indexOf on it use ApplicationListInfo's equals.
     */
    public ArrayList<ApplicationListInfo> savedApps;
    /**
     * Set only by createDefaultProfiles, together with profileAppsDao.
     */
    public Dao<ApplockUserProfile, Integer> profileDao;
    public Dao<AppLockUserProfileApps, Integer> profileAppsDao;

    /**
     * Fields are assigned before the task starts because execute runs onPreExecute at once on this
     * thread, and that calls callback; the background work then reads dbHelper and packageManager.
     */
    public DefaultAppLockAdapter(Context context, AppListLoadListener callback, DatabaseHelper helper) {
        appItems = new ArrayList<>();
        savedApps = new ArrayList<>();
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packageManager = context.getPackageManager();
        this.callback = callback;
         this.dbHelper = helper;
        new AppLoadTask().execute((Void[]) null);
    }

    /**
     * Seeds the profile tables with two profiles, Unlock All and Guest, and gives Guest each
     * installed package of the default list. doInBackground looks for Unlock All to decide whether
     * seeding is needed. Any failure is printed and stops the rest, so rows created before it
     * stay.
     */
    public static void createDefaultProfiles(DefaultAppLockAdapter adapter) {
        try {
            adapter.profileDao = adapter.dbHelper.getUserProfilesDao();
            adapter.profileAppsDao = adapter.dbHelper.getUserProfileAppsDao();
            ApplockUserProfile userProfile = new ApplockUserProfile("Unlock All", false);
            adapter.profileDao.create(userProfile);
            ApplockUserProfile guestProfile = new ApplockUserProfile("Guest", false);
            adapter.profileDao.create(guestProfile);

            // Same packages, in the same order, as storePackages followed by socialPackages;
            // installer and dialer packages are not added to Guest.
            List<String> defaultApps = Arrays.asList(
                    "com.android.vending",
                    "com.android.ic_setting",
                    "com.android.settings",
                    "com.facebook.orca",
                    "com.facebook.katana",
                    "com.facebook.android",
                    "com.google.android.gm",
                    "com.whatsapp",
                    "com.google.android.youtube",
                    "com.instagram.android",
                    "com.snapchat.android",
                    "com.facebook.lite",
                    "com.google.android.apps.plus",
                    "com.android.chrome",
                    "com.twitter.android"
            );

            for (String packageName : defaultApps) {
                if (adapter.isAppInstalled(packageName)) {
                    AppLockUserProfileApps profileApp = new AppLockUserProfileApps();
                    // Links the row to the Guest profile object that create has just stored.
                    profileApp.userProfile = guestProfile;
                    profileApp.setPackageName(packageName);
                    adapter.profileAppsDao.create(profileApp);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.default_application_list_item, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Builds a locked ApplicationListInfo for each installed package found in the four lists. A
     * package already in savedApps gets its stored row's islocked set to true; a new one is
     * appended to savedApps and inserted. Either way the freshly built item goes into loadedApps,
     * which the list shows later. Because this runs on every load, each listed package comes back
     * locked after a load, whatever was chosen before. An SQL error skips only the current
     * package.
     */
    public final void collectInstalledApps(ArrayList<ApplicationListInfo> savedApps) {
        ApplicationListInfo appInfo = null;
        // Flag 0 returns every installed package, not only launcher apps.
        List<ApplicationInfo> installedApps = this.packageManager.getInstalledApplications(0);
        String versionName = null;
        int versionCode = 0;
        for (ApplicationInfo installedAppInfo : installedApps) {
            try {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(installedAppInfo.packageName, 0);
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // These are separate ifs, so a package in two lists would take the later block's
                // values; the lists share no package, so each match sets appInfo once.
                if (installerPackages.contains(installedAppInfo.packageName)) {
                    lockInfoDao = this.dbHelper.getLockApplicationListInfosDao();
                    appInfo = new ApplicationListInfo(installedAppInfo.packageName, context.getString(R.string.applist_app_pkginstaller),
                            Boolean.valueOf(true), String.valueOf(versionCode), versionName, 5);
                }
                if (storePackages.contains(installedAppInfo.packageName)) {
                    lockInfoDao = this.dbHelper.getLockApplicationListInfosDao();
                    appInfo = new ApplicationListInfo(installedAppInfo.packageName, installedAppInfo.loadLabel(this.packageManager).toString(),
                            Boolean.valueOf(true), String.valueOf(versionCode), versionName, 5);
                }
                if (dialerPackages.contains(installedAppInfo.packageName)) {
                    lockInfoDao = this.dbHelper.getLockApplicationListInfosDao();
                    appInfo = new ApplicationListInfo(installedAppInfo.packageName, installedAppInfo.loadLabel(this.packageManager).toString(),
                            Boolean.valueOf(true), String.valueOf(versionCode), versionName, 3);
                }
                if (socialPackages.contains(installedAppInfo.packageName)) {
                    lockInfoDao = this.dbHelper.getLockApplicationListInfosDao();
                    appInfo = new ApplicationListInfo(installedAppInfo.packageName, installedAppInfo.loadLabel(this.packageManager).toString(),
                            Boolean.valueOf(true), String.valueOf(versionCode), versionName, 1);
                }
                // appInfo stays null for packages in none of the lists, so they are skipped here;
                // launcher apps among them are added by collectAppsInfo afterwards.
                if (appInfo != null) {
                    if (this.savedApps.contains(appInfo)) {
                        UpdateBuilder<ApplicationListInfo, Integer> b =
                                this.dbHelper.getLockApplicationListInfosDao().updateBuilder();
                        // Matches by the stored row's package name, so every row with that name
                        // gets islocked set.
                        b.where().eq("package_name", this.savedApps.get(this.savedApps.indexOf(appInfo)).packageName);
                        b.updateColumnValue("islocked", Boolean.valueOf(true));
                        b.update();
                        this.loadedApps.add(appInfo);
                    } else {
                        savedApps.add(appInfo);
                        this.lockInfoDao.create(appInfo);
                        this.loadedApps.add(appInfo);
                    }
                    // Reset so the next package starts with no match.
                    appInfo = null;
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Asks the package manager for the package. The NameNotFoundException that Android throws for
     * a package that is not installed becomes false. Each call logs the package name.
     */
    public final boolean isAppInstalled(String packageName) {
        PackageManager pm = this.context.getPackageManager();
        try {
            Log.i("TAG", "isAppInstalledOrNot: " + packageName);
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // 0 until onPostExecute swaps in loadedApps.
        return this.appItems.size();
    }


    /**
     * Holds the row's checkbox, which shows the app name as its text, and the icon view.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public CheckBox lockAppCheckbox;
        public ImageView iconView;

        public AppViewHolder(View view) {
            super(view);
            this.lockAppCheckbox = (CheckBox) view.findViewById(R.id.lockAppCheckbox);
            this.iconView = (ImageView) view.findViewById(R.id.app_icon);
        }
    }

    /**
     * Runs the whole load off the main thread; its private constructor leaves only this adapter to
     * create it.
     */
    public class AppLoadTask extends AsyncTask<Void, Void, Void> {
        private AppLoadTask() {
        }

        public Void doInBackground(Void... params) {
            // restore the database from the external backup copy when there is no database yet;
            // a database in use is never overwritten
            try {
                // Restoring needs writable external storage; otherwise this step is skipped.
                File checkedSdCardForStorage = Environment.getExternalStorageDirectory();
                if (checkedSdCardForStorage.canWrite()) {
                    boolean isRestored = false;
                    String currentDBPath = context.getDatabasePath("calculatorVault.db").getAbsolutePath();

                    String backupDBPath = Environment.getExternalStorageDirectory() + "/.HidePhotoCalculatorVault/calculatorVaultbackup.db";
                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(backupDBPath);
                    if (!currentDB.exists() && backupDB.exists()) {
                        //noinspection IOStreamConstructor
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        //noinspection IOStreamConstructor
                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                        // Copies src.size() bytes into the new file from position 0, so it becomes
                        // a full copy of the backup.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        isRestored = true;
                    }

                    // The restored flag is set only when a copy happened in this run.
                    if (isRestored) {
                        PreferenceHelper pHelper = new PreferenceHelper(context);
                        pHelper.putBoolean(R.string.pref_is_restored, true).apply();
                    }

                }
            } catch (Exception e) {
                // Any failure here is printed and the load goes on with whatever database exists.
                e.printStackTrace();
            }
                try {
                    connectionSource = dbHelper.getConnectionSource();

                    // Only these three tables are created here; the lock table is read through
                    // lockInfoDao further on.
                    TableUtils.createTableIfNotExists(connectionSource, ApplockUserProfile.class);
                    TableUtils.createTableIfNotExists(connectionSource, AppLockUserProfileApps.class);
                    TableUtils.createTableIfNotExists(connectionSource, TimeLock.class);
                    QueryBuilder<ApplockUserProfile, Integer> queryBuilder = dbHelper.getUserProfilesDao().queryBuilder();
                    // Unlock All serves as the seeded marker: while that profile exists,
                    // createDefaultProfiles is not run again.
                    queryBuilder.where().eq("profileName", "Unlock All");
                    List<ApplockUserProfile> appLockUserProfiles = queryBuilder.query();
                    // Both a null and an empty result count as not seeded.
                    if (appLockUserProfiles == null || appLockUserProfiles.size() == 0) {
                        createDefaultProfiles(DefaultAppLockAdapter.this);
                    }


                } catch (SQLException e) {
                    e.printStackTrace();
                }
            // Runs even if the table setup failed; its own catch covers errors there.
            collectAppsInfo();

            return null;
        }

        /**
         * Brings the lock table in line with the device, fills loadedApps through
         * collectInstalledApps, then stores each launcher app not yet stored as unlocked. Any
         * exception ends the rest of the pass, and onPostExecute still shows whatever loadedApps
         * holds by then.
         */
        private void collectAppsInfo() {
            try {
                lockInfoDao = dbHelper.getLockApplicationListInfosDao();
                savedApps = (ArrayList<ApplicationListInfo>) lockInfoDao.queryForAll();
                // drop stored entries of apps that are no longer installed
                for (ApplicationListInfo info : savedApps) {
                    // Deletes go to the database, not to savedApps, so the list this loop walks
                    // does not change while it runs.
                    if (!isAppInstalled(info.getPackageName())) {
                        try {
                            DeleteBuilder<ApplicationListInfo, Integer> b = dbHelper.getLockApplicationListInfosDao().deleteBuilder();
                            b.where().eq("package_name", info.getPackageName());
                            PreparedDelete<ApplicationListInfo> preparedDelete = b.prepare();
                            lockInfoDao.delete(preparedDelete);
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Re-read so that savedApps no longer holds the deleted rows before it is matched
                // against installed packages.
                savedApps = (ArrayList<ApplicationListInfo>) lockInfoDao.queryForAll();
                Log.v("TAG", "Size-->" + savedApps.size());

                // The field itself is passed, so rows that collectInstalledApps inserts are
                // already in savedApps when the launcher pass below checks it, and are not
                // inserted twice.
                collectInstalledApps(savedApps);

                int versionCode = 0;
                String versionName = null;
                // ACTION_MAIN with CATEGORY_LAUNCHER resolves launcher entry points, giving one
                // ResolveInfo per launcher activity.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, 0);
                for (ResolveInfo info : list) {
                    // A substring test: this app and any package whose name contains this app's
                    // package name are left out.
                    if (!info.activityInfo.packageName.contains(context.getPackageName())) {
                        try {
                            lockInfoDao = dbHelper.getLockApplicationListInfosDao();
                            try {
                                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.activityInfo.packageName, 0);
                                versionCode = packageInfo.versionCode;
                                versionName = packageInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // New launcher apps start unlocked, with 1 as the last argument.
                            ApplicationListInfo lockapplicationListInfo = new ApplicationListInfo(info.activityInfo.packageName,
                                    info.loadLabel(packageManager).toString(), Boolean.valueOf(false),
                                    String.valueOf(versionCode), versionName, 1);
                            // Apps already stored keep their row and lock state. Items made here
                            // are not added to loadedApps, so they reach the database but not the
                            // list shown by this adapter.
                            if (!savedApps.contains(lockapplicationListInfo)) {
                                savedApps.add(lockapplicationListInfo);
                                lockInfoDao.create(lockapplicationListInfo);
                            }
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        /**
         * Runs on the thread that called execute, inside the constructor, before doInBackground
         * starts.
         */
        public void onPreExecute() {
            super.onPreExecute();
            callback.onLoadStarted();
        }

        /**
         * Runs on the main thread after doInBackground returns.
         */
        public void onPostExecute(Void voids) {
            if (callback != null) {
                callback.onLoadFinished();
            }
            // appItems becomes the same list object as loadedApps.
            appItems = loadedApps;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds the item at posn: its name as the checkbox text, the checked state from isLocked and
     * the icon from the package manager. The listener captures posn, so a tap writes to the item
     * at the position the row had when it was bound.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int posn) {
        final ApplicationListInfo item = this.appItems.get(posn);
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        appViewHolder.lockAppCheckbox.setText(item.getAppName());
        if (this.appItems.get(posn).isLocked) {
            appViewHolder.lockAppCheckbox.setChecked(true);
        } else {
            appViewHolder.lockAppCheckbox.setChecked(false);
        }
        ApplicationInfo info = null;
        try {
            // A package removed since the load throws NameNotFoundException here, leaving info
            // null.
            info = this.packageManager.getApplicationInfo(item.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Drawable image = null;
        if (info != null) {
            image = info.loadIcon(this.packageManager);
        }
        // No info or no icon hides the icon view.
        if (image == null) {
            appViewHolder.iconView.setVisibility(View.GONE);
        } else {
                appViewHolder.iconView.setBackground(image);
                appViewHolder.iconView.invalidate();
            }
        // The new listener replaces the one from this holder's previous bind. The setChecked calls
        // above ran while that previous listener was still attached, and the isPressed check below
        // keeps those calls from writing the previous item's state.
        appViewHolder.lockAppCheckbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // only react to changes made by the user
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        try {
                            // The in-memory flag changes first, so a rebind shows the new state
                            // even if the database update fails.
                            appItems.get(posn).isLocked = true;
                            UpdateBuilder<ApplicationListInfo, Integer> b =
                                    dbHelper.getLockApplicationListInfosDao()
                                            .updateBuilder();
                            // Every row with this package name gets the new value.
                            b.where().eq("package_name", appItems.get(posn).packageName);
                            b.updateColumnValue("islocked", appItems.get(posn).isLocked);
                            b.update();
                            Log.v("TAG", "Locked-->" + appItems.get(posn).packageName);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same steps as the checked branch, with false.
                        appItems.get(posn).isLocked = false;
                        try {
                            UpdateBuilder<ApplicationListInfo, Integer> b =
                                    dbHelper.getLockApplicationListInfosDao().updateBuilder();
                            b.where().eq("package_name", appItems.get(posn).packageName);
                            b.updateColumnValue("islocked", appItems.get(posn).isLocked);
                            b.update();
                            Log.v("TAG", "UnLocked-->" + appItems.get(posn).packageName);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
