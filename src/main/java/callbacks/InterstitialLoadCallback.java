package callbacks;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import bellaren.photo.video.maker.mitvaapps.SplashActivity;

/**
 * Hands the splash interstitial's load outcome to the SplashActivity that requested it.
 */
public class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
    public final SplashActivity activity;

    public InterstitialLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * No ad: leaving the splash shows none.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
    }

    /**
     * Stores the loaded ad; the splash shows it when it opens LauncherActivity.
     */
    @Override
    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }
}
