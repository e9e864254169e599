// Stand-in for the ads SDK: MobileAds under another name.
package sdk;

import android.content.Context;

import initialization.InitCompleteListener;
import initialization.InitStatus;

public class AdsSdk extends g5.MobileAds {
    /** Initialises the SDK; with nothing to start it completes at once. */
    public static void initialize(Context context, InitCompleteListener listener) {
        if (listener != null) {
            listener.onInitComplete(new InitStatus());
        }
    }
}
