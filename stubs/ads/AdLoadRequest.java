// Stand-in for the ads SDK: an ad request (h5.a_2) and its builder.
package ads;

public class AdLoadRequest extends h5.a_2 {
    public AdLoadRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends h5.a_2.a_3 {
    }
}
