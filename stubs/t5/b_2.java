// Stand-in for the ads SDK: a native ad (the stand-in never serves one).
package t5;

public abstract class b_2 {
    /** Destroys the ad. */
    public abstract void a();

    public abstract String b(); // advertiser

    public abstract String c(); // body

    public abstract String d(); // call to action

    public abstract String e(); // headline

    public abstract g6.ae f(); // media content

    public abstract String g(); // price

    public abstract Double h(); // star rating

    public abstract String i(); // store

    /** Gets each loaded native ad. */
    public interface c_2 {
        void a(b_2 nativeAd);
    }
}
