// Stand-in for the ads SDK: a banner size (g5.AdSize).
package ads;

import android.content.Context;

import g5.AdSize;

public class BannerSize extends AdSize {
    public BannerSize(int width, int height) {
        super(width, height);
    }

    public static BannerSize getAdaptiveSize(Context context, int width) {
        AdSize size = a(context, width);
        return new BannerSize(size.width, size.height);
    }
}
