package util;

import android.provider.MediaStore;

import com.daltenix.video.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * Helpers for the saved videos of My creations.
 */
public class VideoUtils {

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Deletes the video file and its row in the media index. */
    public static void deleteFile(File file) {
        file.delete();
        if (MyApplication.instance != null) {
            MyApplication.instance.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
        }
    }
}
