/*
 * Keeps the app-lock table in step with installed packages. An install adds an unlocked row for
 * the new package and, if the notify-new-install preference is on, shows a full-screen overlay
 * asking whether to lock it; a removal deletes that package's rows. Both are skipped while
 * PreferenceHelper reports isProtected, and any package name containing this app's own name is
 * ignored. Boot, screen-on and "restartService" broadcasts restart SecureApplicationService when
 * AlarmReceiver has set the running flag. The overlay buttons' listeners are given this receiver
 * instance, and the back key removes the overlay.
 */
package com.midaza.calculatorvault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import app.receiver.overlay.LockAppClickListener;
import app.receiver.overlay.DismissOverlayClickListener;
import app.prefs.PreferenceHelper;

import java.sql.SQLException;
import java.util.List;

//MANAGE PACKAGE RECEIVER CLASS
/**
 * Notify the user using this broadcast receiver when new application is installed or uninstalled,
 */

public class ManagePackageReceiver extends BroadcastReceiver implements View.OnKeyListener {

    public boolean isProtected;
    /**
     * Created lazily by getDatabaseHelper, which requires the context field to be set first.
     */
    public DatabaseHelper databaseHelper = null;
    public Dao<ApplicationListInfo, Integer> applicationListDao;

    /**
     * Stored at the start of onReceive because getDatabaseHelper and the overlay code read it.
     */
    public Context context;

    public String packageName;
    /**
     * Stays at its earlier value, initially 0, when the package lookup below fails.
     */
    public int versionCode = 0;
    public String versionName = null;

    public Button cancelButton;
    public Button addButton;
    public TextView appNameView;
    public View dialogView;

    public WindowManager windowManager;
    public WindowManager.LayoutParams params;
    public String installedPackageName;


    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.context = context;

        String packageName;
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                isProtected = new PreferenceHelper(context).isProtected();
                if (!isProtected)
                {

                    PackageManager pm = context.getPackageManager();

                    ApplicationInfo applicationInfo = null;
                    String packageUri = intent.getDataString();


                    // Package broadcasts carry data like "package:com.example.app"; the
                    // scheme-specific part yields "com.example.app".
                    packageName = intent.getData().getEncodedSchemeSpecificPart();
                    String appName = null;
                    try {
                        applicationInfo = pm.getApplicationInfo(packageName, 0);
                        // If the lookup throws NameNotFoundException, appName stays null and the
                        // row below is still created.
                        appName = (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "(unknown)");
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        versionCode = pInfo.versionCode;
                        versionName = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (!packageName.contains(context.getPackageName())) {
                        // Insert to App Locks
                        try {
                            applicationListDao = getDatabaseHelper().getLockApplicationListInfosDao();
                            // New installs are stored with the locked flag false, so they stay
                            // unlocked until the user chooses otherwise.
                            ApplicationListInfo applicationListInfo = new ApplicationListInfo(packageName, appName, false, String.valueOf(versionCode), versionName, 1);
                            applicationListDao.create(applicationListInfo);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        //ask whether to lock the newly added app
                        PreferenceHelper prefs = new PreferenceHelper(context);
                        boolean isChecked = prefs.getBoolean(R.string.pref_key_notify_new_install, Boolean.FALSE);
                        if (isChecked) {
                            // Drops the 8-character "package:" prefix; for example,
                            // "package:com.example.app" becomes "com.example.app".
                            this.packageName = packageUri.substring(8, packageUri.length()).trim();

                            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

                            LayoutInflater inflater = LayoutInflater.from(this.context);
                            dialogView = inflater.inflate(R.layout.add_lock_install_dialog, null);
                            addButton = dialogView.findViewById(R.id.dialog_add_lock_add);
                            cancelButton = dialogView.findViewById(R.id.dialog_add_lock_cancel);
                            appNameView = dialogView.findViewById(R.id.dialog_add_lock_appName);
                            // Full-screen translucent overlay; TYPE_APPLICATION_OVERLAY is
                            // required from API 26, and TYPE_PHONE is used before that.
                            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                                    PixelFormat.TRANSLUCENT);
                            params.gravity = Gravity.CENTER;
                            // The view must be focusable in touch mode to receive key events,
                            // which lets onKey remove the overlay on Back.
                            dialogView.setOnKeyListener(this);
                            dialogView.setFocusableInTouchMode(true);

                            addButton.setOnClickListener(new LockAppClickListener(this));

                            cancelButton.setOnClickListener(new DismissOverlayClickListener(this));

                            // Scans installed packages to find the label; if there is no match,
                            // installedPackageName and the prompt text are not set here.
                            List<PackageInfo> list = this.context.getPackageManager().getInstalledPackages(0);
                            for (int i = 0, l = list.size(); i < l; i++) {
                                PackageInfo p = list.get(i);
                                if (p.packageName.equals(this.packageName)) {
                                    String label = p.applicationInfo.loadLabel(this.context.getPackageManager()).toString();
                                    this.installedPackageName = list.get(i).applicationInfo.packageName;
                                    // Falls back to a generic name when the package has an empty
                                    // label.
                                    if (label == null || label.length() == 0) {
                                        label = "Newly installed application";
                                    }
                                    appNameView.setTypeface(Typeface.DEFAULT_BOLD);
                                    appNameView.setText("Do you want to lock '" + label + "' app?");
                                    break;
                                }

                            }

                            // Without overlay permission the dialog is never shown, although the
                            // database row has already been added; a view that already has a
                            // window token is not added a second time.
                            if (MainActivity.hasOverlayPermission(context)) {
                                if (dialogView.getWindowToken() != null)
                                    return;

                                windowManager.addView(dialogView, params);
                            }
                        }
                    }
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:

                try {
                    isProtected = new PreferenceHelper(context).isProtected();
                    if (!isProtected) {
                        Uri data = intent.getData();
                        packageName = data.getEncodedSchemeSpecificPart();
                        if (!packageName.contains(context.getPackageName())) {
                            applicationListDao = getDatabaseHelper().getLockApplicationListInfosDao();

                            // Deletes every row whose package_name matches, so duplicate rows for
                            // the package are removed together.
                            DeleteBuilder<ApplicationListInfo, Integer> deleteBuilder = applicationListDao.deleteBuilder();
                            deleteBuilder.where().eq("package_name", packageName);
                            applicationListDao.delete(deleteBuilder.prepare());
                            Log.v("TAG", "Package removed");
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;
            // These three cases share one body through fall-through, so boot, "restartService" and
            // screen-on all run the same restart check.
            case Intent.ACTION_BOOT_COMPLETED:
            case "restartService":
                //restart service
            case Intent.ACTION_SCREEN_ON:
                // restart the lock service if it is marked as running
                boolean isServiceRunning = new PreferenceHelper(context).getBoolean(R.string.pref_is_service_running, Boolean.FALSE);
                if (isServiceRunning) {
                    try {
                        Intent serviceIntent = new Intent(context, SecureApplicationService.class);
                        context.startService(serviceIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    public static final int NO_ID = 0;

    //GET DATABASE HELPER
    /**
     * Database helper
     *
     * @return obj
     */
    public final DatabaseHelper getDatabaseHelper() {
        // Opens the helper once and reuses it for later calls on the same instance.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    //ON KEY
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back removes the overlay if it is attached; an IllegalArgumentException from a view that
        // is already detached is ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (dialogView.getWindowToken() != null) {
                    try {
                        windowManager.removeView(dialogView);
                    } catch (IllegalArgumentException i) {

                    }
                }
                return true;

        }
        // Returns true for every key, so the overlay consumes all key events while it has focus.
        return true;
    }
}
