// Stand-in for the ads SDK: an app-open ad (the stand-in never serves one).
package appopen;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public abstract void setFullScreenContentCallback(g5.h_2 callback);

    public abstract void show(Activity activity);

    /** The outcome of an app-open load. */
    public abstract static class LoadCallback {
        public void onAdFailedToLoad(LoadAdError error) {}

        public void onAdLoaded(Object ad) {}
    }
}
