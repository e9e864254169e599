package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a whole photo and shows it: the background of ActCropPhoto's "full photo" mode. strength is
 * the blur radius in pixels of a photo 400 pixels on its longer side (0 < strength <= 25).
 */
public class BitmapEditor {
    public Context context;
    public Bitmap source;
    public float strength = 10f;
    public boolean enabled;

    public BitmapEditor(Context context) {
        this.context = context;
    }

    /** Shows the source in the view, blurred when enabled; does nothing without a source. */
    public void apply(ImageView view) {
        if (source == null) {
            return;
        }
        view.setImageBitmap(enabled ? blur() : source);
    }

    /** A blurred copy of source, at most 400 pixels on its longer side (three box blurs ~ a Gaussian). */
    public Bitmap blur() {
        float scale = Math.min(1f, 400f / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int radius = Math.max(1, Math.round(Math.min(25f, strength)));
        int[] other = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, other, w, h, radius, true);
            boxBlur(other, pixels, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its radius neighbours along rows (or columns), edges clamped. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean rows) {
        int lines = rows ? h : w;
        int length = rows ? w : h;
        int step = rows ? 1 : w;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = rows ? line * w : line;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(length - 1, Math.max(0, i)) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int add = in[start + Math.min(length - 1, i + radius + 1) * step];
                int drop = in[start + Math.max(0, i - radius) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
