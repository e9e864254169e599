package util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders and small file helpers. Everything lives in the app's own storage (its external
 * files dir, or its internal files dir when there is no external storage).
 */
public class FileUtils {

    /** The app's root folder. */
    public static String appDirPath;
    /** Where the saved videos go (My creations lists this folder). */
    public static File cacheDir;
    /** Name of the current template's folder (Theme1 sets it). */
    public static String tempDir;
    /** The current template's folder (Theme1 sets it). */
    public static File outputDir;

    /** Points the folder fields at the given context's storage; MyApplication calls it at start. */
    public static void init(Context context) {
        appDirPath = appDir(context).getAbsolutePath();
        cacheDir = new File(appDirPath, "Videos");
    }

    private static File appDir(Context context) {
        File base = context.getExternalFilesDir(null);
        return base != null ? base : context.getFilesDir();
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    /** Working folder for frames and the ffmpeg lists. */
    public static File getTempDir(Context context) {
        return dir(appDir(context), ".temp");
    }

    /** Folder of the joined music (audio.mp3). */
    public static File getAudioDir(Context context) {
        return dir(appDir(context), ".audio");
    }

    /** Folder of the trimmed music. */
    public static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "music");
    }

    /** The frame overlay PNG, 480x720, that the preview writes and the video is overlaid with. */
    public static File getFrameFile(Context context) {
        return new File(getTempDir(context), "frame.png");
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Milliseconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
