// Stand-in for the ads SDK: MobileAds under another name.
package ads;

import android.content.Context;

import initialization.InitStatus;
import initialization.InitializationListener;

public class AdsInitializer extends sdk.AdsSdk {
    /** Initialises the SDK; with nothing to start it completes at once. */
    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitStatus());
        }
    }

    public static void setRequestConfiguration(AdRequestConfig configuration) {
        b(configuration);
    }
}
