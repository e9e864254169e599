// Stand-in for the ads SDK: its warning log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class AdsLog {
    public static final String TAG = "Ads";

    public static void log(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
