// Stand-in for the ads SDK: the listener of an ad loader's events.
package g5;

public abstract class a_2 {
    /** The load failed. */
    public void c(com.google.android.gms.ads.e_2 error) {}
}
