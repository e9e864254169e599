/*
 * Loads an app-open ad in the background and shows it each time the whole app returns to the
 * foreground. The constructor subscribes this object to every activity's lifecycle, which keeps
 * currentActivity pointing at the activity in front, and to the process lifecycle, whose ON_START
 * reaches onStart. loadAd fills appOpenAd and loadTime from its load callback, and isAdAvailable
 * treats that pair as usable for four hours. onStart either shows the cached ad on currentActivity
 * or starts a new load. Once MyApplication.interstitialShown is true, onStart neither shows nor
 * loads.
 */
package bellaren.photo.video.maker.mitvaapps;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.AdOrientation;
import com.google.android.gms.internal.ads.AdRequestParcelFactory;
import com.google.android.gms.internal.ads.AdSizeParcel;
import com.google.android.gms.internal.ads.AdapterFactory;
import com.google.android.gms.internal.ads.AdsApiBroker;
import com.google.android.gms.internal.ads.AdsClientRegistry;
import com.google.android.gms.internal.ads.AdsLog;
import com.google.android.gms.internal.ads.AppOpenAdManager;
import com.google.android.gms.internal.ads.AppOpenAdManagerCreator;
import com.google.android.gms.internal.ads.AppOpenLoadListener;

import callbacks.AppOpenAdCallback;

import com.google.android.gms.common.internal.Preconditions;
import com.daltenix.video.MyApplication;

import java.util.Date;
import java.util.Objects;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static boolean isShowingAd;
    public static final String TAG = "AppOpenManager";

    public static String adUnitId;

    public Activity currentActivity;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyApplication myApplication;
    public long loadTime = 0;
    public AppOpenAd appOpenAd = null;

    /**
     * Constructor
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        // Registering on the application sends every activity's callbacks here, so currentActivity
        // follows whichever activity was started or resumed last.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the app's first activity starts, not for each
        // activity, so onStart runs once on each return to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad
     */
    public void loadAd() {

        // Returns early while a loaded ad is under four hours old, so at most one unexpired ad is
        // held.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // The ad and its load time are stored together because isAdAvailable needs both.
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }
        };
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest request = new AdRequest(requestBuilder);
        MyApplication context = myApplication;
        String unitId = adUnitId;
        AppOpenAd.AppOpenAdLoadCallback callback = loadCallback;
        Preconditions.checkNotNull(context, "Context cannot be null.");
        // adUnitId is static and must be assigned before the first load, or this precondition
        // throws.
        Preconditions.checkNotNull(unitId, "adUnitId cannot be null.");
        AdapterFactory adapterFactory = new AdapterFactory();
        AdRequestParcelFactory parcelFactory = AdRequestParcelFactory.INSTANCE;
        try {
            AdSizeParcel adSize = AdSizeParcel.forAppOpen();
            AdsApiBroker apiBroker = AdsClientRegistry.INSTANCE.apiBroker;
            Objects.requireNonNull(apiBroker);
            AppOpenAdManager adManager = new AppOpenAdManagerCreator(apiBroker, context, adSize, unitId, adapterFactory, 1).create(context, false);
            AdOrientation orientation = new AdOrientation(1);
            // If create returns null, no request is sent and neither callback ever fires.
            if (adManager != null) {
                adManager.setOrientation(orientation);
                adManager.setAppOpenListener(new AppOpenLoadListener(callback, unitId));
                // The result arrives later through AppOpenLoadListener, which wraps loadCallback.
                adManager.loadAd(parcelFactory.create(context, request));
            }
        } catch (RemoteException e) {
            // On a remote failure the error is only logged, and appOpenAd and loadTime keep their
            // previous values.
            AdsLog.log("#007 Could not call remote method.", e);
        }
    }

    /**
     * 14400000 ms is 4 h × 3600 s × 1000; for example, an ad checked 14,399,999 ms after loading
     * still counts, while one checked at 14,400,000 ms does not, and onStart then reloads.
     */
    public boolean isAdAvailable() {
        // a loaded ad is only used for four hours
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears this, even one in the background, so the field can stay
        // null until the next start or resume.
        currentActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }


    /**
     * AppOpenManager_LifecycleAdapter calls this once per ON_START dispatch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // show the app open ad
        if (!MyApplication.interstitialShown) {
            // An ad that is already showing, missing or expired leads to the else branch.
            if (!isShowingAd && isAdAvailable()) {
                Log.d(TAG, "Will show ad.");

                AppOpenAdCallback fullScreenCallback = new AppOpenAdCallback(this);

                appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                appOpenAd.show(currentActivity);

            } else {
                Log.d(TAG, "Can not show ad.");

                // A load started here can only be shown on the next return to the foreground, not
                // on this one.
                AppOpenManager.this.loadAd();
            }
        }
        Log.d(TAG, "onStart");
    }

}
