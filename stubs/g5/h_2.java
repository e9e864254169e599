// Stand-in for the ads SDK: the callback of a full-screen ad's events.
package g5;

public abstract class h_2 {
    /** The ad was dismissed. */
    public void a() {}

    /** The ad could not be shown. */
    public void b(com.google.android.gms.ads.a_2 error) {}

    /** The ad was shown. */
    public void c() {}
}
