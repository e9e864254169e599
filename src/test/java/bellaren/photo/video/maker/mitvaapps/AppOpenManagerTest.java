/*
 * Runs AppOpenManager through background and foreground cycles of a SplashActivity, using a fake
 * AppOpenAd whose show only records the activity. It checks when a cached ad is shown, when a new
 * load is started, and that nothing is shown right after an interstitial.
 */
package bellaren.photo.video.maker.mitvaapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.daltenix.video.MyApplication;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** In a sandbox of its own, so that Host starts the process lifecycle fresh for it, as a new process would. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.lifecycle")
public class AppOpenManagerTest {
    private final List<Activity> shown = new ArrayList<>();
    private FullScreenContentCallback callback;
    /**
     * The fake ad keeps the callback the manager sets, so that the test can dismiss the ad by
     * hand, and it logs every activity it is shown on.
     */
    private final AppOpenAd ad = new AppOpenAd() {
        public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
        public void show(Activity a) { shown.add(a); }
    };

    private ActivityController<SplashActivity> splash;
    private AppOpenManager manager;

    /**
     * Sends the splash to the background and lets one second pass on the main looper. It clears
     * loadCallback so that a new load shows up as non-null, then brings the splash back.
     */
    private void foreground() {
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        manager.loadCallback = null;
        splash.restart().resume();
    }

    @Test
    public void foregroundLoadsShowsFreshAdOnlyAndNothingAfterInterstitial() {
        Application app = Host.start();
        MyApplication.interstitialShown = false;
        AppOpenManager.isShowingAd = false;
        manager = MyApplication.instance.appOpenManager;
        assertEquals(app.getString(R.string.str_appopen), AppOpenManager.adUnitId);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Starting the splash already requests an ad, but none has arrived yet.
        assertNotNull(manager.loadCallback);
        assertNull(manager.appOpenAd);
        long fourHours = 4 * 3600 * 1000L;
        manager.appOpenAd = ad;
        // Loaded one minute short of four hours ago, so the ad still counts as fresh and is shown.
        manager.loadTime = System.currentTimeMillis() - fourHours + 60000;
        foreground();
        assertEquals(List.of(splash.get()), shown);
        manager.loadCallback = null;
        // Dismissing the ad drops it and starts the next load.
        callback.onAdDismissedFullScreenContent();
        assertNull(manager.appOpenAd);
        assertNotNull(manager.loadCallback);
        manager.appOpenAd = ad;
        // Exactly four hours old: the ad is not shown, and a new load is requested instead.
        manager.loadTime = System.currentTimeMillis() - fourHours;
        foreground();
        assertEquals(1, shown.size());
        assertNotNull(manager.loadCallback);
        // Right after an interstitial, even a brand-new ad is held back and no load begins.
        MyApplication.interstitialShown = true;
        manager.appOpenAd = ad;
        manager.loadTime = System.currentTimeMillis();
        foreground();
        MyApplication.interstitialShown = false;
        assertEquals(1, shown.size());
        assertNull(manager.loadCallback);
    }
}
