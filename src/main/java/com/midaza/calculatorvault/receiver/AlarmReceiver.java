/*
 * When a time-lock alarm broadcast carries a serialized TimeLock, this receiver posts a
 * notification titled with that profile's name that opens MainActivity. For a positive profile id
 * it then marks only that profile as activated and locks only that profile's apps. It also records
 * that the lock service is running and restarts SecureApplicationService. If there is no TimeLock
 * extra, it instead reposts a prebuilt Notification taken from the intent. onReceive assigns
 * databaseHelper before it calls clearLocks, and clearLocks depends on that field.
 */
package com.midaza.calculatorvault.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.midaza.calculatorvault.MainActivity;
import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.TimeLock;
import com.j256.ormlite.stmt.UpdateBuilder;

import androidx.core.app.NotificationCompat;

import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import java.sql.SQLException;
import java.util.List;

//ALARM RECEIVER
/**
 * Alarm Receiver Class
 */


/**
 * Notify the user using this broadcast receiver when a time lock alarm fires
 * and activate the profile of that time lock.
 */

public class AlarmReceiver extends BroadcastReceiver {


    /**
     * Copied from the received TimeLock's user profile; the database and service steps run only
     * when it is above zero.
     */
    public int profileId;
    public Notification notification;
    public String tag = getClass().getSimpleName();
    /**
     * Every time-lock notification is posted under this fixed id, so a later alarm replaces the
     * earlier notification instead of adding a second one.
     */
    public static final int NO_NOTIFICATION_ID = 0;
    /**
     * Fetched again from VaultHelper at the start of every onReceive; clearLocks uses it and must
     * run after that assignment.
     */
    public DatabaseHelper databaseHelper = null;
    public TimeLock timeLock;

    public PreferenceHelper prefs;


    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Both helpers are obtained before the extras are read because the profile update and
        // clearLocks below need them.
        databaseHelper = VaultHelper.getDatabaseHelper(context);
        prefs= new PreferenceHelper(context);

        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // A missing "TimeLock1" extra gives null and sends control to the else branch, which
            // reposts a notification carried in the intent.
            timeLock = (TimeLock) extras.getSerializable("TimeLock1");

