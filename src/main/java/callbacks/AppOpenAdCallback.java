package callbacks;

import bellaren.photo.video.maker.mitvaapps.AppOpenManager;

/**
 * Full-screen events of the app-open ad that AppOpenManager shows.
 */
public class AppOpenAdCallback extends g5.h_2 {
    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    /**
     * Dismissed: the ad is used up, so it is cleared and the next one is requested.
     */
    @Override
    public void a() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    /**
     * Not shown: nothing is on screen, so the flag and the ad stay as they are.
     */
    @Override
    public void b(com.google.android.gms.ads.a_2 error) {
    }

    /**
     * Shown: onStart shows no second ad while this one is on screen.
     */
    @Override
    public void c() {
        AppOpenManager.isShowingAd = true;
    }
}
