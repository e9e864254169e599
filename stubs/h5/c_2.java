// Stand-in for the ads SDK: an interstitial ad (the stand-in never serves one).
package h5;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;

public abstract class c_2 {
    /** Loads an interstitial: no ad is served, so the callback gets the failure. */
    public static void d(Context context, String adUnitId, a_2 request, d_2 callback) {
        callback.a(LoadAdError.noFill());
    }

    /** Sets the callback of the ad's full-screen events. */
    public abstract void a(g5.h_2 callback);

    /** Shows the ad over the activity. */
    public abstract void c(Activity activity);
}
