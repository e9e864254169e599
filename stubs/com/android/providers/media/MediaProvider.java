// Stand-in for the device's media index (Android's MediaProvider, authority "media") for runs under
// Robolectric: one SQLite table of files answering the MediaStore image, video, audio and file URIs.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/**
 * Under Robolectric call {@link #install(Context)} once per test (Robolectric forgets providers
 * between tests), then add files with {@link #scanFile(Context, String)} as the device's scanner
 * would. MediaScannerConnection.connect()/scanFile(path, mime) also reach this provider through
 * its "scan_file" call; the static MediaScannerConnection.scanFile(..) is Robolectric's and only
 * records the path.
 */
public class MediaProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final String TABLE = "files";
    private static final int IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int AUDIO = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
    private static final int VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    private SQLiteDatabase db;

    /** Creates the provider (attachInfo runs onCreate) and, under Robolectric, registers it for "media". */
    public static MediaProvider install(Context context) {
        MediaProvider provider = new MediaProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = MediaProvider.class.getName();
        info.packageName = context.getPackageName();
        info.exported = true;
        provider.attachInfo(context.getApplicationContext(), info);
        try {
            Class.forName("org.robolectric.shadows.ShadowContentResolver")
                    .getMethod("registerProviderInternal", String.class, ContentProvider.class)
                    .invoke(null, AUTHORITY, provider);
        } catch (ReflectiveOperationException notRobolectric) {
            // elsewhere the caller registers the returned provider itself
        }
        return provider;
    }

    /** Adds (or refreshes) the row of a file as the device's scanner does; returns its content URI. */
    public static Uri scanFile(Context context, String path) {
        Bundle out = context.getContentResolver().call(AUTHORITY, "scan_file", path, null);
        return out == null ? null : out.getParcelable(Intent.EXTRA_STREAM, Uri.class);
    }

    @Override
    public boolean onCreate() {
        // The table lives in an in-memory database that is gone once closed, unlike Android's
        // MediaProvider, which keeps its index in database files on the device.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, artist TEXT,"
                + " album TEXT, is_music INTEGER DEFAULT 0, width INTEGER, height INTEGER,"
                + " orientation INTEGER DEFAULT 0)");
        return true;
    }

    /** Closes the table (Robolectric reports a database nobody closed at the end of a test). */
    @Override
    public void shutdown() {
        db.close();
    }

    /** The media type a URI names (0 for the files table as a whole), or -1 if it is no media URI. */
    private static int typeOf(Uri uri) {
        // Only the images, audio and video media tables and the files table are understood in this
        // stub. Other MediaStore paths, such as audio albums, give -1 and so an
        // IllegalArgumentException, where Android's MediaProvider serves them.
        List<String> s = uri.getPathSegments();
        if (s.size() >= 2 && s.get(1).equals("file")) {
            return 0;
        }
        if (s.size() < 3 || !s.get(2).equals("media")) {
            return -1;
        }
        switch (s.get(1)) {
            case "images": return IMAGE;
            case "audio": return AUDIO;
            case "video": return VIDEO;
            default: return -1;
        }
    }

    private static long idOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        int idAt = typeOf(uri) == 0 ? 2 : 3;
        return s.size() > idAt ? Long.parseLong(s.get(idAt)) : -1;
    }

    private static Uri contentUri(int type) {
        switch (type) {
            case IMAGE: return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case AUDIO: return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case VIDEO: return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            default: return MediaStore.Files.getContentUri("external");
        }
    }

    private static String[] concat(String[] a, String[] b) {
        if (b == null || b.length == 0) {
            return a;
        }
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** Where clause and its arguments: the URI's type and id, then the caller's selection. */
    private static Object[] where(Uri uri, String selection, String[] args) {
        int type = typeOf(uri);
        if (type < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        StringBuilder where = new StringBuilder("1");
        String[] own = new String[0];
        if (type > 0) {
            where.append(" AND media_type=?");
            own = concat(own, new String[]{String.valueOf(type)});
        }
        long id = idOf(uri);
        if (id >= 0) {
            where.append(" AND _id=?");
            own = concat(own, new String[]{String.valueOf(id)});
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(')');
        }
        return new Object[]{where.toString(), concat(own, args)};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No caller permission or ownership is checked anywhere in this stub, unlike Android's
        // MediaProvider, which enforces storage access on each query, insert, update and delete.
        Object[] w = where(uri, selection, selectionArgs);
        Cursor cursor = db.query(TABLE, projection, (String) w[0], (String[]) w[1], null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        long id = idOf(uri);
        if (id < 0) {
            return "vnd.android.cursor.dir/" + (typeOf(uri) == 0 ? "file" : uri.getPathSegments().get(1));
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type = typeOf(uri);
        if (type < 0 || idOf(uri) >= 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        describe(row, type);
        long id = db.insert(TABLE, null, row);
        Uri inserted = ContentUris.withAppendedId(contentUri(row.getAsInteger("media_type")), id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Object[] w = where(uri, selection, selectionArgs);
        int count = db.delete(TABLE, (String) w[0], (String[]) w[1]);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Object[] w = where(uri, selection, selectionArgs);
        int count = db.update(TABLE, values, (String) w[0], (String[]) w[1]);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** "scan_file" (arg: the path) as MediaStore.scanFile and MediaScannerConnection send it. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        File file = new File(arg);
        Uri files = MediaStore.Files.getContentUri("external");
        String[] path = {file.getAbsolutePath()};
        Bundle out = new Bundle();
        if (!file.isFile()) {
            delete(files, "_data=?", path);
            return out;
        }
        long id = -1;
        try (Cursor c = query(files, new String[]{"_id"}, "_data=?", path, null)) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        Uri uri;
        if (id < 0) {
            uri = insert(files, row);
        } else {
            describe(row, 0);
            update(ContentUris.withAppendedId(files, id), row, null, null);
            uri = ContentUris.withAppendedId(contentUri(row.getAsInteger("media_type")), id);
        }
        out.putParcelable(Intent.EXTRA_STREAM, uri);
        return out;
    }

    /** Fills the columns the scanner derives from the file named by _data where they are missing. */
    private static void describe(ContentValues row, int type) {
        String data = row.getAsString("_data");
        if (data == null) {
            row.put("media_type", type);
            return;
        }
        File file = new File(data);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = mimeOf(dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (type == 0 && mime != null) {
            type = mime.startsWith("image/") ? IMAGE : mime.startsWith("audio/") ? AUDIO
                    : mime.startsWith("video/") ? VIDEO : 0;
        }
        if ((type == AUDIO || type == VIDEO) && file.isFile() && !row.containsKey("duration")) {
            probe(file, row);
        }
        long now = System.currentTimeMillis();
        String parent = file.getParent() == null ? "" : file.getParent();
        putIfAbsent(row, "media_type", type);
        putIfAbsent(row, "mime_type", mime);
        putIfAbsent(row, "_display_name", name);
        putIfAbsent(row, "title", dot < 0 ? name : name.substring(0, dot));
        putIfAbsent(row, "bucket_display_name", new File(parent).getName());
        putIfAbsent(row, "bucket_id", parent.toLowerCase(Locale.ROOT).hashCode());
        putIfAbsent(row, "_size", file.length());
        putIfAbsent(row, "date_added", now / 1000);
        putIfAbsent(row, "date_modified", (file.exists() ? file.lastModified() : now) / 1000);
        putIfAbsent(row, "datetaken", file.exists() ? file.lastModified() : now);
        if (type == AUDIO) {
            putIfAbsent(row, "is_music", 1);
            putIfAbsent(row, "artist", MediaStore.UNKNOWN_STRING);
            putIfAbsent(row, "album", MediaStore.UNKNOWN_STRING);
        }
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key) && value != null) {
            if (value instanceof Integer) {
                row.put(key, (Integer) value);
            } else if (value instanceof Long) {
                row.put(key, (Long) value);
            } else {
                row.put(key, value.toString());
            }
        }
    }

    private static String mimeOf(String ext) {
        // Only the extensions listed here get a MIME type; any other gives null. A file scanned
        // through the files URI then keeps media_type 0, whereas the device recognises far more
        // extensions.
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "webp": return "image/webp";
            case "gif": return "image/gif";
            case "bmp": return "image/bmp";
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "wav": return "audio/x-wav";
            case "ogg": return "audio/ogg";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            default: return null;
        }
    }

    /** Duration (ms) and tags as the scanner reads them, here with Debian's ffprobe. */
    private static void probe(File file, ContentValues row) {
        // Duration and tags come from running the ffprobe program, where the device's scanner
        // reads them in-process with the platform's metadata readers. Without that program, or for
        // an unreadable file, the row gets no duration.
        try {
            Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                    "format=duration:format_tags=title,artist,album", "-of", "default=nw=1",
                    file.getAbsolutePath()).redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String key = line.substring(0, eq).toLowerCase(Locale.ROOT).replace("tag:", "");
                    String value = line.substring(eq + 1);
                    if (key.equals("duration") && !value.equals("N/A")) {
                        row.put("duration", Math.round(Double.parseDouble(value) * 1000));
                    } else if (key.equals("title") || key.equals("artist") || key.equals("album")) {
                        putIfAbsent(row, key, value);
                    }
                }
            }
            p.waitFor();
        } catch (IOException | InterruptedException | NumberFormatException e) {
            // unreadable file: the row keeps no duration
        }
    }
}
