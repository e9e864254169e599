// Stand-in for the ads SDK: an ad request (the request g6.xd) and its builder.
package h5;

public class a_2 extends g6.xd {
    public a_2(a_3 builder) {
        super(builder);
    }

    public static class a_3 extends g6.wd {
    }
}
