// Stand-in for the ads SDK: initialisation and the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class MobileAds {
    public static RequestConfiguration requestConfiguration = new RequestConfiguration(-1, -1, null, new ArrayList<>());

    /** Initialises the SDK; with nothing to start it completes at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }

    /** Sets the configuration every later request uses. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
