// Stand-in for the ads SDK: the app-open request (the request g6.xd).
package adsinternal;

public class AdRequestData extends g6.xd {
    public AdRequestData(AdRequestDataBuilder builder) {
        super(builder);
    }
}
