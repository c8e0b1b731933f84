// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks: the
// images and video collections of external storage kept in an in-memory SQLite database, with the
// query/insert/update/delete the app and its picker use. Thumbnails are not kept (their deletes count 0).
// The start command and the tests register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaProvider extends ContentProvider {

    static final int IMAGES = 1, IMAGES_ID = 2, VIDEO = 3, VIDEO_ID = 4;
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO_ID);
    }

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so its rows are lost when the provider is recreated,
        // unlike Android's, which keeps media on the device.
        db = SQLiteDatabase.create(null);
        String columns = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT, "
                + "mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, bucket_display_name TEXT, "
                + "duration INTEGER)";
        db.execSQL("CREATE TABLE images " + columns);
        db.execSQL("CREATE TABLE video " + columns);
        return true;
    }

    static String table(int match) {
        return match == IMAGES || match == IMAGES_ID ? "images" : match == VIDEO || match == VIDEO_ID ? "video" : null;
    }

    static String withId(Uri uri, int match, String selection) {
        if (match != IMAGES_ID && match != VIDEO_ID) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table = table(match);
        if (table == null) {
            return null;
        }
        Cursor cursor = db.query(table, projection, withId(uri, match, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != IMAGES && match != VIDEO) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        String data = row.getAsString("_data");
        if (data != null && !row.containsKey("bucket_display_name") && new File(data).getParentFile() != null) {
            row.put("bucket_display_name", new File(data).getParentFile().getName());
        }
        long id = db.insert(table(match), null, row);
        if (id < 0) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = table(match);
        // This update sends no change notification, unlike Android's provider, so observers of a
        // collection are not told of edited rows.
        return table == null ? 0 : db.update(table, values, withId(uri, match, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = table(match);
        int count = table == null ? 0 : db.delete(table, withId(uri, match, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        return match == IMAGES || match == VIDEO ? "vnd.android.cursor.dir/" + table(match)
                : match == IMAGES_ID || match == VIDEO_ID ? "vnd.android.cursor.item/" + table(match) : null;
    }
}
