/*
 * Robolectric tests that drive the app lock end to end through its screens, services and receivers
 * against the real ORMLite database and preferences, then pin down single rules. Before each test,
 * setUp takes the shared helper and makes AsyncTask work run at once; tearDown closes and forgets
 * that helper so the next test opens its own. The helpers store rows, press dialog buttons, tap
 * PIN digits, draw patterns and make a package the foreground app through usage stats. Most flows
 * call idle so that work posted to the main looper runs before the assertions, and lists are
 * measured and laid out before their rows are looked up.
 */
package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.midaza.calculatorvault.applock.AppLockEditProfileActivity;
import com.midaza.calculatorvault.applock.AppLockNewProfileActivity;
import com.midaza.calculatorvault.applock.AppLockTimerActivity;
import com.midaza.calculatorvault.applock.ApplicationListActivity;
import com.midaza.calculatorvault.applock.ApplockSettingsActivity;
import com.midaza.calculatorvault.applock.ChangeThemeActivity;
import com.midaza.calculatorvault.applock.DefaultApplicationLockActivity;
import com.midaza.calculatorvault.applock.LockFakeCoverEgActivity;
import com.midaza.calculatorvault.applock.SecureApplicationActivity;
import com.midaza.calculatorvault.data.AppLockUserProfileApps;
import com.midaza.calculatorvault.data.ApplicationListInfo;
import com.midaza.calculatorvault.data.ApplockUserProfile;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.TimeLock;
import com.midaza.calculatorvault.receiver.AlarmReceiver;
import com.midaza.calculatorvault.receiver.ManagePackageReceiver;
import com.midaza.calculatorvault.receiver.SecureApplicationLockService;
import com.midaza.calculatorvault.receiver.SecureApplicationService;
import com.midaza.calculatorvault.widget.PasswordView;
import com.midaza.calculatorvault.widget.PatternView;

