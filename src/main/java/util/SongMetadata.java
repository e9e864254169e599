package util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Artist and title of an audio file, as the device's media index has them. A file the index does not
 * know gets its file name (without the extension) as the artist and an empty title, so the window title
 * is just the name.
 */
public class SongMetadata {
    public String artist = "";
    public String title = "";

    public SongMetadata(Context context, String path) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                artist = nonNull(cursor.getString(0));
                title = nonNull(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // No media index: fall back to the file name below.
        }
        if (artist.isEmpty() || MediaStore.UNKNOWN_STRING.equals(artist)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            artist = title.isEmpty() ? (dot > 0 ? name.substring(0, dot) : name) : title;
            title = "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
