// Stand-in for the ads SDK: a banner request (g6.xd).
package request;

public class BannerRequest extends g6.xd {
    public BannerRequest(AdRequestBuilder builder) {
        super(builder);
    }
}
