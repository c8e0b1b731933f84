/*
 * Utility methods for a vault that hides the user's photos, videos and other files, plus its
 * screens, reminders and storage. hideMediaEntries moves picked media into hidden folders under
 * external storage, either by renaming or through moveFile, then writes a database row and removes
 * the MediaStore entries. swapOthersLocation moves "other" files between their old and new paths,
 * adding or deleting their rows and MediaStore entries to match. Files under the path in
 * SECONDARY_STORAGE are written and deleted through a granted document tree. Every member is
 * static and shares the fields below, and databaseHelper must be set through getDatabaseHelper
 * before any database method runs.
 */
package app.prefs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;
import com.midaza.calculatorvault.data.DatabaseHelper;
import com.midaza.calculatorvault.data.HideMovies;
import com.midaza.calculatorvault.data.HideOthers;
import com.midaza.calculatorvault.data.HidePhotos;
import com.midaza.calculatorvault.data.Trash;
import com.midaza.calculatorvault.receiver.ScheduleNotificationReceiver;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import dmax.dialog.SpotsDialog;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import net.fendanex.imagepicker.model.ImageEntry;

public class VaultHelper {

    public static Boolean enabledFlag = false;
    public static boolean isMovieMode;
    /**
     * The one loading dialog that showProgressDialog creates; dismissProgressDialog sets it back
     * to null. A second show before a dismiss replaces the reference, so only the newest dialog
     * can be closed through this field.
     */
    public static AlertDialog progressDialog;
    /**
     * Stays null until getDatabaseHelper runs. addToTrash, updateOthersRecord and hideMediaEntries
     * read it directly, so getDatabaseHelper has to be called first.
     */
    public static DatabaseHelper databaseHelper = null;
    /**
     * Replaced with a new PreferenceHelper on each showLockNotification call.
     */
    public static PreferenceHelper prefs;
    /**
     * Holds the toolbar from the latest setupToolbar call; each call replaces it.
     */
    public static Toolbar toolbar;

    /**
     * Puts the title into the custom toolbarTitle TextView and turns the toolbar into the support
     * action bar. It turns on the up arrow and hides the built-in title, so only the TextView
     * shows text. The activity must be an AppCompatActivity and its layout must contain both ids,
     * or the cast or the lookup fails.
     */
    public static void setupToolbar(Activity activity, String toolbarTitle) {
        toolbar = activity.findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbarTitleCommon);
        textView.setText(toolbarTitle);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Posts a reminder that shows one of four messages, picked at random. It always uses id 1, so
     * a new notification replaces one that is still shown.
     */
    public static void showLockNotification(Context context) {
        String[] messageBody = {context.getString(R.string.notify_msg_lock_new_apps), context.getString(R.string.notify_msg_hide_photo_video), context.getString(R.string.notify_msg_play_video), context.getString(R.string.notify_msg_for_protect_app),};
        Random rand = new Random();
        NotificationCompat.Builder builder;
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification must go through a channel. Creating a channel with the
        // same id again on later calls keeps the settings the user already chose for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "android_channel_id";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            long[] VIBRATE_PATTERN = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(VIBRATE_PATTERN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            if (mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // Tapping the notification opens CalculatorActivity with FIRST_VERIFY set to false and the
        // stored pin value as PASSWORD.
        prefs = new PreferenceHelper(context);
        Intent notificationIntent = new Intent(context, CalculatorActivity.class);
        notificationIntent.putExtra("FIRST_VERIFY", false);
        notificationIntent.putExtra("PASSWORD", prefs.getString(R.string.pin_code_lock));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        PendingIntent pendingIntent;

        // From Android S on, a PendingIntent needs a mutability flag, so FLAG_IMMUTABLE is used.
        // Older versions use FLAG_ONE_SHOT, which lets the intent be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        // nextInt(4) returns 0 to 3, which matches the four entries in messageBody. Adding a
        // message means raising this bound as well.
        int messageIndex = rand.nextInt(4);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(messageBody[messageIndex]);
        builder.setStyle(style);
        // This second setDefaults call replaces the DEFAULT_ALL value set above, because the
        // builder keeps only the last value.
        builder.setDefaults(5);
        builder.setContentInfo("Info");

        if (mNotifyMgr != null) {
            mNotifyMgr.notify(1, builder.build());
        }
    }

