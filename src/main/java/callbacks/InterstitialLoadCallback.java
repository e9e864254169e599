package callbacks;

import ads.Interstitial;

import bellaren.photo.video.maker.mitvaapps.SplashActivity;

/**
 * Hands the splash interstitial's load outcome to the SplashActivity that requested it.
 */
public class InterstitialLoadCallback extends h5.d_2 {
    public final SplashActivity activity;

    public InterstitialLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * No ad: leaving the splash shows none.
     */
    @Override
    public void a(com.google.android.gms.ads.e_2 error) {
        activity.interstitialAd = null;
    }

    /**
     * Stores the loaded ad; the splash shows it when it opens LauncherActivity.
     */
    @Override
    public void b(Object interstitialAd) {
        activity.interstitialAd = (Interstitial) interstitialAd;
    }
}
