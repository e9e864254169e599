package util;

import android.graphics.Bitmap;

/**
 * Bitmap sizing for the frame overlays.
 */
public class BitmapUtil {

    /** The bitmap stretched to width x height (frames are drawn to fill the video). */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return scale(bitmap, width, height);
    }
}
