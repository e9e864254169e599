// Stand-in for the ads SDK: the request configuration (g5.l_2).
package ads;

import java.util.List;

public class AdRequestConfig extends g5.l_2 {
    public AdRequestConfig(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating, List<String> testDeviceIds) {
        super(tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating, testDeviceIds);
    }
}
