/*
 * Exercises the settings screens, and the receivers and services that act on the same stored
 * settings. Each test either taps a screen's controls and checks the resulting preference,
 * component state, broadcast or started activity, or seeds preferences through pref and then fires
 * a sensor event, an outgoing-call broadcast, a reminder or a message. The helpers mimic device
 * input: tap presses a view as a user would, faceDown feeds one accelerometer reading to the
 * registered listeners, and call sends an ordered broadcast whose final receiver captures the
 * result data. tap, faceDown and call each idle the main looper, so posted work runs before the
 * asserts.
 */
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
import com.midaza.calculatorvault.settings.MobileFaceDownActivity;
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

/** The settings: hide the icon, face down, uninstall protection, privacy policy, dial code, reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The value type picks the editor method: Boolean, then Integer, and anything else is cast to
     * String, so a Long would throw ClassCastException. commit writes synchronously, so a screen
     * started next reads the value.
     */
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
        // Released afterwards, so the next tap starts from an unpressed view.
        v.setPressed(false);
        ShadowLooper.idleMainLooper();
    }

    private static void faceDown(Activity activity, float z) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Values are x, y and z in m/s²; a z of -9.8 reads as the screen facing down, since
        // gravity acts along the back of the device.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).build());
        ShadowLooper.idleMainLooper();
    }

    private Notification onlyNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification must be posted; any extra one fails here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private void assertReminderOpensCalculator() {
        Notification n = onlyNotification();
        // getSavedIntent exposes the intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CalculatorActivity.class.getName(), tap.getComponent().getClassName());
        // The default of true makes a missing extra fail; the extra must be present and false.
        assertFalse(tap.getBooleanExtra("FIRST_VERIFY", true));
        String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        // The reminder text may be any one of four messages; the actual text is given as the
        // failure message.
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

        // The first tap hides the icon: the alias is disabled, dial launch is switched on, and the
        // last broadcast removes the launcher shortcut.
        tap(sw);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_dial_launch", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());

        // The second tap reverses each step and installs a shortcut that opens SplashActivity.
        tap(sw);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_dial_launch", true));
        sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
    }

    // Job 2: the switch and a website action are stored; face down on a vault screen opens it and leaves.
    @Test
    public void faceDownOpensTheChosenWebsiteAndLeaves() {
        MobileFaceDownActivity activity = Robolectric.buildActivity(MobileFaceDownActivity.class).setup().get();
        tap(activity.findViewById(R.id.faceDownLock));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_is_face_down_enable", false));

        activity.findViewById(R.id.faceDownAction).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the choice list is the website action, stored below as type 2; it opens a URL
        // dialog only after the positive button is pressed.
        choice.getListView().performItemClick(null, 2, 2);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog urlDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(urlDialog);
        // An empty address gets the invalid-URL toast, and the dialog stays open.
        input.setText("");
        urlDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        assertTrue(urlDialog.isShowing());
        input.setText("www.example.com");
        urlDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(urlDialog.isShowing());
        // The type is stored only once a valid address is accepted.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_face_down_type", -1));

        // -9.8 is below the -5 threshold, so the stored website is opened and the screen finishes.
        faceDown(activity, -9.8f);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.example.com", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    private static EditText findEditText(AlertDialog dialog) {
        // Searches the decor view, since the test uses no id to find the dialog's input field.
        android.view.ViewGroup root = (android.view.ViewGroup) dialog.getWindow().getDecorView();
        return findEditText(root);
    }

    /**
     * Depth-first: it returns the first EditText found, or null if the tree has none.
     */
    private static EditText findEditText(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof android.view.ViewGroup) {
                EditText found = findEditText((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A vault screen: like every vault screen, the privacy policy screen is a SensorReviewActivity. */
    private static SensorReviewActivity startVaultScreen() {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    // Rule: the face-down threshold is a z strictly below -5.
    @Test
    public void faceDownAtTheThresholdDoesNothing() {
        // The settings are seeded before the screen starts, so the screen sees them from the
        // start.
        pref("pref_is_face_down_enable", true);
        pref("pref_face_down_type", 2);
        pref("pref_face_down_string", "example.com");
        SensorReviewActivity activity = startVaultScreen();
        // A z of exactly -5 is not below the threshold: nothing starts and the screen stays.
        faceDown(activity, -5f);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    // Rule: action 1 launches the chosen installed app.
    @Test
    public void faceDownLaunchesTheChosenApp() {
        // Installs a package with one launcher activity and registers its resolve info, so a
        // launch intent for that package resolves to it.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.notes";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = other.packageName;
        launcher.name = "org.example.notes.Main";
        launcher.applicationInfo = other.applicationInfo;
        other.activities = new ActivityInfo[]{launcher};
        shadowOf(app.getPackageManager()).installPackage(other);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other.packageName);
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = launcher;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);

        pref("pref_is_face_down_enable", true);
        pref("pref_face_down_type", 1);
        // For type 1, the stored string holds the package name to launch.
        pref("pref_face_down_string", other.packageName);
        SensorReviewActivity activity = startVaultScreen();
        faceDown(activity, -9.8f);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(other.packageName, opened.getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    // Rule: the switch's listener goes with the screen, so face down acts only from the screen in front.
    @Test
    public void leavingTheFaceDownScreenStopsItsListener() {
        ActivityController<MobileFaceDownActivity> controller = Robolectric.buildActivity(MobileFaceDownActivity.class).setup();
        tap(controller.get().findViewById(R.id.faceDownLock));
        SensorManager sm = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // Enabling the switch registers accelerometerListener; pausing the screen unregisters it.
        assertTrue(shadowOf(sm).hasListener(controller.get().accelerometerListener));
        controller.pause();
        assertFalse(shadowOf(sm).hasListener(controller.get().accelerometerListener));
    }

    // Rule: a typed text that is not a web address is refused.
    @Test
    public void aMalformedWebsiteIsRefused() {
        MobileFaceDownActivity activity = Robolectric.buildActivity(MobileFaceDownActivity.class).setup().get();
        activity.faceDownType = 2;
        // Calls the type listener directly with type 2 set, which opens the URL dialog without
        // going through the choice list.
        new app.settings.facedown.FaceDownTypeListener(activity).onClick(new android.app.Dialog(activity), 0);
        AlertDialog urlDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(urlDialog).setText("not a website");
        urlDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(urlDialog.isShowing());
        // -1 is the read default, so it shows that no type was stored for the refused text.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_face_down_type", -1));
    }

    // Job 3: on asks to activate the device admin, off removes it, the switch shows the state.
    @Test
    public void uninstallProtectionAsksForAndRemovesTheDeviceAdmin() {
        ActivityController<UninstallProtectionActivity> controller =
                Robolectric.buildActivity(UninstallProtectionActivity.class).setup();
        UninstallProtectionActivity activity = controller.get();
        SwitchCompat sw = activity.findViewById(R.id.switchonoff);
        // The switch starts off because no device admin is active.
        assertFalse(sw.isChecked());

        sw.performClick();
        // The confirmation is a framework AlertDialog, so it is read through ShadowAlertDialog and
        // not ShadowDialog.
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(CalcDeviceAdminReceiver.class.getName(), admin.getClassName());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the admin active, as if the user had accepted the system prompt; pause and resume
        // make the screen read the state again and check the switch.
        shadowOf(dpm).setActiveAdmin(admin);
        controller.pause().resume();
        assertTrue(sw.isChecked());

        // Switching off removes the admin.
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
        // A one-element array lets the anonymous receiver write the result back; "unset" would
        // show that the final receiver never ran.
        final String[] result = {"unset"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // The ordered broadcast starts with the number as its result data; the app's receiver runs
        // first, and the final receiver then sees what is left: null when the call was taken over,
        // the number when it passed through.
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
        // With dial launch on, the default number is consumed (result data null) and MainActivity
        // starts.
        assertNull(result[0]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    // Rule: the stored number matches too; other numbers pass, and nothing matches with the setting off.
    @Test
    public void dialCodeMatchesOnlyTheStoredOrDefaultNumber() {
        pref("pref_key_dial_launch", true);
        pref("pref_key_dial_launch_number", "7788");
        // A stored number matches in place of the default.
        assertNull(call("7788")[0]);
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // Any other number keeps its result data and starts nothing.
        assertEquals("5550100", call("5550100")[0]);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the setting off, even the default number passes through.
        pref("pref_key_dial_launch", false);
        String def = app.getString(R.string.pref_def_dial_launch_number);
        assertEquals(def, call(def)[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 6: the scheduled reminder shows the notification whose tap opens the calculator.
    @Test
    public void scheduledReminderShowsTheNotification() {
        // An explicit broadcast to the reminder receiver, as its scheduled alarm would send.
        app.sendBroadcast(new Intent(app, ScheduleNotificationReceiver.class));
        ShadowLooper.idleMainLooper();
        assertReminderOpensCalculator();
    }

    // Job 7: a message to the messaging service shows the same notification.
    @Test
    public void messageShowsTheNotification() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Confirms that the manifest routes the messaging event to this service before the service
        // is driven directly.
        String service = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        assertEquals(MyFirebaseMessengingService.class.getName(), service);
        // The service is created and handed an empty message; the same single reminder
        // notification should be posted.
        Robolectric.buildService(MyFirebaseMessengingService.class).create().get()
                .onMessageReceived(new RemoteMessage(new Bundle()));
        assertReminderOpensCalculator();
    }
}
