// Stand-in for the ads SDK: makes the request that is sent to an ad manager.
package adsinternal;

import android.content.Context;

public class AdRequestParcelFactory {
    public static final AdRequestParcelFactory INSTANCE = new AdRequestParcelFactory();

    public g6.xd create(Context context, AdRequestData request) {
        return request;
    }
}
