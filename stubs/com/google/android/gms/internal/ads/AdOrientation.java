// Stand-in for the ads SDK: the orientation an app-open ad is requested for.
package com.google.android.gms.internal.ads;

public class AdOrientation {
    public final int orientation;

    public AdOrientation(int orientation) {
        this.orientation = orientation;
    }
}
