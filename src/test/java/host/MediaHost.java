package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

/**
 * The media area's part of the host: Android's media provider (MediaStore) and media player know
 * the files on external storage. Commands:
 * {@code placeimage <folder> <name> [host file]}, {@code placevideo <folder> <name> [host file]}
 * (put a file under external storage and give it a MediaStore row), {@code mediastore} (print the
 * rows), {@code storage} (print the files under external storage) and
 * {@code permission allow|deny} (answer the permission request of the activity in front),
 * {@code tapitem <list id> <position>} and {@code longtapitem <list id> <position>} (tap a grid cell).
 */
public class MediaHost {

    /** A 1x1 PNG, the content of a placed image when no host file is named. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    public static void register(Map<String, HostCommand> m) {
        setUp();
        m.put("placeimage", (app, a) -> System.out.println("placed: " + place(a, false)));
        m.put("placevideo", (app, a) -> System.out.println("placed: " + place(a, true)));
        m.put("mediastore", (app, a) -> {
            print(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image");
            print(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video");
        });
        m.put("storage", (app, a) -> list(Environment.getExternalStorageDirectory(), ""));
        m.put("tapitem", (app, a) -> item(app, a[1], a[2], false).performClick());
        m.put("longtapitem", (app, a) -> item(app, a[1], a[2], true).performLongClick());
        m.put("permission", (app, a) -> answerPermissions(app, a.length > 1 && a[1].equals("allow")));
    }

    /**
     * Registers the MediaStore stand-in, and lets the media player play any existing file (for
     * ten seconds).
     */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            return path != null && new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null;
        });
    }

    /** Writes external storage's {@code folder/name} and inserts its MediaStore row; returns the file. */
    public static File placeFile(String folder, String name, boolean video, File content) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content != null ? Files.readAllBytes(content.toPath())
                    : video ? "video placeholder".getBytes() : Base64.decode(PNG, Base64.DEFAULT));
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        Context context = RuntimeEnvironment.getApplication();
        context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    static File place(String[] a, boolean video) throws Exception {
        String[] rest = a[2].split("\\s+", 2);
        return placeFile(a[1], rest[0], video, rest.length > 1 ? new File(rest[1]) : null);
    }

    /** Answers the last permission request of the activity in front, as the person would in Android's dialog. */
    static void answerPermissions(StartApp app, boolean allow) {
        Activity activity = app.activity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            System.out.println("no permission request");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf((Application) app.context()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        System.out.println((allow ? "allowed: " : "denied: ") + String.join(", ", request.requestedPermissions));
    }

    /** The view of a RecyclerView's item that takes taps (or long taps): the cell itself or the view in it. */
    static View item(StartApp app, String listId, String position, boolean longTap) {
        RecyclerView list = (RecyclerView) app.view(listId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(Integer.parseInt(position.trim()));
        if (holder == null) {
            throw new IllegalArgumentException("no item " + position + " in " + listId);
        }
        View view = tappable(holder.itemView, longTap);
        return view != null ? view : holder.itemView;
    }

    static View tappable(View view, boolean longTap) {
        if (longTap ? view.isLongClickable() : view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i), longTap);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void print(Uri uri, String kind) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                System.out.println(kind + " " + c.getLong(0) + " " + c.getString(1));
            }
        }
    }

    static void list(File dir, String indent) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            System.out.println(indent + file.getName() + (file.isDirectory() ? "/" : " (" + file.length() + " B)"));
            if (file.isDirectory()) {
                list(file, indent + "  ");
            }
        }
    }

    /**
     * Robolectric's native BitmapFactory, decoding a file from its bytes: the plain decodeFile closes its stream
     * through a FileDescriptor hook that Java 17 refuses, so the photo pager's decode on its background thread failed.
     */
    @Implements(value = BitmapFactory.class, callNativeMethodsByDefault = true)
    public static class FileBitmapFactoryShadow extends ShadowNativeBitmapFactory {

        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
            try {
                byte[] data = Files.readAllBytes(new File(pathName).toPath());
                return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