import app.applock.TimeLockAdapter;
import app.prefs.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The app lock: its jobs through the app's own screens, services and receivers, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    Context context;
    DatabaseHelper db;
    PreferenceHelper prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AsyncTask background work now runs at once on the calling thread; onPostExecute still
        // waits on the main looper, which is why tests call idle after opening a screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The same shared helper the app code gets from OpenHelperManager, so rows written here
        // are the rows the screens read.
        db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        prefs = new PreferenceHelper(context);
    }

    /** The next test gets a new database: the shared ORMLite helper of this one is closed and forgotten. */
    @After
    public void tearDown() throws Exception {
        // Reflection reaches OpenHelperManager's private static singleton and its use count;
        // without resetting both, the next getHelper would hand back this closed helper.
        java.lang.reflect.Field helper = OpenHelperManager.class.getDeclaredField("helper");
        java.lang.reflect.Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        helper.setAccessible(true);
        count.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        // A count of 0 matches a fresh start, so the next getHelper builds a new helper instead of
        // only counting up.
        count.set(null, 0);
        // The app's own static reference to the helper is dropped too, or it would keep pointing
        // at the closed one.
        app.prefs.VaultHelper.databaseHelper = null;
    }

    // ---- helpers ----

    void install(String packageName, String label) {
        host.AppLockHost.install(context, packageName, label);
    }

    void storeApp(String packageName, String label, boolean locked) throws Exception {
        // Adds a row to the lock list table with the given lock flag; the remaining constructor
        // arguments are the same for every stored row.
        db.getLockApplicationListInfosDao().create(new ApplicationListInfo(packageName, label, locked, "1", "1.0", 1));
    }

    boolean isLocked(String packageName) throws Exception {
        // Reads the first row for the package. A package with no row throws
        // IndexOutOfBoundsException instead of returning false.
        return db.getLockApplicationListInfosDao().queryForEq("package_name", packageName).get(0).isLocked;
    }

    /** Presses the positive button of the dialog in front (its click arrives through the looper). */
    void positive() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    void idle() {
        // Runs everything queued on the paused main looper, such as posted AsyncTask results,
        // popups and dialog clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For each character, clicks every digit button whose text matches it. A character with no
     * button, such as a letter, is skipped without error.
     */
    static void tapKeys(PasswordView pad, String digits) {
        for (char c : digits.toCharArray()) {
            for (Button b : pad.digitButtons) {
                if (b.getText().toString().equals(String.valueOf(c))) {
                    b.performClick();
                }
            }
        }
    }

    static void draw(PatternView view, String cells) {
        host.AppLockHost.drawPattern(view, cells);
    }

    /**
     * The screen opens on pattern entry, as the pattern rule test relies on; the lock-type button
     * switches it to the PIN pad that tapKeys and rightButton use.
     */
    SecureApplicationActivity passwordScreen(String action) {
        Intent intent = new Intent(context, SecureApplicationActivity.class).putExtra("ACTION", action);
        SecureApplicationActivity activity = Robolectric.buildActivity(SecureApplicationActivity.class, intent).setup().get();
        activity.findViewById(R.id.lock_type_button).performClick();
        return activity;
    }

    /**
     * Enter the first code and press rightButton to go on, then enter the second and press
     * rightButton to confirm; the screen compares the two codes.
     */
    void enterTwice(SecureApplicationActivity activity, String first, String second) {
        tapKeys(activity.passwordView, first);
        activity.rightButton.performClick();
        tapKeys(activity.passwordView, second);
        activity.rightButton.performClick();
    }

    SecureApplicationLockService lockOver(String packageName) {
        ServiceController<SecureApplicationLockService> controller = Robolectric.buildService(
                SecureApplicationLockService.class, SecureApplicationLockService.createIntent(context, packageName)).create();
        // No flags and start id 1; idle then lets posted work attach the lock window.
        controller.startCommand(0, 1);
        idle();
        return controller.get();
    }

    void front(String packageName) {
        // Wall-clock time. Two calls must be apart in time for the later record to count as the
        // front app, which is why tests sleep between calls.
        long now = System.currentTimeMillis();
        // Records one second of foreground use ending now, making this package the most recently
        // used one the monitor can find.
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).setTotalTimeInForeground(1000).build());
    }

    // ---- set the app-lock password, then the default apps ----

    @Test
    public void passwordIsSetTwiceThenTheDefaultAppsAreLocked() throws Exception {
        // The first-run flow, which goes on to the default-apps screen after saving.
        SecureApplicationActivity activity = passwordScreen("ACTION_APP_FIRST");
        // A second entry that does not match is refused with a toast, and nothing is stored.
        enterTwice(activity, "1234", "1235");
        assertEquals(context.getString(R.string.password_change_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString(R.string.pref_key_password));

        enterTwice(activity, "1234", "1234");
        assertEquals("1234", prefs.getString(R.string.pref_key_password));
        assertEquals(context.getString(R.string.pref_val_lock_type_password), prefs.getString(R.string.pref_key_lock_type));
        // Saving the PIN also stores the password lock type and opens the default-apps screen with
        // this intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultApplicationLockActivity.class.getName(), next.getComponent().getClassName());

        install("com.whatsapp", "WhatsApp");
        install("org.example.notes", "Notes");
        // The captured intent is reused so that the default screen starts exactly as the first-run
        // flow starts it.
        DefaultApplicationLockActivity defaults = Robolectric.buildActivity(DefaultApplicationLockActivity.class, next).setup().get();
        idle();
        // One installed package is locked as soon as the screen loads, while the notes package
        // stays unlocked.
        assertTrue(isLocked("com.whatsapp"));
        assertFalse(isLocked("org.example.notes"));
        // Confirming records that the defaults were applied and moves on to the app list.
        defaults.findViewById(R.id.default_lock_app).performClick();
        assertTrue(prefs.getBoolean(R.string.pref_default_apps, false));
        assertEquals(ApplicationListActivity.class.getName(),
                shadowOf(defaults).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDefaultAppsScreenKeepsTheDatabaseInUseOverAnOlderBackup() throws Exception {
        install("org.example.bank", "Bank");
        storeApp("org.example.bank", "Bank", false);
        // The backup is copied from the live database before the row changes, so it holds the
        // older, unlocked state.
        java.io.File backup = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".HidePhotoCalculatorVault/calculatorVaultbackup.db");
        backup.getParentFile().mkdirs();
        java.nio.file.Files.copy(context.getDatabasePath("calculatorVault.db").toPath(), backup.toPath());
        ApplicationListInfo bank = db.getLockApplicationListInfosDao().queryForEq("package_name", "org.example.bank").get(0);
        bank.isLocked = true;
        // Only the live database now marks the package as locked.
        db.getLockApplicationListInfosDao().update(bank);
        Robolectric.buildActivity(DefaultApplicationLockActivity.class).setup();
        idle();
        // Still locked, so opening the screen did not copy the older backup over the database in
        // use.
        assertTrue(isLocked("org.example.bank"));
    }

    // ---- choose apps to lock ----

    @Test
    public void theAppListSearchesAndStoresTheSwitchAndAsksForPermissions() throws Exception {
        install("org.example.notes", "Notes");
        install("org.example.maps", "Maps");
        storeApp("org.example.notes", "Notes", false);
        storeApp("org.example.maps", "Maps", false);
        // Overlay permission is off, so the screen must ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        ApplicationListActivity activity = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        idle();
        // Usage access is missing (no usage data): its prompt is in front; the overlay one was asked too.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Opening the list screen also starts the lock monitor service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(SecureApplicationService.class.getName(), service.getComponent().getClassName());

        // The query leaves a single row, the Notes app; the Maps row is filtered out.
        activity.onQueryTextChange("not");
        RecyclerView list = activity.findViewById(R.id.appListRecyclerView);
        // Without measure and layout the RecyclerView has created no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        SwitchCompat lockSwitch = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lockAppSwitch);
        assertEquals("Notes", lockSwitch.getText().toString());
        // Pressed first so that the click arrives as a touch would; every switch click in these
        // tests does the same.
        lockSwitch.setPressed(true);
        lockSwitch.performClick();
        // The switch writes straight to the database, and only to its own row.
        assertTrue(isLocked("org.example.notes"));
        assertFalse(isLocked("org.example.maps"));
    }

    @Test
    public void theAppListsShowTheirLoadedAppsOnlyWithTheirNotice() throws Exception {
        install("com.whatsapp", "WhatsApp");
        storeApp("com.whatsapp", "WhatsApp", true);
        ApplicationListActivity activity = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        idle();
        // The load runs at once here (setUp's executor); its result waits on the main looper.
        app.applock.AppLockAdapter locks = new app.applock.AppLockAdapter(activity, activity, db);
        app.applock.AppListAdapter choices = new app.applock.AppListAdapter(activity, activity, db, new ArrayList<>());
        app.applock.DefaultAppLockAdapter defaults = new app.applock.DefaultAppLockAdapter(activity, activity, db);
        // Before idle, each adapter shows only what it had when it was built: the one stored row
        // for the two lists, and nothing for the defaults.
        assertEquals(1, locks.getItemCount());
        assertEquals(1, choices.getItemCount());
        assertEquals(0, defaults.getItemCount());
        // Running the posted load results replaces those contents with the loaded apps.
        idle();
        assertEquals(8, locks.getItemCount());
        assertEquals(8, choices.getItemCount());
        assertEquals(1, defaults.getItemCount());
    }

    @Test
    public void aStoredAppNoLongerInstalledIsStillSwitched() throws Exception {
        // Stored in the table but never installed.
        storeApp("org.example.gone", "Gone", false);
        ApplicationListActivity activity = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        idle();
        // The row is still listed, and its switch still writes the lock flag.
        android.widget.CompoundButton gone = shownSwitch(activity.findViewById(R.id.appListRecyclerView), "Gone");
        gone.setPressed(true);
        gone.performClick();
        assertTrue(isLocked("org.example.gone"));

        AppLockNewProfileActivity create = Robolectric.buildActivity(AppLockNewProfileActivity.class).setup().get();
        idle();
        gone = shownSwitch(create.findViewById(R.id.appListRecyclerView), "Gone");
        gone.setPressed(true);
        gone.performClick();
        // The profile editor keeps its picks in memory until saved. This check builds a new
        // AppLockUserProfileApps, so it depends on that class's equality.
        assertTrue(create.adapter.lockedPackages.contains(new AppLockUserProfileApps("org.example.gone")));
    }

    android.widget.CompoundButton shownSwitch(RecyclerView rows, String text) {
        // Lays out the list so its rows exist before they are searched by text.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return host.AppLockHost.findCompound(rows, text);
    }

    // ---- the lock screen over a locked app ----

    @Test
    public void theLockShowsOverALockedAppAndLetsTheRightPinThrough() throws Exception {
        // Lock type and PIN are stored directly, skipping the setup screens.
        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_password)).commit();
        prefs.putString(R.string.pref_key_password, "2468").commit();
        storeApp("org.example.bank", "Bank", true);
        storeApp("org.example.notes", "Notes", false);
        // With overlays allowed, the monitor is free to start the lock over other apps.
        ShadowSettings.setCanDrawOverlays(true);

        SecureApplicationService monitor = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1).get();
        front("org.example.notes");
        // Lets the monitor's repeating check run while an unlocked app is in front; it starts
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Both the Android clock and the real one move forward, so the next usage record is newer
        // than the last whichever clock the monitor compares.
        SystemClock.sleep(10);
        Thread.sleep(10);
        front("org.example.bank");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A locked package in front makes the monitor ask the lock service to show, naming that
        // package.
        assertEquals(SecureApplicationLockService.ACTION_SHOW_LOCK, show.getAction());
        assertEquals("org.example.bank", show.getStringExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME));
        // Stopped before the lock service is driven by hand below.
        monitor.stopServiceCleanly();

        SecureApplicationLockService lock = lockOver("org.example.bank");
        // The lock view is on screen as an attached window.
        assertTrue(lock.lockView.isAttachedToWindow());
        tapKeys(lock.passwordView, "1357");
        lock.passwordView.okButton.performClick();
        idle();
        // A wrong PIN keeps the lock in place and shows the wrong-password text.
        assertNotNull(lock.lockView);
        assertEquals(context.getString(R.string.lock_wrong_password), lock.descView.getText().toString());
        tapKeys(lock.passwordView, "2468");
        lock.passwordView.okButton.performClick();
        idle();
        // The right PIN removes the lock view and clears the field.
        assertNull(lock.lockView);
    }

    // ---- change the password from the lock settings ----

    @Test
    public void changingThePasswordFromTheSettingsStoresTheNewOne() throws Exception {
        prefs.putString(R.string.pref_key_password, "1111").commit();
        ApplockSettingsActivity settings = Robolectric.buildActivity(ApplockSettingsActivity.class).setup().get();
        // The settings row opens the PIN screen in update mode instead of the first-run flow.
        settings.findViewById(R.id.txt_change_applock_password).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals("ACTION_UPDATE_PASSWORD", intent.getStringExtra("ACTION"));
        // Built from the captured intent so that it carries ACTION_UPDATE_PASSWORD.
        SecureApplicationActivity activity = Robolectric.buildActivity(SecureApplicationActivity.class, intent).setup().get();
        activity.findViewById(R.id.lock_type_button).performClick();
        enterTwice(activity, "9876", "9876");
        assertEquals("9876", prefs.getString(R.string.pref_key_password));
        // In update mode the screen closes after saving instead of going on to the default apps.
        assertTrue(activity.isFinishing());
    }

    // ---- profiles ----

    @Test
    public void aProfileIsCreatedEditedActivatedAndDeleted() throws Exception {
        install("org.example.notes", "Notes");
        install("org.example.maps", "Maps");
        storeApp("org.example.notes", "Notes", false);
        storeApp("org.example.maps", "Maps", true);

        // create
        AppLockNewProfileActivity create = Robolectric.buildActivity(AppLockNewProfileActivity.class).setup().get();
        // Lets the posted app load fill the editor's list.
        idle();
        // Filtering leaves the notes row at position 0.
        create.adapter.filter("notes");
        RecyclerView list = create.findViewById(R.id.appListRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        SwitchCompat sw = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lockAppSwitch);
        sw.setPressed(true);
        sw.performClick();
        // Saving asks for a name first; nothing is stored until that dialog is confirmed.
        create.findViewById(R.id.btn_save).performClick();
        android.app.AlertDialog nameDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edit_profile_name)).setText("Work");
        nameDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ApplockUserProfile work = db.getUserProfilesDao().queryForEq("profileName", "Work").get(0);
        // The profile holds only the one app that was switched on.
        List<AppLockUserProfileApps> apps = db.getUserProfileAppsDao().queryForEq("userProfile_id", work.getProfileId());
        assertEquals(1, apps.size());
        assertEquals("org.example.notes", apps.get(0).getPackageName());

        // list, edit (name and apps), activate, delete
        ActivityController<AppLockEditProfileActivity> edit = Robolectric.buildActivity(AppLockEditProfileActivity.class).setup();
        RecyclerView profiles = edit.get().findViewById(R.id.recyclerview);
        profiles.measure(0, 0);
        profiles.layout(0, 0, 480, 2000);
        assertEquals(1, profiles.getAdapter().getItemCount());
        View row = profiles.findViewHolderForAdapterPosition(0).itemView;
        // The row menu opens a popup, and idle lets it show before an item is picked.
        row.findViewById(R.id.img_menu).performClick();
        idle();
        host.AppLockHost.pickPopupItem(R.id.menu_edit);
        // The edit item starts the profile editor for a result, with the profile in its intent.
        Intent editIntent = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
        AppLockNewProfileActivity editor = Robolectric.buildActivity(AppLockNewProfileActivity.class, editIntent).setup().get();
        idle();
        editor.nameEditText.setText("Office");
        // Locks every listed app, so the saved profile holds both.
        editor.adapter.setAllLocked(true);
        editor.findViewById(R.id.btn_save).performClick();
        idle();
        apps = db.getUserProfileAppsDao().queryForEq("userProfile_id", work.getProfileId());
        assertEquals(2, apps.size());
        assertEquals("Office", db.getUserProfilesDao().queryForId(work.getProfileId()).getProfileName());

        // Delivers the editor's result by hand, request code 101 and RESULT_OK, which is -1; the
        // rows are laid out again afterwards before the next lookup.
        edit.get().onActivityResult(101, -1, null);
        profiles.measure(0, 0);
        profiles.layout(0, 0, 480, 2000);
        row = profiles.findViewHolderForAdapterPosition(0).itemView;
        // A row tap asks to activate the profile; once confirmed, exactly its apps are locked and
        // it is marked as activated.
        row.performClick();
        positive();
        assertTrue(isLocked("org.example.notes"));
        assertTrue(isLocked("org.example.maps"));
        assertTrue(db.getUserProfilesDao().queryForId(work.getProfileId()).isActivated);

        row.findViewById(R.id.img_menu).performClick();
        idle();
        host.AppLockHost.pickPopupItem(R.id.menu_delete);
        // Delete also asks first; once confirmed, the profile leaves both the database and the
        // list.
        positive();
        assertEquals(0, db.getUserProfilesDao().countOf());
        assertEquals(0, profiles.getAdapter().getItemCount());
    }

    // ---- time locks ----

    @Test
    public void aTimeLockIsAddedRenamedScheduledAndItsAlarmActivatesTheProfile() throws Exception {
        storeApp("org.example.notes", "Notes", false);
        storeApp("org.example.maps", "Maps", true);
        ApplockUserProfile night = new ApplockUserProfile("Night", false);
        db.getUserProfilesDao().create(night);
        // The Night profile holds only the notes app, while maps starts locked, so the test can
        // show that the profile's set replaces the old one.
        AppLockUserProfileApps app = new AppLockUserProfileApps("org.example.notes");
        app.setUserProfile(night);
        db.getUserProfileAppsDao().create(app);

        AppLockTimerActivity activity = Robolectric.buildActivity(AppLockTimerActivity.class).setup().get();
        // The add button stores a new time lock at once.
        activity.findViewById(R.id.fab_add).performClick();
        assertEquals(1, db.getTimeLockDao().countOf());
        RecyclerView list = activity.findViewById(R.id.rv_time_lock);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TimeLockAdapter.ViewHolder row = (TimeLockAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);

        // Tapping the name opens a rename dialog that writes the new title when confirmed.
        row.nameEdit.performClick();
        androidx.appcompat.app.AlertDialog rename = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_profile_name)).setText("Bedtime");
        rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bedtime", db.getTimeLockDao().queryForAll().get(0).getTimeLockTitle());

        row.mondayBox.performClick();
        idle();
        // Days are stored as a list of short day names, each ending in a comma.
        assertEquals("Mon,", db.getTimeLockDao().queryForAll().get(0).getDays());
        row.timeSwitch.setPressed(true);
        row.timeSwitch.performClick();
        // Switching the lock on asks for confirmation; once confirmed, the lock is marked on and
        // an alarm is set.
        positive();
        assertTrue(db.getTimeLockDao().queryForAll().get(0).isTimeLocked());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats every seven days.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);

        // The alarm fires: the lock's profile becomes the locked set, and a notification tells so.
        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_password)).commit();
        ServiceController<SecureApplicationService> running = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        // The intent saved in the alarm's PendingIntent is handed straight to the receiver, in
        // place of waiting for the alarm.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(context, fired);
        // The profile's apps become the locked set: notes on, maps off.
        assertTrue(isLocked("org.example.notes"));
        assertFalse(isLocked("org.example.maps"));
        assertTrue(db.getUserProfilesDao().queryForId(night.getProfileId()).isActivated);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's title, read under the platform's title extra key, is the profile
        // name.
        assertEquals("Night", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        // The lock service restarts with the new locked set: the profile's app gets the lock.
        running.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2).destroy();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(again);
        SecureApplicationService restarted = Robolectric.buildService(SecureApplicationService.class, again).create().startCommand(0, 1).get();
        front("org.example.notes");
        // Checked by hand instead of waiting for the timer.
        restarted.checkForegroundApp();
        assertEquals("org.example.notes", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getStringExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME));
        restarted.stopServiceCleanly();

        // Deleting the time lock, once confirmed, removes its row and cancels its alarm.
        row.deleteButton.performClick();
        positive();
        assertEquals(0, db.getTimeLockDao().countOf());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    // ---- lock settings, theme, fake cover ----

    @Test
    public void settingsThemeAndFakeCoverAreStoredAndTheLockUsesThem() throws Exception {
        ApplockSettingsActivity settings = Robolectric.buildActivity(ApplockSettingsActivity.class).setup().get();
        SwitchCompat vibrate = settings.findViewById(R.id.vibrationSwitch);
        vibrate.setPressed(true);
        vibrate.performClick();
        // The vibration switch writes its preference at once.
        assertTrue(prefs.getBoolean(R.string.pref_key_vibrate, false));

        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        RecyclerView grid = themes.findViewById(R.id.theme_recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        // The theme at position 1 stores a theme name containing green.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_theme).performClick();
        assertTrue(prefs.getString(R.string.pref_theme).contains("green"));

        Intent eg = new Intent(context, LockFakeCoverEgActivity.class).putExtra("POSITION", 0);
        LockFakeCoverEgActivity cover = Robolectric.buildActivity(LockFakeCoverEgActivity.class, eg).setup().get();
        cover.findViewById(R.id.btn_force_close).performLongClick();
        // A long press on force close selects this cover. 3 is only the getter's fallback, so
        // reading 1 shows a value was written.
        assertEquals(1, prefs.getInt(R.string.pref_is_fake_cover_selected, 3));

        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_pattern)).commit();
        prefs.putString(R.string.pref_key_pattern, "1235").commit();
        ShadowSettings.setCanDrawOverlays(true);
        SecureApplicationLockService lock = lockOver("org.example.bank");
        // With a cover chosen, the lock shows the cover first, over the pattern.
        assertNotNull(lock.coverView);
        assertTrue(lock.coverView.findViewById(R.id.layout_dialog).isShown());
        // The pattern dots use the green drawable, looked up by name, following the theme chosen
        // above.
        assertEquals(context.getResources().getIdentifier("circle_green", "drawable", context.getPackageName()),
                lock.patternView.drawableId);
        lock.coverView.findViewById(R.id.btn_force_close).performLongClick();
        // Long-pressing force close on the cover removes the cover and leaves the real lock behind
        // it.
        assertNull(lock.coverView);
        assertNotNull(lock.lockView);
    }

    // ---- a new app installed, an app removed ----

    @Test
    public void aNewAppIsOfferedForLockingAndARemovedAppLeavesTheList() throws Exception {
        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_password)).commit();
        // New-install notices are on, so an added package gets a prompt.
        prefs.putBoolean(R.string.pref_key_notify_new_install, true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        install("org.example.game", "Game");
        ManagePackageReceiver receiver = new ManagePackageReceiver();
        // Package broadcasts carry the package name as a package: URI, in the form the platform
        // uses.
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.game")));
        idle();
        // The new package is not locked until the user agrees in the prompt window.
        assertFalse(isLocked("org.example.game"));
        assertTrue(receiver.dialogView.isAttachedToWindow());
        receiver.addButton.performClick();
        idle();
        assertTrue(isLocked("org.example.game"));
        // Adding locks the app and removes the prompt window.
        assertFalse(receiver.dialogView.isAttachedToWindow());

        new ManagePackageReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.game")));
        // Removing the package deletes its row altogether.
        assertEquals(0, db.getLockApplicationListInfosDao().queryForEq("package_name", "org.example.game").size());
    }

    // ---- boot ----

    @Test
    public void bootStartsTheLockServiceAgain() {
        // The preference records that the monitor was running before the reboot.
        prefs.putBoolean(R.string.pref_is_service_running, true).commit();
        // Sent to this app's package only, so only its own receivers get it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        idle();
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Drains every queued service start, since the boot receiver may start more than one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent);
        }
        boolean lockService = false;
        for (Intent i : started) {
            lockService |= SecureApplicationService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(lockService);
    }

    // ---- rules ----

    @Test
    public void rule_onlyALockedPackageComingToTheFrontGetsTheLock() throws Exception {
        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_password)).commit();
        storeApp("org.example.bank", "Bank", true);
        SecureApplicationService monitor = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1).get();
        // A different last package, so the bank package counts as newly in front.
        monitor.lastPackage = "org.example.notes";
        front("org.example.bank");
        monitor.checkForegroundApp();
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("org.example.bank", first.getStringExtra(SecureApplicationLockService.EXTRA_PACKAGE_NAME));
        // Staying in the app shows no second lock; leaving it for an unlocked app closes the lock.
        monitor.checkForegroundApp();
        // The same package is still in front, so nothing new starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        SystemClock.sleep(10);
        Thread.sleep(10);
        front("org.example.notes");
        monitor.checkForegroundApp();
        // Moving to an unlocked app sends the close action to the lock service.
        assertEquals(SecureApplicationLockService.ACTION_APP_CLOSED,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        monitor.stopServiceCleanly();
    }

    @Test
    public void rule_withoutAnAppLockPasswordTheServiceStops() {
        // No lock type is stored, so the monitor gives up at once and stops itself.
        ServiceController<SecureApplicationService> controller = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        assertFalse(controller.get().initialized);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void rule_theServiceWatchesTheFrontAppOnlyWhileTheScreenIsOnAndUntilItIsDestroyed() {
        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_password)).commit();
        ServiceController<SecureApplicationService> controller = Robolectric.buildService(SecureApplicationService.class).create().startCommand(0, 1);
        SecureApplicationService monitor = controller.get();
        // Screen on, off, on, and then null, which means destroy the service.
        String[] steps = {Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, null};
        for (String step : steps) {
            if (step != null) {
                // The screen broadcasts reach the receiver the monitor registered.
                context.sendBroadcast(new Intent(step));
            } else {
                controller.destroy();
            }
            idle();
            // Reset so that only a check made after this step can set it again.
            monitor.lastPackage = null;
            front("org.example.notes");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // The front app is recorded only after a screen-on step; after screen-off and after
            // destroy it stays null.
            assertEquals(Intent.ACTION_SCREEN_ON.equals(step), monitor.lastPackage != null);
        }
    }

    @Test
    public void rule_activatingAProfileLocksExactlyItsAppsAndUnlockAllUnlocksAll() throws Exception {
        install("org.example.notes", "Notes");
        install("org.example.maps", "Maps");
        storeApp("org.example.notes", "Notes", false);
        storeApp("org.example.maps", "Maps", true);
        // Created first, so it is row 0 of the profile list below.
        ApplockUserProfile unlockAll = new ApplockUserProfile("Unlock All", false);
        db.getUserProfilesDao().create(unlockAll);
        ApplockUserProfile work = new ApplockUserProfile("Work", false);
        db.getUserProfilesDao().create(work);
        AppLockUserProfileApps app = new AppLockUserProfileApps("org.example.notes");
        app.setUserProfile(work);
        db.getUserProfileAppsDao().create(app);
        // the profile shortcut: ApplicationListActivity with PROFILE_ID
        Intent shortcut = new Intent(context, ApplicationListActivity.class).putExtra("PROFILE_ID", work.getProfileId());
        ApplicationListActivity applied = Robolectric.buildActivity(ApplicationListActivity.class, shortcut).setup().get();
        idle();
        // Applying the shortcut locks exactly the profile's apps and unlocks maps.
        assertTrue(isLocked("org.example.notes"));
        assertFalse(isLocked("org.example.maps"));
        // the list shows the switches of the profile just applied
        RecyclerView rows = applied.findViewById(R.id.appListRecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        // The switches show the lock state that was just applied.
        assertTrue(host.AppLockHost.findCompound(rows, "Notes").isChecked());
        assertFalse(host.AppLockHost.findCompound(rows, "Maps").isChecked());

        AppLockEditProfileActivity edit = Robolectric.buildActivity(AppLockEditProfileActivity.class).setup().get();
        RecyclerView profiles = edit.findViewById(R.id.recyclerview);
        profiles.measure(0, 0);
        profiles.layout(0, 0, 480, 2000);
        // Row 0 is Unlock All; activating it unlocks every app and marks Work as no longer
        // activated.
        profiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        positive();
        assertFalse(isLocked("org.example.notes"));
        assertFalse(isLocked("org.example.maps"));
        assertFalse(db.getUserProfilesDao().queryForId(work.getProfileId()).isActivated);
    }

    @Test
    public void rule_aTimeLockAlarmIsWeeklyOnItsDayAtItsTime() throws Exception {
        ApplockUserProfile profile = new ApplockUserProfile("Night", false);
        db.getUserProfilesDao().create(profile);
        TimeLock first = new TimeLock();
        // Times are stored as hour:minute text without zero padding.
        first.currentTime = "7:30";
        first.userProfile = profile;
        TimeLock second = new TimeLock();
        second.currentTime = "22:15";
        second.userProfile = profile;
        db.getTimeLockDao().create(first);
        db.getTimeLockDao().create(second);
        AppLockTimerActivity activity = Robolectric.buildActivity(AppLockTimerActivity.class).setup().get();
        // A Wednesday alarm for the second lock, at 22:15.
        activity.adapter.setAlarm(activity.adapter.getDayNumber("Wed"), activity.adapter.timeLocks.get(1), true);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, when.get(Calendar.DAY_OF_WEEK));
        assertEquals(22, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, when.get(Calendar.MINUTE));
        // 604800000 ms is seven days: 7 x 24 x 3600 x 1000.
        assertEquals(604800000L, alarm.interval);
        // The alarm's intent carries the time lock itself under this key.
        TimeLock payload = (TimeLock) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("TimeLock1");
        assertEquals("22:15", payload.getCurrentTime());
        // another lock on the same day has an alarm of its own; a lock set again carries its newest time
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The first lock on the same day gets an alarm of its own instead of replacing the second
        // lock's alarm.
        activity.adapter.setAlarm(activity.adapter.getDayNumber("Wed"), activity.adapter.timeLocks.get(0), true);
        TimeLock moved = db.getTimeLockDao().queryForId(second.getTimeLockId());
        moved.currentTime = "7:45";
        // Setting the moved lock again replaces its own alarm, still leaving two, and the
        // operation captured earlier now carries 7:45.
        activity.adapter.setAlarm(activity.adapter.getDayNumber("Wed"), moved, true);
        assertEquals(2, alarms.getScheduledAlarms().size());
        payload = (TimeLock) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("TimeLock1");
        assertEquals("7:45", payload.getCurrentTime());
        // a time already past this week fires next week, not at once
        first.currentTime = "0:0";
        // Midnight today has already passed by the time this runs, so the alarm goes to the same
        // day next week.
        activity.adapter.setAlarm(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), first, true);
        for (ShadowAlarmManager.ScheduledAlarm set : alarms.getScheduledAlarms()) {
            // No alarm lies in the past, where it would fire at once.
            assertTrue(set.triggerAtTime > System.currentTimeMillis());
        }
    }

    @Test
    public void rule_switchingATimeLockOffOrUntickingADayCancelsOnlyItsOwnDays() throws Exception {
        ApplockUserProfile work = new ApplockUserProfile("Work", false);
        db.getUserProfilesDao().create(work);
        db.getTimeLockDao().create(new TimeLock("9:0", "Mon,", "Morning", work, false));
        db.getTimeLockDao().create(new TimeLock("18:0", "Fri,", "Evening", work, false));
        AppLockTimerActivity activity = Robolectric.buildActivity(AppLockTimerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_time_lock);
        // Switch Morning on, Evening on, then Morning off again, confirming each change.
        for (int position : new int[]{0, 1, 0}) {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            // Laid out again each round so that the holder found matches the list after the
            // previous change.
            SwitchCompat toggle = ((TimeLockAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position)).timeSwitch;
            toggle.setPressed(true);
            toggle.performClick();
            // Released again so that the next round starts from an unpressed switch.
            toggle.setPressed(false);
            positive();
        }

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        // Only Evening's Friday alarm remains; turning Morning off did not touch it.
        assertEquals(1, left.size());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(left.get(0).triggerAtTime);
        assertEquals(Calendar.FRIDAY, when.get(Calendar.DAY_OF_WEEK));
        // unticking the day of a lock that is on cancels that day's alarm
        ((TimeLockAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1)).fridayBox.performClick();
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void rule_scrollingTheTimeLocksLeavesTheDaysOfEachLock() throws Exception {
        ApplockUserProfile work = new ApplockUserProfile("Work", false);
        db.getUserProfilesDao().create(work);
        String[] days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        for (String day : days) {
            // One lock per day, each named after its day.
            db.getTimeLockDao().create(new TimeLock("9:0", day + ",", day, work, false));
        }
        AppLockTimerActivity activity = Robolectric.buildActivity(AppLockTimerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_time_lock);
        list.measure(0, 0);
        // Only 100 px tall, so just a few rows fit and scrolling has to reuse their holders.
        list.layout(0, 0, 480, 100);
        // rows scrolled away are reused for the locks below them
        list.scrollBy(0, 10000);
        // The stored days are unchanged, so binding a reused row wrote nothing into any lock.
        List<TimeLock> stored = db.getTimeLockDao().queryForAll();
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i] + ",", stored.get(i).getDays());
        }
    }

    @Test
    public void rule_theAppListsDailyReminderShowsItsNotification() throws Exception {
        storeApp("org.example.notes", "Notes", false);
        // Opening the list screen schedules a reminder alarm; the screen is destroyed straight
        // after.
        Robolectric.buildActivity(ApplicationListActivity.class).setup().destroy();
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Sending the alarm's PendingIntent and then idling shows the notification without waiting
        // for the alarm time.
        reminder.operation.send();
        idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void rule_aShortPinIsRefusedAndAPatternMustBeDrawnTheSameTwice() throws Exception {
        SecureApplicationActivity pin = passwordScreen("ACTION_APP_FIRST");
        // Three digits are too short, so the PIN is refused with the empty-password message and
        // the screen stays on its first step.
        tapKeys(pin.passwordView, "123");
        pin.rightButton.performClick();
        assertEquals(context.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(SecureApplicationLockService.ConfirmStep.CONTINUE, pin.nextAction);

        Intent intent = new Intent(context, SecureApplicationActivity.class).putExtra("ACTION", "ACTION_APP_FIRST");
        SecureApplicationActivity pattern = Robolectric.buildActivity(SecureApplicationActivity.class, intent).setup().get();
        idle();
        // A three-cell pattern is refused the same way; four cells move the screen on to
        // confirming.
        draw(pattern.patternView, "123");
        assertEquals(SecureApplicationLockService.ConfirmStep.CONTINUE, pattern.nextAction);
        draw(pattern.patternView, "1478");
        assertEquals(SecureApplicationLockService.ConfirmStep.CONFIRM, pattern.nextAction);
        // A different confirm pattern stores nothing and returns to the first step, which is why
        // two more draws follow.
        draw(pattern.patternView, "1479");
        assertEquals("", prefs.getString(R.string.pref_key_pattern));
        draw(pattern.patternView, "1478");
        draw(pattern.patternView, "1478");
        // Two matching draws store the pattern and switch the lock type to pattern.
        assertEquals("1478", prefs.getString(R.string.pref_key_pattern));
        assertEquals(context.getString(R.string.pref_val_lock_type_pattern), prefs.getString(R.string.pref_key_lock_type));
    }

    @Test
    public void rule_theLockRefusesAWrongPatternAndOpensOnTheRightOne() throws Exception {
        prefs.putString(R.string.pref_key_lock_type, context.getString(R.string.pref_val_lock_type_pattern)).commit();
        prefs.putString(R.string.pref_key_pattern, "1478").commit();
        ShadowSettings.setCanDrawOverlays(true);
        // The lock opens on pattern entry because that is the stored lock type.
        SecureApplicationLockService lock = lockOver("org.example.bank");
        draw(lock.patternView, "1236");
        // A wrong pattern marks the view Wrong and keeps the lock.
        assertEquals(PatternView.DisplayMode.Wrong, lock.patternView.displayMode);
        assertNotNull(lock.lockView);
        draw(lock.patternView, "1478");
        // The stored pattern removes the lock.
        assertNull(lock.lockView);
    }
}
