/*
 * Tests the vault's home screen, the calculator lock's forgot-PIN flow and the splash screen's
 * remote-config handling under Robolectric. Each test drives real activities and reads back
 * started intents, shown dialogs and database rows. Several statics outlive the per-test
 * application: the database helper, the splash flags and lists, the Firestore singleton and the
 * ads client's Retrofit, so they are reset before or after each test. Helpers build an unlocked
 * home or a PIN-checked calculator, pop the next started intent and step the paused main looper.
 * Network tests point the app at a local StubServer and poll with awaitReply until its reply has
 * been handled.
 */
package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.receiver.BackupFilesIntentService;

import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.midaza.calculatorvault.ads.AdsListActivity;
import com.midaza.calculatorvault.ads.DigiApiClientAds;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.model.Request;
import host.StartHost;
import stubserver.StubServer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.security.Permission;
import java.time.Duration;

/** The vault home: its entries, drawer, backup restore, exit, rating and app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Prefix joined to a relative class name before comparing with an intent's component, e.g. PKG
     * + "trash.TrashActivity".
     */
    private static final String PKG = "com.midaza.calculatorvault.";

    /**
     * Clearing both references makes the next getDatabaseHelper call build a helper over this
     * test's database instead of reusing one bound to an earlier test's application.
     */
    @Before
    public void freshDatabase() {
        // The helper is kept in statics, which outlive each test's app and files
        OpenHelperManager.setHelper(null);
        VaultHelper.databaseHelper = null;
    }

    @After
    public void tearDown() throws Exception {
        // The remote config's flags and lists are statics that outlive each test
        SplashActivity.showExit = false;
        SplashActivity.showWelcome1 = false;
        SplashActivity.showWelcome2 = false;
        SplashActivity.showWelcome3 = false;
        SplashActivity.showMoreAppScreen = false;
        SplashActivity.moreApps = new ArrayList<>();
        SplashActivity.screenNames = new ArrayList<>();
        SplashActivity.welcomeMoreAppMax = 0;
        SplashActivity.moreAppListMax = 0;
        SplashActivity.baseUrl = "";
        SplashActivity.adsBaseUrl = "";
        // Clearing the property alone would leave the cached singleton holding the old file's
        // data, so the static instance is also nulled.
        System.clearProperty(FirebaseFirestore.FILE_PROPERTY);
        firestoreInstance().set(null, null);
    }

    private static Field firestoreInstance() throws Exception {
        // Reflection handle on FirebaseFirestore's static "instance" field; set(null, null) takes
        // a null target because the field is static, and the next access then builds a fresh
        // instance.
        Field instance = FirebaseFirestore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    /** Runs the main looper until the app's network replies have come in and {@code done} holds. */
    private static void awaitReply(java.util.function.BooleanSupplier done) throws Exception {
        // Checking once before the loop means a condition that already holds costs no waiting.
        boolean held = done.getAsBoolean();
        // At most 200 rounds of 25 ms real sleep, about 5 s in all, before assertTrue fails. The
        // sleep lets network threads deliver, and the 100 ms of looper time runs the callbacks
        // they posted.
        for (int i = 0; i < 200 && !held; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    private static String shownMessage() {
        // Returns null when there is no dialog, it was dismissed or it has no message view, so a
        // poll reads false instead of throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static CalculatorActivity calculator() {
        // The PIN stored here and the PASSWORD extra must agree for the calculator to build as a
        // verified lock.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString(R.string.pin_code_lock, "1234").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculatorActivity.class);
        intent.putExtra("FIRST_VERIFY", false);
        intent.putExtra("PASSWORD", "1234");
        return Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
    }

    private MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Password_match marks the home as reached through the lock; the shortcut test shows that
        // without it the home redirects to the calculator and finishes.
        intent.putExtra("Password_match", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs only the tasks already due on the paused looper; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Pops the oldest intent from the shadow application's queue and returns null once it is
        // empty.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreenWithItsExtras() {
        MainActivity home = home();
        String movieKey = home.getString(R.string.is_media_type_Movie);
        // Discards whatever the home started while setting up, so the next pop is the click's
        // intent.
        nextStarted();

        home.findViewById(R.id.home_photos).performClick();
        Intent photos = nextStarted();
        assertEquals(PKG + "photovideomanager.PhotoMovieActivity", photos.getComponent().getClassName());
        // The default of true makes this fail both when the extra is true and when it is missing;
        // the videos check below uses the opposite default.
        assertFalse(photos.getBooleanExtra(movieKey, true));
        home.findViewById(R.id.home_videos).performClick();
        assertTrue(nextStarted().getBooleanExtra(movieKey, false));
        home.findViewById(R.id.home_files).performClick();
        assertEquals(PKG + "eldaTo.OtherActivity", nextStarted().getComponent().getClassName());
        home.findViewById(R.id.home_applock).performClick();
        Intent applock = nextStarted();
        assertEquals(PKG + "applock.SecureApplicationActivity", applock.getComponent().getClassName());
        assertEquals("ACTION_APP_FIRST", applock.getStringExtra("ACTION"));
        // once an app-lock password is set, the entry opens the app list
        new PreferenceHelper(home).putString(R.string.pref_key_lock_type, home.getString(R.string.pref_val_lock_type_password)).commit();
        home.findViewById(R.id.home_applock).performClick();
        assertEquals(PKG + "applock.ApplicationListActivity", nextStarted().getComponent().getClassName());
        // Parallel arrays: ids[i] must open screens[i], so both must keep the same length and
        // order.
        int[] ids = {R.id.home_trash, R.id.home_intruder, R.id.home_magic, R.id.home_facedown, R.id.home_uninstall,
                R.id.home_privacy};
        String[] screens = {"trash.TrashActivity", "intruderSelfie.IntruderSelfieActivity", "settings.MagicActivity",
                "settings.MobileFaceDownActivity", "settings.UninstallProtectionActivity",
                "settings.PrivacyPolicyActivity"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(PKG + screens[i], nextStarted().getComponent().getClassName());
        }
        home.findViewById(R.id.home_recovery).performClick();
        Intent recovery = nextStarted();
        assertEquals(PKG + "RecoverySecurityLockActivity", recovery.getComponent().getClassName());
        assertTrue(recovery.getBooleanExtra("FromSettings", false));
    }

    @Test
    public void homeWithoutUnlockGoesToTheCalculatorLockAndAProfileShortcutAppliesAfterIt() {
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString(R.string.pin_code_lock, "1234").commit();
        // PROFILE_ID 3 but no Password_match, so the home treats this as a launch that has not
        // been unlocked.
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PROFILE_ID", 3);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shortcut).setup().get();
        Intent lock = nextStarted();
        assertEquals(PKG + "calculator.activities.CalculatorActivity", lock.getComponent().getClassName());
        assertEquals("1234", lock.getStringExtra("PASSWORD"));
        // The home hands off to the lock and finishes instead of showing its entries.
        assertTrue(home.isFinishing());

        // The unlocked home starts two activities. The first is discarded, and the second must
        // carry profile id 3 even though home() passes none, so the earlier shortcut's id has to
        // persist between launches.
        home();
        nextStarted();
        Intent list = nextStarted();
        assertEquals(PKG + "applock.ApplicationListActivity", list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("PROFILE_ID", 0));
    }

    @Test
    public void drawerOpensAndItsRowsOpenTheScreens() {
        MainActivity home = home();
        nextStarted();
        home.findViewById(R.id.img_menu).performClick();
        // 60 steps of 16 ms advance about 960 ms. Calling computeScroll after each step moves the
        // drawer's slide the way drawing would.
        for (int frame = 0; frame < 60; frame++) {
            // Robolectric draws no frames: step the drawer's slide as drawing would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.drawerLayout.computeScroll();
        }
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));

        ListView list = home.drawerList;
        // Position 4 is the trash row; the arguments are the row view, its position and its id.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals(PKG + "trash.TrashActivity", nextStarted().getComponent().getClassName());

        // the row that would hold the menu ad shows no "Ad" placeholder without one
        assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.tv_placeholder).getVisibility());
        // The version row is the adapter's last row, so this index follows any rows added above
        // it.
        int last = list.getAdapter().getCount() - 1;
        View versionRow = list.getAdapter().getView(last, null, list);
        TextView version = versionRow.findViewById(R.id.versionInfoText);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("1.39", version.getText().toString());
    }

    @Test
    public void backupIsRestoredOnAFreshInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Thanks to the @Before reset, this is a fresh helper over this test's database.
        Dao<HidePhotos, Integer> photos = VaultHelper.getDatabaseHelper(app).getHidePicturesDao();
        photos.create(new HidePhotos(1L, 0, "a", "a.jpg", "image/jpeg", "/old/a.jpg", "/new/a.jpg", 10L, 1L, "Camera"));
        // The hidden folder must exist before the backup service writes its database file into it.
        new File(Environment.getExternalStorageDirectory(), ".HidePhotoCalculatorVault").mkdirs();
        // startBackup only queues a service intent. The service is built and onHandleIntent is
        // called directly, so the copy finishes on this thread before the file check.
        BackupFilesIntentService.startBackup(app);
        Intent backup = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BackupFilesIntentService.class, backup).create().get().onHandleIntent(backup);
        File backupFile = new File(Environment.getExternalStorageDirectory(), ".HidePhotoCalculatorVault/calculatorVaultbackup.db");
        assertTrue(backupFile.exists());

        // An emptied table with a backup file present is the fresh-install case that makes the
        // home offer a restore.
        photos.deleteBuilder().delete();
        assertEquals(0, photos.countOf());
        // AsyncTasks now run inline on the calling thread, so the restore finishes inside the
        // click instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity home = home();
        // The first dialog (the storage one, as the next test names it) is accepted. Only then
        // does the backup-found dialog show, and accepting that one restores.
        clickPositive(ShadowDialog.getLatestDialog());
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(found.isShowing());
        clickPositive(found);
        idle();
        assertEquals(1, photos.countOf());
        assertEquals("a.jpg", photos.queryForAll().get(0).getDisplayName());
        // This flag is what stops the offer on later launches, as the next test checks.
        assertTrue(home.prefUtils.getBoolean(R.string.pref_is_restored, false));
    }

    @Test
    public void backupIsNotOfferedOnceRestored() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".HidePhotoCalculatorVault");
        dir.mkdirs();
        // An empty backup file is enough for the offer's file check, so only the restored flag
        // keeps the offer back.
        new File(dir, "calculatorVaultbackup.db").createNewFile();
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putBoolean(R.string.pref_is_restored, true).commit();
        home();
        Dialog storage = ShadowDialog.getLatestDialog();
        clickPositive(storage);
        // The same instance is still the latest dialog, which means no restore dialog followed the
        // storage one.
        assertTrue(ShadowDialog.getLatestDialog() == storage);
    }

    /**
     * Casts to the androidx AlertDialog, so a dialog of another type throws ClassCastException;
     * the idle runs the work the click posted.
     */
    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void backOpensTheExitDialogWhenTheConfigAsks() {
        MainActivity home = home();
        nextStarted();
        // Raised after setup, so it affects only the back press and not the home's launch.
        SplashActivity.showExit = true;
        home.onBackPressed();
        Intent exit = nextStarted();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The home stays alive behind the exit screen instead of finishing.
        assertFalse(home.isFinishing());

        ExitActivity stay = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // Without a loaded ad, the ad placeholder in the exit dialog stays hidden.
        assertEquals(View.GONE, stay.dialog.findViewById(R.id.tv_placeholder).getVisibility());
        stay.dialog.findViewById(R.id.exit_no).performClick();
        assertTrue(stay.isFinishing());
        assertFalse(stay.dialog.isShowing());

        // A second exit screen is built from the same intent because the first one has already
        // finished.
        ExitActivity leave = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        SecurityManager before = System.getSecurityManager();
        // checkExit throwing turns System.exit into a catchable SecurityException, so the test JVM
        // survives. checkPermission allowing everything lets other checks pass, including putting
        // the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            leave.dialog.findViewById(R.id.exit_yes).performClick();
            // Reached only if the Yes click returns without calling System.exit.
            fail("Yes must exit the app");
        } catch (SecurityException expected) {
            assertTrue(leave.isFinishing());
        } finally {
            // Restored even on failure, because the security manager is JVM-wide and would block
            // exits in later tests.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void backLeavesTheHomeWithoutTheExitFlag() {
        MainActivity home = home();
        nextStarted();
        home.onBackPressed();
        // showExit is false here (reset by tearDown), so back starts nothing and just finishes the
        // home.
        assertNull(nextStarted());
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratingDialogFillsTheStarsAndRunsTheReviewQuietly() {
        MainActivity home = home();
        // The home counts its visits in reviewCount, so the first launch leaves it at 1.
        assertEquals(1, MyApp.prefs.getInt("reviewCount", 0));
        // the first home visit asks Play for the review after 90 s; without Play it ends quietly
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        home.findViewById(R.id.home_rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The stars fill over time, so two seconds pass before the rating is expected to read 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5.0f, ((RatingBar) rate.findViewById(R.id.rate_bar)).getRating(), 0.01f);
        rate.findViewById(R.id.rate_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void appOpenAdWithNoFillLetsTheAppGoOn() {
        // An ad unit must be configured, or fetchAd would not request an ad at all.
        MyApp.setPref("app_open", "app-open-unit");
        AppOpenManager manager = new AppOpenManager((MyApp) RuntimeEnvironment.getApplication());
        manager.fetchAd();
        idle();
        // With no fill the ad stays null, and the home must still build and stay open.
        assertNull(manager.appOpenAd);
        MainActivity home = home();
        assertFalse(AppOpenManager.isShowingAd);
        assertNotNull(home.drawerLayout);
        assertFalse(home.isFinishing());
    }

    @Test
    public void forgotPinIsAnsweredByTheServerFromTheAddressItKeeps() throws Exception {
        // Port 0 lets the system pick a free port; a null config file means no ads config is
        // served.
        StubServer server = StubServer.start(0, null);
        try {
            StartHost.pointAppAt(server);
            Request add = new Request();
            add.setEmail("me@example.com");
            // execute() runs synchronously, so the server knows the address before the forgot-PIN
            // request is sent.
            MyApp.webApi.addEmail(add).execute();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("pref_email", "me@example.com").commit();
            CalculatorActivity calculator = calculator();
            calculator.findViewById(R.id.img_forgot_password).performClick();
            // The success text names the address, so the wait passes only once the server's answer
            // has been shown.
            awaitReply(() -> "Your PIN has been sent to me@example.com".equals(shownMessage()));
            // The server's outbox proves it sent the PIN to that address; the entry starts with
            // the address and a colon.
            assertTrue(server.outbox.get(0).startsWith("me@example.com:"));
        } finally {
            server.stop();
            // Cleared so that later tests do not keep calling the stopped server.
            System.clearProperty(MyApp.API_URL_PROPERTY);
        }
    }

    @Test
    public void forgotPinNotAnsweredByTheServerSaysSo() throws Exception {
        StubServer server = StubServer.start(0, null);
        try {
            // No address was registered with this server, so it does not answer the request with a
            // PIN.
            StartHost.pointAppAt(server.url());
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("pref_email", "me@example.com").commit();
            CalculatorActivity calculator = calculator();
            String failed = calculator.getString(R.string.server_request_failed);
            calculator.findViewById(R.id.img_forgot_password).performClick();
            awaitReply(() -> failed.equals(shownMessage()));
            // After stopping, the server is unreachable, and that second failure must show the
            // same message.
            server.stop();
            calculator.findViewById(R.id.img_forgot_password).performClick();
            awaitReply(() -> failed.equals(shownMessage()));
        } finally {
            server.stop();
            System.clearProperty(MyApp.API_URL_PROPERTY);
        }
    }

    @Test
    public void forgotPinWithoutAnAddressShowsEmailNotSet() {
        // No address is stored, so the click is answered locally and a plain idle is enough.
        CalculatorActivity calculator = calculator();
        calculator.findViewById(R.id.img_forgot_password).performClick();
        idle();
        assertEquals(calculator.getString(R.string.forgot_password_not_set_email_msg), shownMessage());
    }

    /**
     * The two %s take the soft then the force update version, in that order, via String.format.
     * The config also gives one more-app entry and four screen names.
     */
    private static final String ADS_CONFIG = "{\"status\":true,\"data\":{\"adsList\":{\"Admob\":{\"banner\":\"\"}},"
            + "\"app\":{\"_id\":\"1\",\"name\":\"Calculator\",\"logo\":\"logo.png\",\"softUpdate\":\"%s\","
            + "\"forceUpdate\":\"%s\",\"specialUpdate\":\"0\",\"softTitle\":\"A new version is out\","
            + "\"forceTitle\":\"Update to go on\",\"welcome_more_app_max\":2,\"more_app_list_max\":5,"
            + "\"moreApp\":[{\"_id\":\"a\",\"logo\":\"a.png\",\"name\":\"App A\",\"packageName\":\"com.example.a\"}]},"
            + "\"screenList\":[\"is_show_welcome1\",\"is_show_welcome2\",\"is_show_welcome3\",\"is_show_more_app_screen\"]}}";

    /** The splash against the stub server, whose ads config gives these versions. */
    private SplashActivity splashWithConfig(StubServer server, File config, String soft, String force) throws Exception {
        // The stub server serves this file as the ads config.
        Files.write(config.toPath(), String.format(ADS_CONFIG, soft, force).getBytes(StandardCharsets.UTF_8));
        File firestore = new File(config.getParentFile(), "firestore.json");
        // The Firestore file gives base_url and base_url_live pointing at the stub server, so both
        // API clients reach it.
        Files.write(firestore.toPath(), ("{\"app_data\":{\"app_data\":{\"base_url\":\"" + server.url()
                + "\",\"base_url_live\":\"" + server.adsUrl() + "\"}}}").getBytes(StandardCharsets.UTF_8));
        // The property is set before the singleton is nulled, so the next instance reads this
        // file.
        System.setProperty(FirebaseFirestore.FILE_PROPERTY, firestore.getAbsolutePath());
        firestoreInstance().set(null, null);
        // the ads client keeps the base URL it was first built with
        Field adsClient = DigiApiClientAds.class.getDeclaredField("retrofit");
        adsClient.setAccessible(true);
        // Nulling the static Retrofit makes the ads client rebuild with the new base URL.
        adsClient.set(null, null);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static TextView updateDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is showing, which lets awaitReply poll until the update
        // dialog appears.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    @Test
    public void remoteConfigShowsTheUpdateAndWelcomeScreensAndTheMoreAppsList() throws Exception {
        File config = File.createTempFile("ads", ".json");
        StubServer server = StubServer.start(0, config);
        try {
            // Soft 1.40 is above the 1.39 that the drawer test expects, while force 1.0 is below
            // it, so the optional dialog with "Not now" shows.
            splashWithConfig(server, config, "1.40", "1.0");
            awaitReply(() -> updateDialogButton(R.id.tvNo) != null);
            assertEquals("Not now", updateDialogButton(R.id.tvNo).getText().toString());
            updateDialogButton(R.id.tvNo).performClick();
            // Dismissing the soft update lets the splash go on to the first intro screen.
            awaitReply(() -> IntroActivity.class.getName().equals(nextClassName()));

            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            intro.findViewById(R.id.lin_menu).performClick();
            assertEquals(IntroActivity2.class.getName(), nextStarted().getComponent().getClassName());
            IntroActivity2 intro2 = Robolectric.buildActivity(IntroActivity2.class).setup().get();
            intro2.findViewById(R.id.ivRate).performClick();
            assertTrue(nextStarted().getData().toString().startsWith("market://details?id="));
            intro2.findViewById(R.id.ivShare).performClick();
            assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
            intro2.findViewById(R.id.ivMore).performClick();
            assertEquals(AdsListActivity.class.getName(), nextStarted().getComponent().getClassName());
            intro2.findViewById(R.id.llWelcomeBtn).performClick();
            idle();
            assertEquals(IntroActivity3.class.getName(), nextStarted().getComponent().getClassName());

            AdsListActivity moreApps = Robolectric.buildActivity(AdsListActivity.class).setup().get();
            RecyclerView list = moreApps.findViewById(R.id.adRecyclerViewL);
            // Robolectric runs no layout pass, so measure and layout are needed before
            // getChildAt(0) returns a row.
            list.measure(0, 0);
            list.layout(0, 0, 320, 480);
            // One entry, matching the single moreApp item in the config.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("App A", ((TextView) list.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());
        } finally {
            server.stop();
        }
    }

    private static String nextClassName() {
        Intent next = nextStarted();
        // Null-safe when no activity was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void higherForceVersionGivesTheExitDialogAndNoHigherVersionNone() throws Exception {
        File config = File.createTempFile("ads", ".json");
        StubServer server = StubServer.start(0, config);
        try {
            // Force 1.40 is above 1.39, so the blocking dialog shows, with Exit and the forceTitle
            // text.
            SplashActivity splash = splashWithConfig(server, config, "1.50", "1.40");
            awaitReply(() -> updateDialogButton(R.id.tvNo) != null);
            assertEquals("Exit", updateDialogButton(R.id.tvNo).getText().toString());
            assertEquals("Update to go on", updateDialogButton(R.id.tvMsg).getText().toString());
            updateDialogButton(R.id.tvNo).performClick();
            assertTrue(splash.isFinishing());
            // Exit finishes the splash without starting any further screen.
            assertNull(nextStarted());

            // Clearing updateDialog first means a null afterwards shows checkForUpdate built no
            // dialog; with both versions at 1.39, none is higher.
            splash.updateDialog = null;
            splash.forceVersion = 1.39;
            splash.softVersion = 1.39;
            SplashActivity.checkForUpdate(splash);
            assertNull(splash.updateDialog);
        } finally {
            server.stop();
        }
    }

    @Test
    public void welcomeFlagsPickTheFirstRaisedIntroElseThePinScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Discards the splash's own start during setup.
        nextStarted();
        // Welcome 1 is false after tearDown, so with 2 and 3 raised, the first raised one,
        // IntroActivity2, wins.
        SplashActivity.showWelcome2 = true;
        SplashActivity.showWelcome3 = true;
        splash.proceedToNextScreen();
        assertEquals(IntroActivity2.class.getName(), nextClassName());
        SplashActivity.showWelcome2 = false;
        SplashActivity.showWelcome3 = false;
        // With no welcome flag raised, the splash goes to the PIN setup screen.
        splash.proceedToNextScreen();
        assertEquals(ConfigurePasswordActivity.class.getName(), nextClassName());
    }
}
