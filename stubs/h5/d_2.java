// Stand-in for the ads SDK: the callback of an interstitial load.
package h5;

public abstract class d_2 {
    /** The load failed. */
    public void a(com.google.android.gms.ads.e_2 error) {}

    /** The ad was loaded. */
    public void b(Object ad) {}
}
