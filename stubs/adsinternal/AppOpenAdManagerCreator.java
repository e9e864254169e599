// Stand-in for the ads SDK: makes the manager that loads one app-open ad.
package adsinternal;

import android.content.Context;

import com.google.android.gms.internal.ads.o5_2;
import com.google.android.gms.internal.ads.pa;

public class AppOpenAdManagerCreator {
    public final String adUnitId;

    public AppOpenAdManagerCreator(AdsApiBroker broker, Context context, AdSizeParcel adSize, String adUnitId, pa adapterFactory, int format) {
        this.adUnitId = adUnitId;
    }

    public o5_2 create(Context context, boolean useRemote) {
        return new o5_2(adUnitId);
    }
}
