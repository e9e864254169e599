// Stand-in for the ads SDK: passes an app-open load's outcome to the app's LoadCallback.
package adsinternal;

import appopen.AppOpenAd;

import com.google.android.gms.ads.LoadAdError;

public class AppOpenLoadListener {
    public final AppOpenAd.LoadCallback callback;
    public final String adUnitId;

    public AppOpenLoadListener(AppOpenAd.LoadCallback callback, String adUnitId) {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }

    public void onAdFailedToLoad(LoadAdError error) {
        if (callback != null) {
            callback.onAdFailedToLoad(error);
        }
    }
}
