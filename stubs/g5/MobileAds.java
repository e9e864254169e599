// Stand-in for the ads SDK: initialisation and the global request configuration.
package g5;

import android.content.Context;

import java.util.ArrayList;

public class MobileAds {
    public static l_2 requestConfiguration = new l_2(-1, -1, null, new ArrayList<>());

    /** Initialises the SDK; with nothing to start it completes at once. */
    public static void a(Context context, l5.c_2 listener) {
        if (listener != null) {
            listener.a(new l5.b_2());
        }
    }

    /** Sets the configuration every later request uses. */
    public static void b(l_2 configuration) {
        requestConfiguration = configuration;
    }
}
