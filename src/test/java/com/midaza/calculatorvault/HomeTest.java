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
import java.security.Permission;
import java.time.Duration;

/** The vault home (issue 3): its entries, drawer, backup restore, exit, rating and app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String PKG = "com.midaza.calculatorvault.";

    @Before
    public void freshDatabase() {
        // The helper is kept in statics, which outlive each test's app and files
        OpenHelperManager.setHelper(null);
        VaultHelper.databaseHelper = null;
    }

    @After
    public void tearDown() {
        SplashActivity.showExit = false;
    }

    private MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("Password_match", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreenWithItsExtras() {
        MainActivity home = home();
        String movieKey = home.getString(R.string.is_media_type_Movie);
        nextStarted();

        home.findViewById(R.id.home_photos).performClick();
        Intent photos = nextStarted();
        assertEquals(PKG + "photovideomanager.PhotoMovieActivity", photos.getComponent().getClassName());
        assertFalse(photos.getBooleanExtra(movieKey, true));
        home.findViewById(R.id.home_videos).performClick();
        assertTrue(nextStarted().getBooleanExtra(movieKey, false));
        home.findViewById(R.id.home_files).performClick();
        assertEquals(PKG + "eldaTo.OtherActivity", nextStarted().getComponent().getClassName());
        home.findViewById(R.id.home_applock).performClick();
        Intent applock = nextStarted();
        assertEquals(PKG + "applock.SecureApplicationActivity", applock.getComponent().getClassName());
        assertEquals("ACTION_APP_FIRST", applock.getStringExtra("ACTION"));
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
    public void homeWithoutUnlockGoesToTheCalculatorLock() {
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString(R.string.pin_code_lock, "1234").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent lock = nextStarted();
        assertEquals(PKG + "calculator.activities.CalculatorActivity", lock.getComponent().getClassName());
        assertEquals("1234", lock.getStringExtra("PASSWORD"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerOpensAndItsRowsOpenTheScreens() {
        MainActivity home = home();
        nextStarted();
        home.findViewById(R.id.img_menu).performClick();
        for (int frame = 0; frame < 60; frame++) {
            // Robolectric draws no frames: step the drawer's slide as drawing would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.drawerLayout.computeScroll();
        }
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));

        ListView list = home.drawerList;
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals(PKG + "trash.TrashActivity", nextStarted().getComponent().getClassName());

        int last = list.getAdapter().getCount() - 1;
        View versionRow = list.getAdapter().getView(last, null, list);
        TextView version = versionRow.findViewById(R.id.versionInfoText);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("1.39", version.getText().toString());
    }

    @Test
    public void backupIsRestoredOnAFreshInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dao<HidePhotos, Integer> photos = VaultHelper.getDatabaseHelper(app).getHidePicturesDao();
        photos.create(new HidePhotos(1L, 0, "a", "a.jpg", "image/jpeg", "/old/a.jpg", "/new/a.jpg", 10L, 1L, "Camera"));
        new File(Environment.getExternalStorageDirectory(), ".HidePhotoCalculatorVault").mkdirs();
        BackupFilesIntentService.startBackup(app);
        Intent backup = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BackupFilesIntentService.class, backup).create().get().onHandleIntent(backup);
        File backupFile = new File(Environment.getExternalStorageDirectory(), ".HidePhotoCalculatorVault/calculatorVaultbackup.db");
        assertTrue(backupFile.exists());

        photos.deleteBuilder().delete();
        assertEquals(0, photos.countOf());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity home = home();
        clickPositive(ShadowDialog.getLatestDialog());
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(found.isShowing());
        clickPositive(found);
        idle();
        assertEquals(1, photos.countOf());
        assertEquals("a.jpg", photos.queryForAll().get(0).getDisplayName());
        assertTrue(home.prefUtils.getBoolean(R.string.pref_is_restored, false));
    }

    @Test
    public void backupIsNotOfferedOnceRestored() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), ".HidePhotoCalculatorVault");
        dir.mkdirs();
        new File(dir, "calculatorVaultbackup.db").createNewFile();
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putBoolean(R.string.pref_is_restored, true).commit();
        home();
        Dialog storage = ShadowDialog.getLatestDialog();
        clickPositive(storage);
        assertTrue(ShadowDialog.getLatestDialog() == storage);
    }

    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void backOpensTheExitDialogWhenTheConfigAsks() {
        MainActivity home = home();
        nextStarted();
        SplashActivity.showExit = true;
        home.onBackPressed();
        Intent exit = nextStarted();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(home.isFinishing());

        ExitActivity stay = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        stay.dialog.findViewById(R.id.exit_no).performClick();
        assertTrue(stay.isFinishing());
        assertFalse(stay.dialog.isShowing());

        ExitActivity leave = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        SecurityManager before = System.getSecurityManager();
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
            fail("Yes must exit the app");
        } catch (SecurityException expected) {
            assertTrue(leave.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void backLeavesTheHomeWithoutTheExitFlag() {
        MainActivity home = home();
        nextStarted();
        home.onBackPressed();
        assertNull(nextStarted());
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratingDialogFillsTheStarsAndRunsTheReviewQuietly() {
        MainActivity home = home();
        assertEquals(1, MyApp.prefs.getInt("reviewCount", 0));
        home.findViewById(R.id.home_rate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5.0f, ((RatingBar) rate.findViewById(R.id.rate_bar)).getRating(), 0.01f);
        rate.findViewById(R.id.rate_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void appOpenAdWithNoFillLetsTheAppGoOn() {
        MyApp.setPref("app_open", "app-open-unit");
        AppOpenManager manager = new AppOpenManager((MyApp) RuntimeEnvironment.getApplication());
        manager.fetchAd();
        idle();
        assertNull(manager.appOpenAd);
        MainActivity home = home();
        assertFalse(AppOpenManager.isShowingAd);
        assertNotNull(home.drawerLayout);
        assertFalse(home.isFinishing());
    }
}
