// Stand-in for the ads SDK: the builder of an ad request.
package g6;

import java.util.ArrayList;
import java.util.List;

public class wd {
    /** Test device ids. */
    public final List<String> d = new ArrayList<>();
}
