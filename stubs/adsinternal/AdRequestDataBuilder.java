// Stand-in for the ads SDK: the app-open request builder (the request builder g6.wd, test devices named testDevices).
package adsinternal;

import java.util.List;

public class AdRequestDataBuilder extends g6.wd {
    public final List<String> testDevices = d;
}