    /**
     * Shows a dialog with one OK button that only closes it. The context is cast to Activity, so
     * any other kind of context throws. Nothing is shown while the activity is finishing, which
     * keeps a dialog from being attached to a window that is going away.
     */
    public static void showMessageDialog(Context context, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!((Activity) context).isFinishing()) {
            builder.show();
        }
    }

    /**
     * Builds a loading dialog that cannot be cancelled, stores it in progressDialog and shows it.
     * Any exception from building or showing it is logged and not rethrown.
     */
    public static void showProgressDialog(Context context) {
        try {
            progressDialog = new SpotsDialog.Builder().setContext(context).setTheme(R.style.customLoadingTheme).setCancelable(false).build();
            progressDialog.show();
        } catch (Exception e) {
            Log.e("TAG", "ShowProgressDialog: " + e.getMessage());
        }
    }

    /**
     * cal becomes today at 21:45:00 local time, with the current milliseconds kept. When
     * isDailyEvent is false, one alarm fires 3000 ms (3 s) later on the elapsed-since-boot clock.
     * Otherwise a repeating wall-clock alarm starts at today's 21:45. If that time has already
     * passed, AlarmManager fires it right away. Both cases use the same broadcast intent with
     * request code 0, so a new call replaces the earlier alarm.
     */
    public static void scheduleDailyReminder(Context context, boolean isDailyEvent) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 21);
        cal.set(Calendar.MINUTE, 45);
        cal.set(Calendar.SECOND, 0);
        Intent alarmIntent = new Intent(context, ScheduleNotificationReceiver.class);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        }
        if (alarmMgr != null) {
            if (!isDailyEvent) {
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
            } else {
                // The interval 2592000000 ms equals 30 × 86,400,000 ms, so the alarm repeats every
                // 30 days.
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 2592000000L, pendingIntent);
            }
        }
    }

    /**
     * Stamps the item with the current time in milliseconds, then inserts it through the trash
     * DAO. An SQLException from create is printed and swallowed, so the declared exception can
     * only come from getTrashDao.
     */
    public static void addToTrash(Trash trash) throws SQLException {
        trash.setMoveDate(new Date().getTime());
        Dao<Trash, Integer> dao = databaseHelper.getTrashDao();
        try {
            dao.create(trash);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the SECONDARY_STORAGE environment value only when it is non-empty and File.length of
     * that path is above zero; otherwise it returns null. A null result means "no secondary
     * storage" to moveFile, deleteFile, getDocumentFile and isInSecondaryStorage.
     */
    public static String getSecondaryStorage() {
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondaryStorage)) {
            File SDCardPath = new File(secondaryStorage);
            if (SDCardPath != null && new File(secondaryStorage).length() > 0)
                return secondaryStorage;
        }
        return null;
    }

    /**
     * Copies src to dir, deletes src, and returns dir whether or not the copy worked. Callers
     * therefore check dir.exists() afterwards, as hideMediaEntries and swapOthersLocation do.
     */
    public static File moveFile(File src, File dir, Context context) throws IOException {
        // A file already at the destination is another file: the source is kept, not dropped.
        if (dir.exists()) {
            throw new IOException(dir.getPath() + " already exists");
        }
        // dir must have a parent path; getParentFile returns null for a bare name.
        if (!dir.getParentFile().exists())
            dir.getParentFile().mkdirs();
        String secondaryStorage = getSecondaryStorage();
        if (secondaryStorage != null) {
            // Paths under secondary storage are written through the document tree, because plain
            // file streams are not used for that volume here.
            if (dir.getPath().startsWith(secondaryStorage)) {
                // dir was checked above to not exist, so dir.isDirectory() is false here.
                // getDocumentFile therefore creates the last path part as a file.
                DocumentFile documentFile = getDocumentFile(dir, dir.isDirectory(), context);
                if (documentFile != null) {
                    try {
                        InputStream in = new FileInputStream(src);
                        OutputStream out = context.getContentResolver().openOutputStream(documentFile.getUri());
                        // Transfer bytes from in to out
                        byte[] buf = new byte[16384];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            if (out != null) out.write(buf, 0, len);
                        }
                        in.close();
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                copyFile(src, dir);
            }
        } else {
            copyFile(src, dir);
        }
        // The source is removed only when something exists at the destination. If File.delete
        // leaves it in place, deleteFile tries again through the document tree.
        if (dir.exists()) {
            src.delete();
            if (src.exists()) {
                deleteFile(new File(src.getPath()), context);
            }
        }
        return dir;
    }

    /**
     * Copies in 1 KB chunks into a FileOutputStream, which creates dst or truncates an existing
     * one. IO errors are printed and swallowed, so the caller checks dst to tell whether the copy
     * worked.
     */
    public static void copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves folderName under the external storage root and creates any missing folders. It
     * returns null only when the folder still does not exist after mkdirs. For example
     * "/.a/.photos/Camera" becomes <root>/.a/.photos/Camera, because File(parent, child) joins the
     * two with one separator.
     */
    public static File getExternalFolder(String folderName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!dir.exists()) {
            dir.mkdirs();
            if (dir.exists()) {
                return dir;
            } else {
                return null;
            }
        } else {
            return dir;
        }
    }

    /**
     * Chooses what to do by where the file was before the move. A source outside the hidden others
     * folder means the file has just been hidden, so a row is created. A source inside it means
     * the file has left the vault, so the row with otherId is deleted. SQLExceptions from these
     * calls are swallowed; only getHideOthersDao can throw to the caller.
     */
    public static void updateOthersRecord(File srcFile, HideOthers otherFile) throws SQLException {
        Dao<HideOthers, Integer> otherDao = databaseHelper.getHideOthersDao();
        if (!srcFile.getPath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.HidePhotoCalculatorVault/.others")) {
            try {
                otherDao.create(otherFile);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                otherDao.deleteById(otherFile.otherId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the MediaStore image row whose _ID equals entry.imageId, then its thumbnail rows, so
     * the gallery stops listing the hidden file. It returns the same entry.
     */
    public static ImageEntry deleteImageFromMediaStore(ImageEntry entry, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID + "=?", new String[]{String.valueOf(entry.imageId)});
        contentResolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, selection, new String[]{String.valueOf(entry.imageId)});
        return entry;
    }

    /**
     * Works like the image version, but on the video table and on the video thumbnails matched by
     * VIDEO_ID.
     */
    public static ImageEntry deleteVideoFromMediaStore(ImageEntry entry, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(entry.imageId)});
        contentResolver.delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(entry.imageId)});
        return entry;
    }

    /**
     * An "other" file may be an image or a video, so rows are deleted from both tables. Media rows
     * match on DATA equal to the old path, and thumbnail rows match on otherId.
     */
    public static HideOthers deleteOtherFromMediaStore(HideOthers otherFile, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{otherFile.getOldPathUrl()});
        contentResolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(otherFile.otherId)});
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{otherFile.getOldPathUrl()});
        contentResolver.delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(otherFile.otherId)});
        return otherFile;
    }

    /**
     * Tries a plain delete first. For files under secondary storage it then tries
     * DocumentsContract, and any exception there counts as failure. The last check reports success
     * when the file is gone anyway. getDocumentFile creates missing parts, so looking up a file
     * that is already gone makes an empty document, which is then deleted.
     */
    public static final boolean deleteFile(File file, Context context) {
        if (file.delete())
            return true;

        if (isInSecondaryStorage(file)) {
            DocumentFile documentFile = getDocumentFile(file, false, context);
            if (documentFile != null) {
                boolean deletedDocument;
                try {
                    deletedDocument = DocumentsContract.deleteDocument(context.getContentResolver(), documentFile.getUri());
                } catch (Exception e) {
                    deletedDocument = false;
                }
                if (deletedDocument)
                    return true;
            }
        }

        return !file.exists();
    }

    /**
     * Fetches the helper from OpenHelperManager on the first call and caches it in the static
     * field. Later calls return that same helper, whatever context they pass.
     */
    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Walks the document tree whose URI is stored under R.string.uri, from its root down to file,
     * finding or creating each part on the way. For example, base "/storage/sd1" and file
     * "/storage/sd1/V/a.jpg" give "V/a.jpg" and the parts [V, a.jpg]. V is found or created as a
     * directory, then a.jpg is found or created as a file. It returns null when there is no
     * secondary storage, no stored tree URI, or the canonical path fails.
     */
    public static DocumentFile getDocumentFile(final File file, final boolean isDirectory, Context context) {
        String basePath = getSecondaryStorage();
        if (basePath == null)
            return null;

        String baseFolder = null;
        boolean originalDirectory = false;
        try {
            String relativePath = file.getCanonicalPath();
            // Cuts the base path and the separator after it off the canonical path. If the path
            // equals the base, the tree root itself is returned.
            if (!basePath.equals(relativePath)) {
                baseFolder = relativePath.substring(basePath.length() + 1);
            } else {
                originalDirectory = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            originalDirectory = true;
        }

        PreferenceHelper prefs = new PreferenceHelper(context);
        String treeUriString = prefs.getString(R.string.uri);
        Uri treeUri = null;
        if (treeUriString != null) {
            treeUri = Uri.parse(treeUriString);
        }

        if (treeUri == null) {
            return null;
        }
        // start with root of SD card and then parse through document tree.
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        if (originalDirectory)
            return document;
        // The regex "\\/" matches a single slash, so this splits the relative path into its folder
        // and file names.
        String[] parts = baseFolder.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            // Once a step yields null because creating a part failed, the remaining parts are
            // skipped and null is returned.
            if (document == null) {
                continue;
            }
            DocumentFile parent = document;
            document = findFile(parent, parts[i]);
            if (document != null) {
                continue;
            }

            // Every part before the last is always a directory. The last part becomes a directory
            // only when isDirectory is true; otherwise it is created as a file with MIME type
            // "image".
            if (i < parts.length - 1 || isDirectory) {
                document = createDirectory(parent, parts[i]);
            } else {
                document = createFile(parent, "image", parts[i]);
            }
        }
        return document;
    }

    private static DocumentFile createFile(DocumentFile document, String mimeType, String displayName) {
        return document.createFile(mimeType, displayName);
    }

    private static DocumentFile createDirectory(DocumentFile document, String displayName) {
        return document.createDirectory(displayName);
    }

    private static DocumentFile findFile(DocumentFile document, String displayName) {
        return document.findFile(displayName);
    }

    /**
     * Uses 1024-based units, and each threshold compares a whole-number count. For example,
     * 1,500,000 bytes gives KB = 1464, which is above 1024, and MB = 1, so the MB branch prints
     * 1500000 / 1048576 ≈ 1.4305 as "1.43 MB  ". Exactly 1024 bytes fails size > 1024 and prints
     * "1024 B". Every unit except bytes ends with two spaces.
     */
    public static String formatFileSize(long size) {
        String hrSize;
        // The ".##" pattern keeps at most two decimals. Each branch is reached only with a value
        // above 1, so the pattern's missing leading digit never shows.
        DecimalFormat dec = new DecimalFormat(".##");
        long MB = size / 1024 / 1024;
        long KB = size / 1024;
        if (MB > 1024) {
            double GB = size / 1024.0 / 1024.0 / 1024.0;
            hrSize = dec.format(GB) + " GB  ";
        } else if (KB > 1024) {
            double dMB = size / 1024.0 / 1024.0;
            hrSize = dec.format(dMB) + " MB  ";
        } else if (size > 1024) {
            double dKB = (((double) size) / 1024);
            hrSize = dec.format(dKB) + " KB  ";
        } else {
            hrSize = size + " B";
        }
        return hrSize;
    }

    /**
     * Reads the raw theme resource as UTF-8 text in 1024-character chunks. On an IO error it
     * returns whatever was read so far, and the stream is closed in both cases.
     */
    public static String readThemeResource(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.theme);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Turns the path into a file URI, takes the extension from it and looks up the matching MIME
     * type. It returns null when the extension is unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(url)).toString());
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * colorId is a color resource id, resolved through ContextCompat. The flag must be set, or the
     * window does not draw the status bar background in that color.
     */
    public static void setStatusBarColor(Activity context, int colorId) {
        Window window = context.getWindow();
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color:
        window.setStatusBarColor(ContextCompat.getColor(context, colorId));
    }

    /**
     * Returns null for a null package name or context, and for a package that is not installed; no
     * exception reaches the caller.
     */
    public static ApplicationInfo getAppInfo(String packageName, Context context) {
        if (packageName == null || context == null)
            return null;
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException pe) {
            return null;
        }
    }

    /**
     * Moves each listed file between its two paths. When toInternal is true it moves from the new
     * (hidden) path back to the old one; otherwise it moves from old to new. Items whose source is
     * missing or whose destination is taken are skipped. The whole loop sits in one try, so the
     * first SQLException or IOException stops the rest of the list. The same list is always
     * returned.
     */
    public static ArrayList<HideOthers> swapOthersLocation(ArrayList<HideOthers> otherList, Context context, boolean toInternal) {
        try {
            if (otherList != null) {
                for (HideOthers image : otherList) {
                    File srcFile;
                    if (toInternal) {
                        srcFile = new File(image.getNewPathUrl());
                    } else {
                        srcFile = new File(image.getOldPathUrl());
                    }
                    if (srcFile.exists()) {
                        File dstFile;
                        if (toInternal) {
                            dstFile = new File(image.getOldPathUrl());
                        } else {
                            dstFile = new File(image.getNewPathUrl());
                        }
                        // a file already at the destination is another file: this one stays where it is
                        if (dstFile.exists()) continue;
                        // try to rename file first, fall back to copying
                        if (srcFile.renameTo(dstFile)) {
                            srcFile.delete();
                            // srcFile still names the path from before the move. For example,
                            // restoring a file out of the hidden others folder passes that
                            // folder's path, so updateOthersRecord deletes the row.
                            VaultHelper.updateOthersRecord(srcFile, image);
                            if (toInternal) {
                                // Restoring re-registers the file at its old path, which is where
                                // it now is. Hiding removes its MediaStore rows.
                                VaultHelper.registerOtherInMediaStore(image, context);
                            } else {
                                VaultHelper.deleteOtherFromMediaStore(image, context);
                            }
                        } else {
                            // A rename can fail, for example across storage volumes, so the file
                            // is copied instead. Everything else waits until the destination is
                            // confirmed to exist.
                            VaultHelper.moveFile(srcFile, dstFile, context);
                            if (dstFile.exists()) {
                                if (toInternal) {
                                    VaultHelper.registerOtherInMediaStore(image, context);
                                } else {
                                    VaultHelper.deleteOtherFromMediaStore(image, context);
                                }
                                VaultHelper.updateOthersRecord(srcFile, image);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return otherList;
    }

    /**
     * Hides each listed photo or video whose file exists. The target is the hidden movies or
     * photos folder, then the original parent folder name, then the file name. For example,
     * ".../DCIM/Camera/a.jpg" goes to <hidden>/.photos/Camera/a.jpg. An SQLException while getting
     * the DAOs stops the whole list, and the same list is returned.
     */
    public static ArrayList<ImageEntry> hideMediaEntries(ArrayList<ImageEntry> imageEntryList, Context context) {
        if (imageEntryList != null && imageEntryList.size() > 0) {
            try {
                Dao<HideMovies, Integer> videoDao = databaseHelper.getHideMoviesDao();
                Dao<HidePhotos, Integer> dao = databaseHelper.getHidePicturesDao();
                for (ImageEntry entry : imageEntryList) {
                    String path = entry.path;
                    File file = new File(path);
                    if (file.exists()) {
                        File destinationFile;
                        if (entry.isVideo) {
                            String folderPath = VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.movies" + File.separator + file.getParentFile().getName()) + File.separator + file.getName();
                            destinationFile = new File(folderPath);
                        } else {
                            String folderPath2 = VaultHelper.getExternalFolder("/.HidePhotoCalculatorVault/.photos" + File.separator + file.getParentFile().getName()) + File.separator + file.getName();
                            destinationFile = new File(folderPath2);
                        }
                        // The && skips the rename when the target is taken. The else branch then
                        // calls moveFile, which throws on an existing target; the catch below
                        // swallows that, so the entry stays where it was.
                        if (!destinationFile.exists() && file.renameTo(destinationFile)) {
                            if (entry.isVideo) {
                                try {
                                    Long imageId = entry.imageId;
                                    // Every newly hidden video starts in group 0. Its length is
                                    // read from the destination, after the move.
                                    Integer beyondGroupId = 0;
                                    String name = file.getName();
                                    String displayName = file.getName();
                                    String mimeType = VaultHelper.getMimeType(file.getPath());
                                    String oldPathUrl = entry.path;
                                    String newPathUrl = destinationFile.getPath();
                                    Long length = Long.valueOf(destinationFile.length());
                                    Long dateAddedTime = new Date().getTime();
                                    String bucketDisplayName = file.getParentFile().getName();
                                    // update database
                                    videoDao.create(new HideMovies(
                                            imageId,
                                            beyondGroupId,
                                            name, displayName,
                                            mimeType,
                                            oldPathUrl,
                                            newPathUrl,
                                            length,
                                            dateAddedTime,
                                            bucketDisplayName, 0,
                                            "",
                                            ""));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    // With no row the hidden file could not be found again, so it goes back.
                                    destinationFile.renameTo(file);
                                    continue;
                                }
                                // delete from media store
                                VaultHelper.deleteVideoFromMediaStore(entry, context);
                            } else {
                                try {
                                    // update database
                                    dao.create(new HidePhotos(
                                            entry.imageId,
                                            0,
                                            file.getName(),
                                            file.getName(),
                                            VaultHelper.getMimeType(file.getPath()),
                                            entry.path,
                                            destinationFile.getPath(),
                                            destinationFile.length(),
                                            new Date().getTime(),
                                            file.getParentFile().getName()));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    // With no row the hidden file could not be found again, so it goes back.
                                    destinationFile.renameTo(file);
                                    continue;
                                }
                                // delete from media store
                                VaultHelper.deleteImageFromMediaStore(entry, context);
                            }
                        } else {
                            try {
                                // This is the copy fallback for when a rename is not possible. The
                                // row and the MediaStore removal follow only when the destination
                                // exists.
                                VaultHelper.moveFile(file, destinationFile, context);
                                if (destinationFile.exists()) {
                                    if (entry.isVideo) {
                                        try {
                                            Long imageId = entry.imageId;
                                            Integer beyondGroupId = 0;
                                            String name = file.getName();
                                            String displayName = file.getName();
                                            String mimeType = VaultHelper.getMimeType(file.getPath());
                                            String oldPathUrl = entry.path;
                                            String newPathUrl = destinationFile.getPath();
                                            Long length = Long.valueOf(destinationFile.length());
                                            Long dateAddedTime = new Date().getTime();
                                            String bucketDisplayName = file.getParentFile().getName();
                                            // update database
                                            videoDao.create(new HideMovies(
                                                    imageId,
                                                    beyondGroupId,
                                                    name, displayName,
                                                    mimeType,
                                                    oldPathUrl,
                                                    newPathUrl,
                                                    length,
                                                    dateAddedTime,
                                                    bucketDisplayName, 0,
                                                    "",
                                                    ""));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                            // With no row the hidden file could not be found again, so it goes back.
                                            VaultHelper.moveFile(destinationFile, file, context);
                                            continue;
                                        }
                                        // delete from media store
                                        VaultHelper.deleteVideoFromMediaStore(entry, context);
                                    } else {
                                        try {
                                            // update database
                                            dao.create(new HidePhotos(
                                                    entry.imageId,
                                                    0,
                                                    file.getName(),
                                                    file.getName(),
                                                    VaultHelper.getMimeType(file.getPath()),
                                                    entry.path,
                                                    destinationFile.getPath(),
                                                    Long.valueOf(destinationFile.length()),
                                                    new Date().getTime(),
                                                    file.getParentFile().getName()));
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                            // With no row the hidden file could not be found again, so it goes back.
                                            VaultHelper.moveFile(destinationFile, file, context);
                                            continue;
                                        }
                                        // delete from media store
                                        VaultHelper.deleteImageFromMediaStore(entry, context);
                                    }

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return imageEntryList;
    }

    /**
     * Closes the dialog only while it is showing, then clears the field. A dialog that was built
     * but never shown keeps its reference. Exceptions are logged and swallowed.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Log.e("TAG", "ShowProgressDialog: " + e.getMessage());
        }
    }

    /**
     * Adds a restored photo back to MediaStore at its old path. TITLE is the display name without
     * its last extension, so "my.trip.jpg" gives "my.trip". Size and date are read from the old
     * path, so the file must already be back there; a missing file gives 0 for both. The new row
     * id is stored on the record, and any exception is printed and swallowed.
     */
    public static void registerPhotoInMediaStore(HidePhotos picture, Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            File file = new File(picture.getOldPathUrl());
            // create new ContentValues objects
            ContentValues image = new ContentValues();
            if (picture.getDisplayName().contains("."))
                image.put(MediaStore.Images.ImageColumns.TITLE, picture.getDisplayName().substring(0, picture.getDisplayName().lastIndexOf(".")));
            else
                image.put(MediaStore.Images.ImageColumns.TITLE, picture.getDisplayName());
            image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, picture.getDisplayName());
            image.put(MediaStore.Images.ImageColumns.DATA, picture.getOldPathUrl());
            image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, Long.valueOf(file.lastModified()));
            image.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            image.put(MediaStore.Images.ImageColumns.MIME_TYPE, picture.getMimeType());
            Uri mUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            if (mUri != null) {
                picture.setId(ContentUris.parseId(mUri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the photo version but for the video table. Unlike the photo version, exceptions
     * reach the caller. A null display name is allowed and gives a null TITLE.
     */
    public static void registerMovieInMediaStore(HideMovies video, Context context) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(video.getOldPathUrl());
        // create new ContentValues objects
        ContentValues values = new ContentValues();
        if (video.getDisplayName() != null && video.getDisplayName().contains("."))
            values.put(MediaStore.Video.VideoColumns.TITLE, video.getDisplayName().substring(0, video.getDisplayName().lastIndexOf(".")));
        else
            values.put(MediaStore.Video.VideoColumns.TITLE, video.getDisplayName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, video.getDisplayName());
        values.put(MediaStore.Video.VideoColumns.DATA, video.getOldPathUrl());
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, Long.valueOf(file.lastModified()));
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, video.getMimeType());
        // insert ContentValues object into MediaStore
        Uri mUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (mUri != null) {
            video.setId(ContentUris.parseId(mUri));
        }
    }

    /**
     * Inserts the file into both the image and the video tables, because its kind is not known.
     * setId runs after each insert, so when both succeed the id from the video row is kept. The
     * display name must not be null.
     */
    public static void registerOtherInMediaStore(HideOthers otherFile, Context context) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(otherFile.getOldPathUrl());
        // create new ContentValues objects
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.ImageColumns.TITLE, otherFile.getDisplayName().contains(".") ? otherFile.getDisplayName().substring(0, otherFile.getDisplayName().lastIndexOf(".")) : otherFile.getDisplayName());
        image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, otherFile.getDisplayName());
        image.put(MediaStore.Images.ImageColumns.DATA, otherFile.getOldPathUrl());
        image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, Long.valueOf(file.lastModified()));
        image.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        image.put(MediaStore.Images.ImageColumns.MIME_TYPE, otherFile.getMimeType());
        Uri mUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        if (mUri != null) {
            otherFile.setId(ContentUris.parseId(mUri));
        }

        // create new ContentValues objects
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.VideoColumns.TITLE, otherFile.getDisplayName().contains(".") ? otherFile.getDisplayName().substring(0, otherFile.getDisplayName().lastIndexOf(".")) : otherFile.getDisplayName());
        video.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, otherFile.getDisplayName());
        video.put(MediaStore.Video.VideoColumns.DATA, otherFile.getOldPathUrl());
        video.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, Long.valueOf(file.lastModified()));
        video.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        video.put(MediaStore.Video.VideoColumns.MIME_TYPE, otherFile.getMimeType());
        // insert ContentValues object into MediaStore
        Uri videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        if (videoUri != null) {
            otherFile.setId(ContentUris.parseId(videoUri));
        }
    }

    /**
     * Uses a plain string prefix test. A sibling path that begins with the same text, such as
     * "/storage/sd1x" when the base is "/storage/sd1", also counts as inside.
     */
    public static boolean isInSecondaryStorage(File file) {
        String secondaryStorage = getSecondaryStorage();
        if (secondaryStorage == null)
            return false;
        if (file.getPath().startsWith(secondaryStorage))
            return true;

        return false;
    }

    /** A screen starts with no progress dialog left over from the one before. */
    public static void initialize() {
        // Does nothing when no dialog is showing.
        dismissProgressDialog();
    }

    /**
     * Decides only by whether a network is connected or connecting.
     */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    /** After the right PIN: the lock reminder is scheduled. */
    public static void onLoginSuccess(Activity activity) {
        // Requests the repeating variant, which replaces any earlier alarm made with the same
        // broadcast intent.
        scheduleDailyReminder(activity, true);
    }

    /** Leaving a screen with Back shows the progress dialog until the interstitial has run. */
    public static void handleBackNavigation(Activity activity) {
        // Only shows the dialog; dismissProgressDialog or initialize has to close it later.
        showProgressDialog(activity);
    }

    /**
     * Returns false when the connectivity service or the active network is missing. A network that
     * is still connecting counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * A null view is ignored. invalidate asks for a redraw so the new background shows.
     */
    public static void setViewBackground(View view, Drawable background) {
        if (view == null) {
            return;
        }
        view.setBackground(background);
        view.invalidate();
    }
}
