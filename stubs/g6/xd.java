// Stand-in for the ads SDK: an ad request.
package g6;

import java.util.ArrayList;
import java.util.List;

public class xd {
    public final List<String> testDevices;

    public xd(wd builder) {
        this.testDevices = new ArrayList<>(builder.d);
    }
}
