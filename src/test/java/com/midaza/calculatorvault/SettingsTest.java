package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.receiver.CalcDeviceAdminReceiver;
import com.midaza.calculatorvault.receiver.MyFirebaseMessengingService;
import com.midaza.calculatorvault.receiver.ScheduleNotificationReceiver;
import com.midaza.calculatorvault.settings.MagicActivity;
import com.midaza.calculatorvault.settings.PrivacyPolicyActivity;
import com.midaza.calculatorvault.settings.UninstallProtectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.base.SensorReviewActivity;

/** Issue 7: hide the icon, face down, uninstall protection, privacy policy, dial code, reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    /** A user's tap: the settings switches act only on a pressed view. */
    private static void tap(android.view.View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        ShadowLooper.idleMainLooper();
    }

    private static void faceDown(Activity activity, float z) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).build());
        ShadowLooper.idleMainLooper();
    }

    private Notification onlyNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private void assertReminderOpensCalculator() {
        Notification n = onlyNotification();
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CalculatorActivity.class.getName(), tap.getComponent().getClassName());
        assertFalse(tap.getBooleanExtra("FIRST_VERIFY", true));
        String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        assertTrue(text, text.equals(app.getString(R.string.notify_msg_lock_new_apps))
                || text.equals(app.getString(R.string.notify_msg_hide_photo_video))
                || text.equals(app.getString(R.string.notify_msg_play_video))
                || text.equals(app.getString(R.string.notify_msg_for_protect_app)));
    }

    // Job 1: hiding the icon disables the launcher alias; showing it enables it and adds the shortcut.
    @Test
    public void magicSwitchHidesAndShowsTheLauncherEntry() {
        MagicActivity activity = Robolectric.buildActivity(MagicActivity.class).setup().get();
        SwitchCompat sw = activity.findViewById(R.id.customCallSwitch);
        ComponentName alias = new ComponentName(app, "com.midaza.calculatorvault.MainActivityAlias");
        PackageManager pm = app.getPackageManager();

        tap(sw);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_dial_launch", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());

        tap(sw);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_dial_launch", true));
        sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
    }

    // Job 3: on asks to activate the device admin, off removes it, the switch shows the state.
    @Test
    public void uninstallProtectionAsksForAndRemovesTheDeviceAdmin() {
        ActivityController<UninstallProtectionActivity> controller =
                Robolectric.buildActivity(UninstallProtectionActivity.class).setup();
        UninstallProtectionActivity activity = controller.get();
        SwitchCompat sw = activity.findViewById(R.id.switchonoff);
        assertFalse(sw.isChecked());

        sw.performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(CalcDeviceAdminReceiver.class.getName(), admin.getClassName());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        controller.pause().resume();
        assertTrue(sw.isChecked());

        sw.performClick();
        assertFalse(dpm.isAdminActive(admin));
    }

    // Job 4: the privacy policy screen shows the policy.
    @Test
    public void privacyPolicyIsShown() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView policy = activity.findViewById(R.id.text_view_privacy_policy);
        assertEquals(app.getString(R.string.info_privacy_policy), policy.getText().toString());
    }

    private String[] call(String number) {
        final String[] result = {"unset"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
        return result;
    }

    // Job 5: with the dial-launch setting on, the default number opens the vault instead of calling.
    @Test
    public void dialCodeOpensTheVault() {
        pref("pref_key_dial_launch", true);
        String[] result = call(app.getString(R.string.pref_def_dial_launch_number));
        assertNull(result[0]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    // Rule: the stored number matches too; other numbers pass, and nothing matches with the setting off.
    @Test
    public void dialCodeMatchesOnlyTheStoredOrDefaultNumber() {
        pref("pref_key_dial_launch", true);
        pref("pref_key_dial_launch_number", "7788");
        assertNull(call("7788")[0]);
        assertNotNull(shadowOf(app).getNextStartedActivity());

        assertEquals("5550100", call("5550100")[0]);
        assertNull(shadowOf(app).getNextStartedActivity());

        pref("pref_key_dial_launch", false);
        String def = app.getString(R.string.pref_def_dial_launch_number);
        assertEquals(def, call(def)[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 6: the scheduled reminder shows the notification whose tap opens the calculator.
    @Test
    public void scheduledReminderShowsTheNotification() {
        app.sendBroadcast(new Intent(app, ScheduleNotificationReceiver.class));
        ShadowLooper.idleMainLooper();
        assertReminderOpensCalculator();
    }

    // Job 7: a message to the messaging service shows the same notification.
    @Test
    public void messageShowsTheNotification() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String service = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        assertEquals(MyFirebaseMessengingService.class.getName(), service);
        Robolectric.buildService(MyFirebaseMessengingService.class).create().get()
                .onMessageReceived(new RemoteMessage(new Bundle()));
        assertReminderOpensCalculator();
    }
}
