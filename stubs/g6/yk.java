// Stand-in for the ads SDK: the native ad as the SDK makes it, with its icon.
package g6;

import android.graphics.drawable.Drawable;

public abstract class yk extends t5.b_2 {
    /** The icon, or null. */
    public Image c;

    public static class Image {
        public Drawable b;
    }
}