            //get timeLock and profileId
            if (timeLock != null)
            {
                profileId = timeLock.getUserProfile().getProfileId();
                Log.i(tag, "onReceive: ALARM RECEIVED: setAlarm: ProfileName: PROFILE_ID:"
                        + profileId
                        + " name: " + timeLock.getUserProfile().getProfileName() + " time: " + timeLock.getCurrentTime());
                String profile = timeLock.getUserProfile().getProfileName();

                PendingIntent pendingIntent;
                Intent notifyIntent = new Intent(context, MainActivity.class);

                // Build a TaskStackBuilder to start the child Activity
                // Add the parent's Intent stack to the returned TaskStackBuilder
                // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
                // Add the intent that starts the Activity to the top of the stack
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds MainActivity's declared parent chain, so Back from the opened activity
                // follows that stack instead of returning to wherever the user was.
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(notifyIntent);

                // From Android 12 (S) a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is used there; older versions use FLAG_UPDATE_CURRENT, which
                // updates an existing PendingIntent with request code 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                }


                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int androidVersion = Build.VERSION.SDK_INT;

                //from 26 on add the notification channel logic otherwise skip this logic and show normal notification
                if (androidVersion >= Build.VERSION_CODES.O)
                {
                    String NOTIFICATION_CHANNEL_ID = "primary_notification_channel";
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
                    builder.setContentTitle(profile);
                    builder.setContentText(context.getString(R.string.alarm_notification_msg));
                    builder.setSmallIcon(R.drawable.ic_notification_lock);
                    builder.setContentIntent(pendingIntent);
                    notification = builder.build();
                    // Once a channel with this id exists, creating it again keeps the user's and
                    // the first creation's importance, lights and vibration, so changing these
                    // values later does not affect installed apps.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.enableVibration(true);
                    // The first value is the delay before vibrating; after it the values alternate
                    // between vibrate and pause durations in milliseconds.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                    if (notificationManager != null)
                    {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                else
                {
                    //other android versions
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContentTitle(profile);
                    builder.setContentText(context.getString(R.string.alarm_notification_msg));
                    builder.setSmallIcon(R.drawable.ic_notification_lock);
                    builder.setContentIntent(pendingIntent);
                    notification = builder.build();
                }

                if (notificationManager != null)
                {
                    notificationManager.notify(NO_NOTIFICATION_ID, notification);
                }

                //secure app service
                if (profileId > 0) {
                    try
                    {
                        // Update ApplockUserProfile table DE activate all profiles
                        UpdateBuilder<ApplockUserProfile, Integer> updateBuilderAll = databaseHelper.getUserProfilesDao().updateBuilder();
                        updateBuilderAll.updateColumnValue("isActivated", false);
                        updateBuilderAll.update();

                        // Update ApplockUserProfile table IS ACTIVATED true for selected profile
                        UpdateBuilder<ApplockUserProfile, Integer> updateBuilder = databaseHelper.getUserProfilesDao().updateBuilder();
                        updateBuilder.where().eq("profile_id", profileId);
                        updateBuilder.updateColumnValue("isActivated", true);
                        updateBuilder.update();

                        // store to shared preferences that the lock service is running
                        prefs.putBoolean(R.string.pref_is_service_running, true).apply();

                        //Update ApplicationListInfo table for lock and unlock
                        List<AppLockUserProfileApps> userProfileApps = databaseHelper.getUserProfileAppsDao().queryBuilder().where().eq("userProfile_id",profileId).query();
                        Log.i(tag, "onClick: get updated userProfileApps->"+userProfileApps.toString());
                        // Resetting every app first means that only this profile's apps end up
                        // locked; for example, an app locked by the previous profile but not
                        // listed for this one becomes unlocked.
                        clearLocks();
                        // With an empty list, no app is left locked after clearLocks.
                        if (userProfileApps.size() > 0) {
                            for (AppLockUserProfileApps apps : userProfileApps) {
                                Log.i(tag, "onResume: Change locks");
                                UpdateBuilder<ApplicationListInfo, Integer> updateBuilderLock = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                                // Updates every ApplicationListInfo row with the profile app's
                                // package name, one update per profile app.
                                updateBuilderLock.where().eq("package_name", apps.getPackageName());
                                updateBuilderLock.updateColumnValue("islocked", true);
                                updateBuilderLock.update();
                            }
                        }

                        // The service is started only after the new profile and lock flags are
                        // stored.
                        Intent serviceIntent = new Intent(context, SecureApplicationService.class);
                        serviceIntent.setAction("action_restart");
                        serviceIntent.putExtra("extra_force_restart", true);
                        context.startService(serviceIntent);
                    } catch (SQLException e)
                    {
                        // The failure is only printed; steps after the failing statement,
                        // including the service restart, do not run.
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = intent.getParcelableExtra("notification");
                // When the intent has no id extra, the default is 0, the same id as the time-lock
                // notification, so one replaces the other.
                int id = intent.getIntExtra("notification-id", 0);
                if (notificationManager != null) {
                    notificationManager.notify(id, notification);
                }
            }
        }
    }

    //CLEAR LOCKS
    /**
     * Clear locks
     */
    public final void clearLocks() {
        // Issues one update per stored application, so N rows take one query plus N updates; an
        // exception stops the loop and leaves the remaining rows with their earlier flag.
        try {
            List<ApplicationListInfo> applications;
            applications = databaseHelper.getLockApplicationListInfosDao().queryForAll();
            for (ApplicationListInfo applicationListInfo : applications) {
                UpdateBuilder<ApplicationListInfo, Integer> updateBuilder = databaseHelper.getLockApplicationListInfosDao().updateBuilder();
                updateBuilder.where().eq("package_name", applicationListInfo.getPackageName());
                updateBuilder.updateColumnValue("islocked", false);
                updateBuilder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
