/*
 * Drives the photo and movie vault screens from start to finish on a simulated device. Files
 * placed through MediaHost are hidden through the add button, the picker and the confirm dialog.
 * Each test then checks the files on disk, the rows in the ORMLite tables and the MediaStore
 * counts. The helpers chain the screens: hideAll returns the vault screen, openAlbum starts the
 * album from it, and item fetches a tile so a test can tap it, long-press it or use a menu action.
 * setUp drops any cached database helper and makes AsyncTasks run inline, and idle or clickDialog
 * drains the main looper after each UI step so queued work finishes before the asserts.
 */
package com.midaza.calculatorvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.hidden.grid.HiddenItemAdapter;
import app.prefs.VaultHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.photovideomanager.MoviePlayerActivity;
import com.midaza.calculatorvault.photovideomanager.PhotoActivity;
import com.midaza.calculatorvault.photovideomanager.PhotoMovieActivity;
import com.midaza.calculatorvault.photovideomanager.PhotoSlideShowActivity;
import com.midaza.calculatorvault.photovideomanager.PhotosPagerActivity;

import host.MediaHost;

import net.fendanex.imagepicker.ui.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * The application for the current test, fetched again in each setUp.
     */
    Application app;
    /**
     * External storage root; every vault and trash path asserted below is built relative to it.
     */
    File root;

    @Before
    public void setUp() {
        // Clears both the helper cached by OpenHelperManager and the static one in VaultHelper, so
        // db() is not handed a helper bound to an earlier test's application.
        OpenHelperManager.setHelper(null);
        VaultHelper.databaseHelper = null;
        app = RuntimeEnvironment.getApplication();
        // Grants the storage write permission up front, so the hide, unhide and trash flows below
        // run with the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs paused AsyncTasks on the calling thread, so background work that a click starts has
        // finished when the click or the following idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaHost.setUp();
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Runs every task posted to the main looper so far; in paused looper mode, posted UI work
     * would otherwise stay pending and the asserts would see stale state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through VaultHelper, the accessor whose static field setUp clears, so each test reads
     * through a helper obtained for its own application.
     */
    DatabaseHelper db() {
        return VaultHelper.getDatabaseHelper(app);
    }

    /**
     * Counts the rows of a MediaStore table; the tests use it to show that hiding removes the
     * media rows and unhiding puts them back. Try-with-resources closes the cursor.
     */
    int mediaStoreCount(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Presses a button of the most recently shown dialog, given as a DialogInterface.BUTTON_*
     * constant, then idles so the button's action completes. The cast fails if that dialog is not
     * an androidx AlertDialog.
     */
    static void clickDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Consumes one start intent recorded by the shadow; if none is recorded, getComponent
        // throws a NullPointerException. After the class check, setup takes the new activity
        // through create, start and resume with that same intent, so it sees the extras the caller
        // passed.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The vault's add button, the picker with every listed item picked, and the confirm. */
    PhotoMovieActivity hideAll(boolean movie) {
        // The boolean extra, keyed by a string resource, picks the movie vault (true) or the photo
        // vault (false).
        Intent intent = new Intent(app, PhotoMovieActivity.class)
                .putExtra(app.getString(R.string.is_media_type_Movie), movie);
        PhotoMovieActivity vault = Robolectric.buildActivity(PhotoMovieActivity.class, intent).setup().get();
        vault.findViewById(R.id.fab_add).performClick();
        idle();
        PickerActivity picker = startNext(vault, PickerActivity.class);
        // Only children currently laid out in the picker are clicked, so "every listed item" means
        // every attached row, which covers the few files these tests place.
        for (int i = 0; i < picker.recyclerView.getChildCount(); i++) {
            picker.recyclerView.getChildAt(i).performClick();
        }
        picker.doneButton.performClick();
        idle();
        // The done button should finish the picker and hand its picks back before the vault shows
        // its confirm dialog.
        assertTrue(picker.isFinishing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        return vault;
    }

    /** The album grid's first tile, opened. */
    PhotoActivity openAlbum(PhotoMovieActivity vault) {
        RecyclerView grid = vault.findViewById(R.id.recyclerview);
        // The click goes to the thumbnail view inside the tile, not to the tile root.
        grid.getChildAt(0).findViewById(R.id.album_thumbnail).performClick();
        return startNext(vault, PhotoActivity.class);
    }

    View item(PhotoActivity album, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so
        // callers pass only positions that are on screen.
        return album.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_thumbnail);
    }

    @Test
    public void hidePhotosMovesThemIntoTheVaultAndShowsTheAlbum() throws Exception {
        // Two PNGs in one camera folder, which should land together in a single album.
        File a = MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        File b = MediaHost.placeFile("DCIM/Camera", "b.png", false, null);

        PhotoMovieActivity vault = hideAll(false);

        // The album folder under .photos takes the last segment of the source folder, here Camera.
        File album = new File(root, ".HidePhotoCalculatorVault/.photos/Camera");
        assertTrue(new File(album, "a.png").exists() && new File(album, "b.png").exists());
        assertFalse(a.exists() || b.exists());
        List<HidePhotos> rows = db().getHidePicturesDao().queryForAll();
        assertEquals(2, rows.size());
        // The order of the rows is not fixed, so the original path of a may be stored in either
        // row.
        assertTrue(a.getPath().equals(rows.get(0).getOldPathUrl()) || a.getPath().equals(rows.get(1).getOldPathUrl()));
        assertEquals(0, mediaStoreCount(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        RecyclerView grid = vault.findViewById(R.id.recyclerview);
        // One album tile whose count text is "2" and whose name is the folder name.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.album_count)).getText().toString());
        assertEquals("Camera", ((TextView) grid.getChildAt(0).findViewById(R.id.album_name)).getText().toString());
    }

    @Test
    public void hideVideosMovesThemIntoTheMovieVault() throws Exception {
        MediaHost.placeFile("Movies", "clip.mp4", true, null);
        // A photo placed beside the clip shows that hiding in the movie vault leaves photos alone:
        // no picture row is created, and its MediaStore image row remains.
        MediaHost.placeFile("DCIM/Camera", "photo.png", false, null);

        hideAll(true);

        // Movies/clip.mp4 moves to the same relative folder under .movies.
        assertTrue(new File(root, ".HidePhotoCalculatorVault/.movies/Movies/clip.mp4").exists());
        assertEquals(1, db().getHideMoviesDao().queryForAll().size());
        assertEquals(0, db().getHidePicturesDao().queryForAll().size());
        assertEquals(0, mediaStoreCount(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, mediaStoreCount(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void emptyVaultsShowTheirOwnMessage() {
        Intent intent = new Intent(app, PhotoMovieActivity.class).putExtra(app.getString(R.string.is_media_type_Movie), true);
        PhotoMovieActivity vault = Robolectric.buildActivity(PhotoMovieActivity.class, intent).setup().get();
        // With nothing hidden, the movie vault shows the movie-specific empty text instead of the
        // generic one.
        assertEquals(app.getString(R.string.gallery_empty_movie), vault.emptyView.getText().toString());
    }

    @Test
    public void openAlbumListsItsItems() throws Exception {
        MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        MediaHost.placeFile("DCIM/Camera", "b.png", false, null);

        PhotoActivity album = openAlbum(hideAll(false));

        assertTrue(album.adapter instanceof HiddenItemAdapter);
        assertEquals(2, album.adapter.getItemCount());
        assertEquals(2, album.hidePhotosList.size());
    }

    @Test
    public void tappingAPhotoOpensThePagerAtItAndItsSlideshow() throws Exception {
        MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        MediaHost.placeFile("DCIM/Camera", "b.png", false, null);
        PhotoActivity album = openAlbum(hideAll(false));

        // Taps the second tile, so the pager should open at index 1.
        item(album, 1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(1250, started.requestCode);
        // The pager is built from the recorded intent, so it receives the list and the position
        // the album sent.
        PhotosPagerActivity pager = Robolectric.buildActivity(PhotosPagerActivity.class, started.intent).setup().get();
        assertEquals(2, pager.viewPager.getAdapter().getCount());
        assertEquals(1, pager.viewPager.getCurrentItem());

        // The slideshow gets the full list and starts at the pager's current position, 1.
        pager.findViewById(R.id.btn_slideshow).performClick();
        PhotoSlideShowActivity slideShow = startNext(pager, PhotoSlideShowActivity.class);
        assertEquals(2, slideShow.photos.size());
        assertEquals(1, slideShow.savedPosition);

        // Pressing back sets RESULT_OK with the album's parent directory, so the album can tell
        // which folder was viewed.
        pager.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        assertEquals("Camera", shadowOf(pager).getResultIntent().getStringExtra("parent_dir"));
        assertTrue(shadowOf(pager).getResultIntent().getBooleanExtra("image_file_path", false));
    }

    @Test
    public void slideshowWithoutPhotosClosesAndItsTimerStopsAtDestroy() throws Exception {
        // Built without extras, so the slideshow has no photos, and back finishes it.
        PhotoSlideShowActivity empty = Robolectric.buildActivity(PhotoSlideShowActivity.class).setup().get();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        ArrayList<HidePhotos> photos = new ArrayList<>(Collections.singletonList(new HidePhotos()));
        Intent intent = new Intent(app, PhotoSlideShowActivity.class).putExtra("lock_image_array", photos).putExtra("position", 0);
        // destroy cancels the slide timer; java.util.Timer.schedule throws IllegalStateException
        // once its timer is cancelled, which proves the cancel.
        PhotoSlideShowActivity slides = Robolectric.buildActivity(PhotoSlideShowActivity.class, intent).setup().destroy().get();
        assertThrows(IllegalStateException.class, () -> slides.slideTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void tappingAVideoPlaysItsFile() throws Exception {
        MediaHost.placeFile("Movies", "clip.mp4", true, null);
        PhotoActivity album = openAlbum(hideAll(true));

        item(album, 0).performClick();

        MoviePlayerActivity player = startNext(album, MoviePlayerActivity.class);
        // Idles so the player can prepare its media and start playback before the asserts.
        idle();
        String path = new File(root, ".HidePhotoCalculatorVault/.movies/Movies/clip.mp4").getPath();
        assertEquals(path, player.movie.getNewPathUrl());
        // The shadow MediaPlayer's data source is the file's new path inside the vault, not its
        // original location.
        assertEquals(DataSource.toDataSource(path), shadowOf(player.videoPlayer.player).getDataSource());
        assertTrue(player.videoPlayer.isPlaying());
    }

    @Test
    public void longPressThenTapsSelectAndABindKeepsThem() throws Exception {
        MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        MediaHost.placeFile("DCIM/Camera", "b.png", false, null);
        MediaHost.placeFile("DCIM/Camera", "c.png", false, null);
        PhotoActivity album = openAlbum(hideAll(false));

        // The long-press enters selection mode with tile 0 selected, and the tap on tile 2 adds
        // it. Rebinding through notifyDataSetChanged must not clear the selection, so the count
        // stays 2.
        item(album, 0).performLongClick();
        item(album, 2).performClick();
        album.adapter.notifyDataSetChanged();
        idle();
        assertEquals(2, album.adapter.selectedPhotos.size());

        // In selection mode, a tap on a selected tile deselects it, leaving only item 2.
        item(album, 0).performClick();
        assertEquals(1, album.adapter.selectedPhotos.size());
        assertEquals(album.hidePhotosList.get(2), album.adapter.selectedPhotos.get(0));

        // action_edit selects all three items; tapping tile 1 then removes one, leaving 2 after
        // another rebind.
        shadowOf(album).clickMenuItem(R.id.action_edit);
        idle();
        assertEquals(3, album.adapter.selectedPhotos.size());
        item(album, 1).performClick();
        album.adapter.notifyDataSetChanged();
        idle();
        assertEquals(2, album.adapter.selectedPhotos.size());
    }

    @Test
    public void unhideMovesFilesBackAndRestoresMediaStoreRows() throws Exception {
        File a = MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        File b = MediaHost.placeFile("DCIM/Camera", "b.png", false, null);
        PhotoActivity album = openAlbum(hideAll(false));

        // Selects every item (action_edit), so the unhide acts on both photos.
        shadowOf(album).clickMenuItem(R.id.action_edit);
        idle();
        shadowOf(album).clickMenuItem(R.id.action_unhide);
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // Both files are back at their original paths, the vault rows are gone, and MediaStore
        // again lists two images.
        assertTrue(a.exists() && b.exists());
        assertEquals(0, db().getHidePicturesDao().queryForAll().size());
        assertEquals(2, mediaStoreCount(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void folderAccessGrantedUnderRequest15ResumesTheUnhide() throws Exception {
        File a = MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        PhotoActivity album = openAlbum(hideAll(false));
        // Sets up the state the album holds when it asks for folder access: one item selected in
        // photo mode.
        item(album, 0).performLongClick();
        album.isPhotoMode = true;
        album.selectedCount = 1;

        // Delivers a granted tree URI under request 15. The test checks that the unhide carries
        // on, putting a back in place, and that the URI is stored in preferences under the
        // R.string.uri key.
        album.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://tree/sdcard")));
        idle();

        assertTrue(a.exists());
        assertEquals("content://tree/sdcard", album.prefUtils.getString(R.string.uri));
    }

    @Test
    public void moveToTrashPutsFilesUnderTrashWithRows() throws Exception {
        MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        MediaHost.placeFile("DCIM/Camera", "b.png", false, null);
        PhotoActivity album = openAlbum(hideAll(false));

        // The display name is read before the delete, because the item leaves the list afterwards.
        String name = album.hidePhotosList.get(0).getDisplayName();
        item(album, 0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // Trashed photos keep their album folder under .trash/photos.
        File trashed = new File(root, ".HidePhotoCalculatorVault/.trash/photos/Camera/" + name);
        assertTrue(trashed.exists());
        assertFalse(new File(root, ".HidePhotoCalculatorVault/.photos/Camera/" + name).exists());
        List<Trash> rows = db().getTrashDao().queryForAll();
        assertEquals(1, rows.size());
        // The Trash row records its source vault as "Photo" and points at the moved file; the
        // other photo stays hidden.
        assertEquals("Photo", rows.get(0).getWhichVault());
        assertEquals(trashed.getPath(), rows.get(0).getTrashPath());
        assertEquals(1, db().getHidePicturesDao().queryForAll().size());
    }

    @Test
    public void aNameAlreadyInTheVaultOrTrashKeepsTheNewPhoto() throws Exception {
        // First a.png is hidden and then trashed, so the trash holds the name a.png.
        MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        PhotoActivity album = openAlbum(hideAll(false));
        item(album, 0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // A second a.png from the same folder is hidden into Camera, while the trash still holds
        // a.png.
        MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        hideAll(false);
        // A third a.png from Pictures/Camera maps to the same album file name. The assert shows
        // that its source file is left where it is.
        File other = MediaHost.placeFile("Pictures/Camera", "a.png", false, null);
        album = openAlbum(hideAll(false));
        assertTrue(other.exists());

        // Trashing the vault's a.png while the trash already holds an a.png leaves the vault file
        // and its single row in place.
        item(album, 0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, ".HidePhotoCalculatorVault/.photos/Camera/a.png").exists());
        assertEquals(1, db().getHidePicturesDao().countOf());
    }

    /** Hides two photos and trashes both; returns the photo trash's album, opened. */
    PhotoActivity trashAlbum() throws Exception {
        MediaHost.placeFile("DCIM/Camera", "a.png", false, null);
        MediaHost.placeFile("DCIM/Camera", "b.png", false, null);
        PhotoActivity album = openAlbum(hideAll(false));
        // Selects both photos and deletes them, so both go to the trash with one row each.
        shadowOf(album).clickMenuItem(R.id.action_edit);
        idle();
        shadowOf(album).clickMenuItem(R.id.action_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, db().getTrashDao().queryForAll().size());

        // The "trash" extra makes the same vault screen list trash albums instead of hidden ones.
        Intent intent = new Intent(app, PhotoMovieActivity.class)
                .putExtra(app.getString(R.string.is_media_type_Movie), false).putExtra("trash", true);
        PhotoMovieActivity trash = Robolectric.buildActivity(PhotoMovieActivity.class, intent).setup().get();
        RecyclerView grid = trash.findViewById(R.id.recyclerview);
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.album_count)).getText().toString());
        PhotoActivity trashAlbum = openAlbum(trash);
        assertEquals(2, trashAlbum.adapter.getItemCount());
        // the thumbnails are loaded from the files in the trash
        assertTrue(glideModel(grid.getChildAt(0).findViewById(R.id.album_thumbnail)).contains("/.trash/photos/"));
        assertTrue(glideModel(item(trashAlbum, 0)).contains("/.trash/photos/"));
        return trashAlbum;
    }

    /** The request Glide keeps on the view, with the path it loads. */
    static String glideModel(View view) {
        // String.valueOf turns an untagged view into "null", so a contains check fails instead of
        // throwing.
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void trashRestoreAndDeleteForGood() throws Exception {
        PhotoActivity album = trashAlbum();

        // Restores the first trash item: it gains a HidePhotos row whose file exists, and one
        // Trash row remains.
        item(album, 0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_restore);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        List<HidePhotos> restored = db().getHidePicturesDao().queryForAll();
        assertEquals(1, restored.size());
        assertTrue(new File(restored.get(0).getNewPathUrl()).exists());
        assertEquals(1, db().getTrashDao().queryForAll().size());

        Trash left = db().getTrashDao().queryForAll().get(0);
        // After the restore, tile 0 is the remaining trash item; deleting it from the trash
        // removes its row and its file.
        item(album, 0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db().getTrashDao().queryForAll().size());
        assertFalse(new File(left.getTrashPath()).exists());
    }

    @Test
    public void trashAlbumShowsOnlyItsVaultAndRestoresIntoItsTable() throws Exception {
        // Seeds one trash file and row for each vault name under the same "Holiday" parent, so the
        // album must filter by vault and not only by folder.
        for (String vault : new String[]{"Photo", "Movie"}) {
            File file = new File(root, ".HidePhotoCalculatorVault/.trash/x/Holiday/" + vault + ".bin");
            file.getParentFile().mkdirs();
            file.createNewFile();
            Trash trash = new Trash();
            trash.setWhichVault(vault);
            trash.setParentDir("Holiday");
            trash.setTitle(vault);
            trash.setDisplayName(vault);
            trash.setTrashPath(file.getPath());
            trash.setNewPathUrl(new File(root, ".HidePhotoCalculatorVault/." + vault + "/Holiday/" + vault + ".bin").getPath());
            db().getTrashDao().create(trash);
        }
        // Opens the trash album straight from an intent: image_file_path "trash" selects trash
        // mode, and which_vault limits it to Movie rows.
        Intent intent = new Intent(app, PhotoActivity.class).putExtra("image_file_path", "trash")
                .putExtra("parent_dir", "Holiday").putExtra("which_vault", "Movie");
        PhotoActivity album = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        assertEquals(1, album.adapter.getItemCount());

        item(album, 0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_restore);
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // The restored Movie row goes into the movies table with its title, and the Photo row
        // stays in the trash.
        List<HideMovies> movies = db().getHideMoviesDao().queryForAll();
        assertEquals(1, movies.size());
        assertEquals("Movie", movies.get(0).getTitle());
        assertEquals(0, db().getHidePicturesDao().queryForAll().size());
        assertEquals("Photo", db().getTrashDao().queryForAll().get(0).getWhichVault());
    }
}
