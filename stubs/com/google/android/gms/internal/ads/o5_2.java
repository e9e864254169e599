// Stand-in for the ads SDK: the manager that loads one app-open ad.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import adsinternal.AdOrientation;
import adsinternal.AppOpenLoadListener;

public class o5_2 {
    public final String adUnitId;
    public AdOrientation orientation;
    public AppOpenLoadListener listener;

    public o5_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void r0(AdOrientation orientation) throws RemoteException {
        this.orientation = orientation;
    }

    public void x0(AppOpenLoadListener listener) throws RemoteException {
        this.listener = listener;
    }

    /** Loads with the given request: no ad is served, so the listener gets the failure. */
    public void j0(g6.xd request) throws RemoteException {
        if (listener != null) {
            listener.onAdFailedToLoad(com.google.android.gms.ads.LoadAdError.noFill());
        }
    }
}
