// Stand-in for the ads SDK: the base of the banner views (an empty FrameLayout).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    public boolean destroyed;
    public boolean paused;
    /** Loads the banner's requests. */
    public final Loader requestLoader = new Loader();

    public BaseAdView(Context context) {
        super(context);
    }

    /** Destroys the view: it drops its content and ignores later loads. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public class Loader {
        /** Loads a banner: no ad is served, so the view stays empty. */
        public void loadAd(AdRequest request) {
            if (!destroyed) {
                Log.w("Ads", "Ad failed to load : " + LoadAdError.ERROR_CODE_NO_FILL);
            }
        }
    }
}
