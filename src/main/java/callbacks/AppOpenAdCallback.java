package callbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import bellaren.photo.video.maker.mitvaapps.AppOpenManager;

/**
 * Full-screen events of the app-open ad that AppOpenManager shows.
 */
public class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    /**
     * Dismissed: the ad is used up, so it is cleared and the next one is requested.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    /**
     * Not shown: nothing is on screen, so the flag and the ad stay as they are.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    /**
     * Shown: onStart shows no second ad while this one is on screen.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
