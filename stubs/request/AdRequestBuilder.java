// Stand-in for the ads SDK: the builder of a banner request (g6.wd, test devices named testDeviceIds).
package request;

import java.util.List;

public class AdRequestBuilder extends g6.wd {
    public final List<String> testDeviceIds = d;
}
