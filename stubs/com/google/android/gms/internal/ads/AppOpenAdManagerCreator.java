// Stand-in for the ads SDK: makes the manager that loads one app-open ad.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class AppOpenAdManagerCreator {
    public final String adUnitId;

    public AppOpenAdManagerCreator(AdsApiBroker broker, Context context, AdSizeParcel adSize, String adUnitId, AdapterFactory adapterFactory, int format) {
        this.adUnitId = adUnitId;
    }

    public AppOpenAdManager create(Context context, boolean useRemote) {
        return new AppOpenAdManager(adUnitId);
    }
}
