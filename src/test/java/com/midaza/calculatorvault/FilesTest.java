/*
 * Robolectric tests that drive the vault app's screens end to end: hiding other files through the
 * storage picker, opening, unhiding and trashing them, the trash hub and its restores and deletes,
 * intruder selfies taken on a wrong calculator PIN, and resuming a hide after an SD-card tree
 * grant. Each test seeds real files under the emulated external storage root and rows in the
 * shared DatabaseHelper, then clicks views, menu items and dialog buttons. After each click it
 * idles the paused main looper before checking the files on disk, the database tables and the
 * views. The helpers at the end build those files and rows, lay out RecyclerViews so that they
 * have children, and find views by their text.
 */
package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideOthers;
import com.midaza.calculatorvault.data.IntruderSelfie;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.eldaTo.OtherActivity;
import com.midaza.calculatorvault.eldaTo.StorageOptionsActivity;
import com.midaza.calculatorvault.intruderSelfie.IntruderSelfieActivity;
import com.midaza.calculatorvault.intruderSelfie.IntruderSelfieDetailActivity;
import com.midaza.calculatorvault.photovideomanager.PhotoMovieActivity;
import com.midaza.calculatorvault.trash.TrashActivity;
import com.midaza.calculatorvault.trash.TrashIntruderSelfieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.eldato.FileListAdapter;
import app.eldato.OpenTreeClickListener;
import app.prefs.PreferenceHelper;
import app.prefs.VaultHelper;
import ru.bartwell.exfilepicker.ui.activity.ExFilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * External storage root from setUp; every path the helpers place or check resolves under it.
     */
    private File ext;
    /**
     * Helper from VaultHelper.getDatabaseHelper, used both to seed rows and to check what the
     * screens wrote.
     */
    private DatabaseHelper db;
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears both static helper references first, so the getDatabaseHelper call at the end of
        // setUp does not pick up a helper cached by an earlier test.
        OpenHelperManager.setHelper(null);
        VaultHelper.databaseHelper = null;
        // Runs AsyncTask work synchronously on the calling thread, so its results are in place
        // once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host.MediaHost.setUp();
        // Grants storage and camera permissions up front, so the screens' runtime permission
        // checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ext = Environment.getExternalStorageDirectory();
        db = VaultHelper.getDatabaseHelper(app);
    }

    // ---- hide other files through storage options and the picker ----
    @Test
    public void hideTwoFilesThroughStorageOptionsAndPicker() throws Exception {
        File a = place("Download/notes.txt", "hello");
        File b = place("Download/plan.pdf", "pdf-bytes!");
        // Registers 1000 blocks with 250 free and 250 available for the root, giving the storage
        // screen figures for its Total and Available labels.
        ShadowStatFs.registerStats(ext, 1000, 250, 250);

        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        other.findViewById(R.id.fab_add).performClick();
        idle();
        // next() idles first, so the start posted by the add button has already been recorded.
        Intent toStorage = next();
        assertEquals(StorageOptionsActivity.class.getName(), toStorage.getComponent().getClassName());

        StorageOptionsActivity storage = Robolectric.buildActivity(StorageOptionsActivity.class, toStorage).setup().get();
        assertTrue(text(storage, R.id.total_internal).startsWith("Total : "));
        assertTrue(text(storage, R.id.available_internal).startsWith("Available : "));
        storage.findViewById(R.id.linear_internal_storage).performClick();
        Intent toPicker = next();
        assertEquals(ext.getAbsolutePath(), toPicker.getStringExtra("START_DIRECTORY"));

        ExFilePickerActivity picker = Robolectric.buildActivity(ExFilePickerActivity.class, toPicker).setup().get();
        View root = picker.getWindow().getDecorView();
        // The picker lists folders with a trailing slash, and byText needs the exact text, so
        // "Download/" enters the folder before both files are picked.
        byText(root, "Download/").performClick();
        byText(root, "notes.txt").performClick();
        byText(root, "plan.pdf").performClick();
        byText(root, "Select").performClick();
        // Returns the picker's result intent to the storage screen, which in turn is expected to
        // start OtherActivity.
        shadowOf(storage).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent back = next();
        assertEquals(OtherActivity.class.getName(), back.getComponent().getClassName());

        OtherActivity confirm = Robolectric.buildActivity(OtherActivity.class, back).setup().get();
        // The rebuilt OtherActivity asks for confirmation, and the hide runs only after the
        // positive button is pressed.
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        File others = new File(ext, ".HidePhotoCalculatorVault/.others");
        assertTrue(new File(others, "notes.txt").exists());
        assertTrue(new File(others, "plan.pdf").exists());
        assertFalse(a.exists());
        assertFalse(b.exists());
        List<HideOthers> rows = db.getHideOthersDao().queryForAll();
        assertEquals(2, rows.size());
        RecyclerView list = list(confirm, R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        assertNotNull(byText(list, "notes.txt"));
        // plan.pdf was written as the ten bytes of "pdf-bytes!", so its size cell must read 10B;
        // notes.txt holds five bytes.
        assertNotNull(byText(list, "10B"));
        assertEquals(View.GONE, confirm.findViewById(R.id.gallery_empty).getVisibility());
    }

    // ---- open a hidden file; the properties icon shows its old path ----
    @Test
    public void tapOpensFileProviderUriAndPropertiesShowOldPath() throws Exception {
        HideOthers row = hidden("report.txt");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        RecyclerView list = list(other, R.id.recyclerview);
        list.getChildAt(0).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening a hidden file must go through a content URI from the app's FileProvider
        // authority with a read grant, not a file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.midaza.calculatorvault.com.midaza.calculatorvault.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        list.getChildAt(0).findViewById(R.id.ic_properties).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The properties dialog's message must show the path the file came from before it was
        // hidden.
        assertEquals(row.getOldPathUrl(), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    // ---- unhide the selected files; move the selected files to trash ----
    @Test
    public void unhideSelectedKeepsSelectionAcrossRebindAndRestoresOldPaths() throws Exception {
        HideOthers one = hidden("one.txt");
        HideOthers two = hidden("two.txt");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        RecyclerView list = list(other, R.id.recyclerview);
        // A long press starts selection on the first row, and a tap then adds the second.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        // Forces a rebind, and the list call below lays the rows out again, so the selection must
        // survive the rows being bound afresh.
        other.adapter.notifyDataSetChanged();
        list(other, R.id.recyclerview);

        shadowOf(other).clickMenuItem(R.id.unhide_selected);
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(new File(one.getOldPathUrl()).exists());
        assertTrue(new File(two.getOldPathUrl()).exists());
        // Only the first row's vault copy is checked, but the table must be empty after both are
        // unhidden.
        assertFalse(new File(one.getNewPathUrl()).exists());
        assertEquals(0, db.getHideOthersDao().countOf());
    }

    @Test
    public void selectAllThenTapOneOffKeepsTheRestAcrossRebind() throws Exception {
        hidden("one.txt");
        hidden("two.txt");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        // With two rows, this menu item is expected to select both; tapping the first row then
        // deselects it, leaving one.
        shadowOf(other).clickMenuItem(R.id.editable_mode);
        list(other, R.id.recyclerview).getChildAt(0).performClick();
        other.adapter.notifyDataSetChanged();
        list(other, R.id.recyclerview);
        // The count is read from the adapter's static selectedOthers, after the rebind.
        assertEquals(1, FileListAdapter.selectedOthers.size());
    }

    @Test
    public void sizeWithADecimalCommaReadsAsAPoint() {
        Locale locale = Locale.getDefault();
        // German formatting writes 1536 / 1024 = 1.5 as "1,5", and the size text must still come
        // out with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.5KB", new FileListAdapter(null, new ArrayList<>(), new RecyclerView(app), app).formatSize(1536));
        } finally {
            // Restores the default locale even when the assertion fails, so later tests format
            // numbers as before.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void hideAndUnhideAFileWithoutExtensionLeavesOtherMediaRows() throws Exception {
        host.MediaHost.placeFile("DCIM/Camera", "notes", false, null);
        File src = place("Download/notes", "hello");
        ArrayList<HideOthers> rows = new ArrayList<>(Collections.singletonList(new HideOthers("notes", "notes", "text/plain",
                src.getPath(), new File(ext, ".HidePhotoCalculatorVault/.others/notes").getPath(), 5L, 0L, "Download")));
        // false hides: it moves the file from its old path to the vault path, and true moves it
        // back.
        VaultHelper.swapOthersLocation(rows, app, false);
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // After the extensionless file is hidden, the images table must still hold exactly one
            // row, the one placed under DCIM/Camera with the same base name.
            assertEquals(1, c.getCount());
        }
        VaultHelper.swapOthersLocation(rows, app, true);
        assertTrue(src.exists());
    }

    @Test
    public void aNameTakenInTheVaultOrTheFolderKeepsBothFiles() throws Exception {
        File first = place(".HidePhotoCalculatorVault/.others/notes.txt", "first");
        File src = place("Download/notes.txt", "second");
        // The vault path is already taken by "first", so this hide must neither overwrite that
        // file nor delete the source.
        VaultHelper.swapOthersLocation(new ArrayList<>(Collections.singletonList(new HideOthers("notes.txt", "notes.txt",
                "text/plain", src.getPath(), first.getPath(), 6L, 0L, "Download"))), app, false);
        assertEquals("first", new String(Files.readAllBytes(first.toPath())));
        assertTrue(src.exists());

        Trash trashed = trashRow("Other", "notes.txt", ".trash/others/Download", ".others");
        OtherActivity trash = openOtherTrash();
        // Restoring from the trash into the same taken name must also leave "first" intact and
        // keep the trashed copy.
        confirmOnFirst(trash, R.id.restore);
        assertEquals("first", new String(Files.readAllBytes(first.toPath())));
        assertTrue(new File(trashed.getTrashPath()).exists());
    }

    @Test
    public void moveSelectedToTrashKeepsParentFolder() throws Exception {
        HideOthers one = hidden("gone.txt");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        confirmOnFirst(other, R.id.delete_selected);

        // The trash copy keeps the file's parent folder name, Download, under .trash/others.
        File trashed = new File(ext, ".HidePhotoCalculatorVault/.trash/others/Download/gone.txt");
        assertTrue(trashed.exists());
        assertFalse(new File(one.getNewPathUrl()).exists());
        Trash row = db.getTrashDao().queryForAll().get(0);
        assertEquals("Other", row.getWhichVault());
        assertEquals(trashed.getPath(), row.getTrashPath());
        assertEquals(0, db.getHideOthersDao().countOf());
    }

    // ---- the trash hub, and the other-file trash lists, restores and deletes ----
    @Test
    public void trashHubOpensEachTrashAndOtherTrashHoldsOnlyOtherRows() throws Exception {
        trashRow("Other", "doc.txt", ".trash/others/Download", ".others");
        trashRow("Photo", "pic.jpg", ".trash/photos/Camera", ".photos/Camera");
        TrashActivity hub = Robolectric.buildActivity(TrashActivity.class).setup().get();

        hub.findViewById(R.id.other_vault).performClick();
        Intent others = next();
        assertEquals(OtherActivity.class.getName(), others.getComponent().getClassName());
        assertTrue(others.getBooleanExtra("trash", false));
        OtherActivity trash = Robolectric.buildActivity(OtherActivity.class, others).setup().get();
        RecyclerView list = list(trash, R.id.recyclerview);
        assertEquals(1, list.getChildCount());
        assertNotNull(byText(list, "doc.txt"));

        // Advances the paused looper's clock by two seconds, so work the previous tap posted with
        // a delay runs before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        hub.findViewById(R.id.photo_vault).performClick();
        Intent photos = next();
        assertEquals(PhotoMovieActivity.class.getName(), photos.getComponent().getClassName());
        assertTrue(photos.getBooleanExtra("trash", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        hub.findViewById(R.id.movie_vault).performClick();
        // The movie tile is told its media type through a boolean extra keyed by a string
        // resource, not through the activity name.
        assertTrue(next().getBooleanExtra(app.getString(R.string.is_media_type_Movie), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        hub.findViewById(R.id.intruder_selfie).performClick();
        assertEquals(TrashIntruderSelfieActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void otherTrashRestoresIntoHiddenFilesAndDeletesForGood() throws Exception {
        Trash keep = trashRow("Other", "keep.txt", ".trash/others/Download", ".others");
        Trash drop = trashRow("Other", "drop.txt", ".trash/others/Download", ".others");
        OtherActivity trash = openOtherTrash();
        // keep.txt is the first row, so it is restored into the hidden-files table and must add
        // nothing to the movies table.
        confirmOnFirst(trash, R.id.restore);
        assertTrue(new File(keep.getNewPathUrl()).exists());
        assertEquals("keep.txt", db.getHideOthersDao().queryForAll().get(0).getTitle());
        assertEquals(0, db.getHideMoviesDao().countOf());

        // After the restore, drop.txt is the first row left; deleting it removes the file for good
        // and empties the trash table.
        confirmOnFirst(trash, R.id.delete_selected);
        assertFalse(new File(drop.getTrashPath()).exists());
        assertEquals(0, db.getTrashDao().countOf());
        // With no trash rows left, the screen must show its empty view.
        assertEquals(View.VISIBLE, trash.emptyView.getVisibility());
    }

    // ---- a wrong PIN then "=" takes a front-camera selfie while the setting is on ----
    @Test
    public void wrongPinTakesFrontCameraSelfie() throws Exception {
        wrongPin();
        File[] shots = new File(ext, ".HidePhotoCalculatorVault/.intruderSelfie").listFiles();
        assertEquals(1, shots.length);
        IntruderSelfie row = db.getIntruderSelfieDao().queryForAll().get(0);
        assertEquals(shots[0].getAbsolutePath(), row.getFilePath());
        // The selfie must come from camera id 1, the front camera among those the calculator
        // helper adds.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void selfieSettingOffTakesNoSelfie() throws Exception {
        new PreferenceHelper(app).putBoolean(R.string.pref_key_intruder_selfie, false).commit();
        wrongPin();
        File dir = new File(ext, ".HidePhotoCalculatorVault/.intruderSelfie");
        // Passes whether the selfie folder was never created or exists but is empty.
        assertTrue(!dir.exists() || dir.listFiles().length == 0);
        assertEquals(0, db.getIntruderSelfieDao().countOf());
    }

    @Test
    public void rightPinThenEqualsTakesNoSelfie() throws Exception {
        CalculatorActivity calc = calculator().setup().get();
        // 1234 matches the PASSWORD extra set in calculator(), so this is the correct PIN.
        for (int id : new int[] {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_equals}) {
            calc.findViewById(id).performClick();
        }
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(calc).getResultCode());
        assertEquals(0, db.getIntruderSelfieDao().countOf());
    }

    @Test
    public void pausedCalculatorReleasesTheCameraAndReopensItOnResume() throws Exception {
        ActivityController<CalculatorActivity> controller = calculator().setup();
        Camera camera = controller.get().camera;
        controller.pause();
        // Pausing must release the camera, and the selfie after resume shows that the camera was
        // opened again.
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        controller.get().findViewById(R.id.btn_5).performClick();
        controller.get().findViewById(R.id.btn_equals).performClick();
        assertEquals(1, db.getIntruderSelfieDao().countOf());
    }

    // ---- selfie list newest first, switch, detail pager, delete to the selfie trash ----
    @Test
    public void selfieListSwitchDetailAndDeleteToTrash() throws Exception {
        // Timestamps of 1000 and 5000 make new.jpg the newest, so the adapter must list it first.
        selfie("old.jpg", 1000L);
        IntruderSelfie newest = selfie("new.jpg", 5000L);
        new PreferenceHelper(app).putBoolean(R.string.pref_key_intruder_selfie, true).commit();
        IntruderSelfieActivity screen = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        RecyclerView list = list(screen, R.id.intruderSelfie_recyclerView);
        assertEquals(newest.getFilePath(), ((app.applock.IntruderSelfieAdapter) list.getAdapter()).selfies.get(0).getFilePath());

        SwitchCompat toggle = screen.findViewById(R.id.intruderselfie_switchCompact);
        assertTrue(toggle.isChecked());
        // Marks the switch pressed before the click, as a user's touch would leave it.
        toggle.setPressed(true);
        toggle.performClick();
        assertFalse(new PreferenceHelper(app).getBoolean(R.string.pref_key_intruder_selfie, true));

        list.getChildAt(1).findViewById(R.id.intruderSelfie_layout).performClick();
        Intent detail = next();
        // Tapping the second row must pass its index, and the pager must open at that same page.
        assertEquals(1, detail.getIntExtra("position", -1));
        IntruderSelfieDetailActivity pager = Robolectric.buildActivity(IntruderSelfieDetailActivity.class, detail).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.intruderSelfie_viewPager)).getCurrentItem());

        // Long-pressing the newest selfie and confirming moves it into the selfie trash rather
        // than deleting it.
        list.getChildAt(0).findViewById(R.id.intruderSelfie_layout).performLongClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        File trashed = new File(ext, ".HidePhotoCalculatorVault/.trash/intruder_selfie/new.jpg");
        assertTrue(trashed.exists());
        Trash row = db.getTrashDao().queryForAll().get(0);
        assertEquals("IntruderSelfie", row.getWhichVault());
        // The trash row keeps the selfie's original path as its newPathUrl, which a restore needs
        // to put it back.
        assertEquals(newest.getFilePath(), row.getNewPathUrl());
        // Only the trashed selfie leaves its table; old.jpg stays.
        assertEquals(1, db.getIntruderSelfieDao().countOf());
    }

    // ---- the selfie trash lists, restores and deletes ----
    @Test
    public void selfieTrashRestoresIntoSelfieListAndDeletesForGood() throws Exception {
        Trash back = trashRow("IntruderSelfie", "a.jpg", ".trash/intruder_selfie", ".intruderSelfie");
        Trash gone = trashRow("IntruderSelfie", "b.jpg", ".trash/intruder_selfie", ".intruderSelfie");
        TrashIntruderSelfieActivity screen = Robolectric.buildActivity(TrashIntruderSelfieActivity.class).setup().get();
        RecyclerView grid = list(screen, R.id.recyclerview);
        assertEquals(2, grid.getChildCount());

        shadowOf(screen).clickMenuItem(R.id.action_edit);
        list(screen, R.id.recyclerview).getChildAt(0).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_restore);
        // These dialogs are platform AlertDialogs, so they are read through ShadowAlertDialog,
        // because clickDialog casts to the androidx type.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(back.getNewPathUrl()).exists());
        IntruderSelfie restored = db.getIntruderSelfieDao().queryForAll().get(0);
        assertEquals(back.getNewPathUrl(), restored.getFilePath());

        shadowOf(screen).clickMenuItem(R.id.action_edit);
        list(screen, R.id.recyclerview).getChildAt(0).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(gone.getTrashPath()).exists());
        assertEquals(0, db.getTrashDao().countOf());
        // After the restore and the delete have reloaded the grid, it must still carry exactly one
        // item decoration.
        assertEquals(1, list(screen, R.id.recyclerview).getItemDecorationCount());
    }

    // ---- rule: a hide waiting for the SD-card grant resumes when the tree pick returns ----
    @Test
    public void treeGrantResumesPendingHide() throws Exception {
        File src = place("Download/card.txt", "x");
        new File(ext, ".HidePhotoCalculatorVault/.others").mkdirs();
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        // Queues a pending hide on the activity, as if it had been waiting for an SD-card grant.
        other.hideOthersList.add(new HideOthers("card.txt", "card.txt", "text/plain", src.getPath(),
                new File(ext, ".HidePhotoCalculatorVault/.others/card.txt").getPath(), 1L, 0L, "Download"));
        // A null view is enough here; the click only needs to start the document-tree request for
        // a result.
        new OpenTreeClickListener(other).onClick(null);
        Intent tree = shadowOf(other).getNextStartedActivityForResult().intent;
        // Returns a tree URI as the grant, after which the queued hide must run, moving the file
        // and adding its row.
        shadowOf(other).receiveResult(tree, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://tree/sd")));
        idle();
        assertTrue(new File(ext, ".HidePhotoCalculatorVault/.others/card.txt").exists());
        assertEquals(1, db.getHideOthersDao().countOf());
    }

    // ---- helpers ----
    private ActivityController<CalculatorActivity> calculator() {
        // The PASSWORD extra sets 1234 as the correct PIN for every calculator these tests build.
        host.FilesHost.addCameras();
        Intent intent = new Intent(app, CalculatorActivity.class).putExtra("PASSWORD", "1234");
        return Robolectric.buildActivity(CalculatorActivity.class, intent);
    }

    /**
     * Types 5 and "=", which does not match 1234, and idles so the selfie capture finishes before
     * the checks.
     */
    private CalculatorActivity wrongPin() {
        CalculatorActivity calc = calculator().setup().get();
        calc.findViewById(R.id.btn_5).performClick();
        calc.findViewById(R.id.btn_equals).performClick();
        idle();
        return calc;
    }

    private OtherActivity openOtherTrash() throws Exception {
        // Passes only the Other-vault trash rows, queried by the whichVault column, as a list
        // extra, with the trash flag set so OtherActivity shows the trash.
        Intent intent = new Intent(app, OtherActivity.class).putExtra("trash", true)
                .putExtra("trashOthersList", new java.util.ArrayList<>(db.getTrashDao().queryBuilder().where().eq("whichVault", "Other").query()));
        return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
    }

    /**
     * Writes a seven-byte "trashed" file under the trash folder and a matching Trash row; for
     * example "doc.txt" in ".trash/others/Download" with ".others" gives the trash path
     * ext/.HidePhotoCalculatorVault/.trash/others/Download/doc.txt, the vault path
     * .../.others/doc.txt and the old path ext/Download/doc.txt.
     */
    private Trash trashRow(String vault, String name, String trashDir, String vaultDir) throws Exception {
        File file = place(".HidePhotoCalculatorVault/" + trashDir + "/" + name, "trashed");
        Trash trash = new Trash();
        trash.setWhichVault(vault);
        trash.setTitle(name);
        trash.setDisplayName(name);
        trash.setMimeType("text/plain");
        trash.setSize(file.length());
        trash.setTrashPath(file.getPath());
        trash.setNewPathUrl(new File(ext, ".HidePhotoCalculatorVault/" + vaultDir + "/" + name).getPath());
        trash.setOldPathUrl(new File(ext, "Download/" + name).getPath());
        trash.setParentDir("Download");
        db.getTrashDao().create(trash);
        return trash;
    }

    /**
     * Writes a four-byte file in the selfie folder and a row with its absolute path and the given
     * time, which sets its place in the newest-first list.
     */
    private IntruderSelfie selfie(String name, long time) throws Exception {
        File file = place(".HidePhotoCalculatorVault/.intruderSelfie/" + name, "jpeg");
        IntruderSelfie row = new IntruderSelfie(app.getPackageName(), "Calculator", "image/jpeg", file.getAbsolutePath(), file.length(), time);
        db.getIntruderSelfieDao().create(row);
        return row;
    }

    /**
     * Places a six-byte "secret" file in the vault and creates Download, so an unhide has an
     * existing parent folder to move the file back into.
     */
    private HideOthers hidden(String name) throws Exception {
        File file = place(".HidePhotoCalculatorVault/.others/" + name, "secret");
        new File(ext, "Download").mkdirs();
        HideOthers row = new HideOthers(name, name, "text/plain", new File(ext, "Download/" + name).getPath(),
                file.getPath(), file.length(), 0L, "Download");
        db.getHideOthersDao().create(row);
        return row;
    }

    /**
     * Creates any missing parent folders and overwrites an existing file, writing the text in the
     * platform's default charset.
     */
    private File place(String path, String content) throws Exception {
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /** Long-presses the first row, picks the menu item and confirms its dialog. */
    private void confirmOnFirst(OtherActivity activity, int menuId) {
        list(activity, R.id.recyclerview).getChildAt(0).performLongClick();
        shadowOf(activity).clickMenuItem(menuId);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idle();
    }

    /**
     * Presses a button on the most recent dialog, then idles so the work its click posts runs.
     */
    private void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * The main looper is paused under Robolectric, so posted work runs only when this runs every
     * task that is due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that starts posted to the looper are recorded, then takes the oldest recorded
     * start off the queue, which is null if there is none.
     */
    private Intent next() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric does not lay views out on its own, so measuring at an exact 1080x1920 and laying
     * out makes the RecyclerView create and bind its rows; calling it again after a data change
     * binds them afresh.
     */
    private static RecyclerView list(Activity activity, int id) {
        idle();
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Depth-first search for the first view whose text equals the given string exactly, in child
     * order; it returns null when nothing matches, so a caller that clicks the result fails on a
     * missing label.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
