// Stand-in for the ads SDK: the orientation an app-open ad is requested for.
package adsinternal;

public class AdOrientation {
    public final int orientation;

    public AdOrientation(int orientation) {
        this.orientation = orientation;
    }
}
