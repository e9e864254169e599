// Stand-in for the ads SDK: the manager that loads one app-open ad.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.AdRequest;

public class AppOpenAdManager {
    public final String adUnitId;
    public AdOrientation orientation;
    public AppOpenLoadListener listener;

    public AppOpenAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setOrientation(AdOrientation orientation) throws RemoteException {
        this.orientation = orientation;
    }

    public void setAppOpenListener(AppOpenLoadListener listener) throws RemoteException {
        this.listener = listener;
    }

    /** Loads with the given request: no ad is served, so the listener gets the failure. */
    public void loadAd(AdRequest request) throws RemoteException {
        if (listener != null) {
            listener.onAdFailedToLoad(com.google.android.gms.ads.LoadAdError.noFill());
        }
    }
}
