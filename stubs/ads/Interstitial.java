// Stand-in for the ads SDK: an interstitial ad (h5.c_2) under another name.
package ads;

import android.app.Activity;
import android.content.Context;

public abstract class Interstitial extends h5.c_2 {
    public static void load(Context context, String adUnitId, AdLoadRequest request, h5.d_2 callback) {
        d(context, adUnitId, request, callback);
    }

    public void show(Activity activity) {
        c(activity);
    }
}
