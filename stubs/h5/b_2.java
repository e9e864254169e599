// Stand-in for the ads SDK: a banner view (stays empty).
package h5;

import android.content.Context;
import android.util.Log;

import g5.AdSize;

public class b_2 extends com.google.android.gms.ads.d_2 {
    public String adUnitId;
    public AdSize adSize;
    /** Loads the banner's requests. */
    public final Loader i = new Loader();

    public b_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize adSize) {
        this.adSize = adSize;
    }

    public class Loader {
        /** Loads a banner: no ad is served, so the view stays empty. */
        public void d(g6.xd request) {
            if (!destroyed) {
                Log.w("Ads", "Ad failed to load : " + com.google.android.gms.ads.LoadAdError.ERROR_CODE_NO_FILL);
            }
        }
    }
}
