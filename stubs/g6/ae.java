// Stand-in for the ads SDK: a native ad's media content.
package g6;

import com.google.android.gms.ads.g_2;

public class ae {
    private final g_2 videoController = new g_2();

    public g_2 a() {
        return videoController;
    }
}
