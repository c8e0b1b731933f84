package host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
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
 * rows) and {@code storage} (print the files under external storage).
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
}
