// Stand-in for the ads SDK: makes the request that is sent to an ad manager.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdRequestParcelFactory {
    public static final AdRequestParcelFactory INSTANCE = new AdRequestParcelFactory();

    public AdRequest create(Context context, AdRequest request) {
        return request;
    }
}
