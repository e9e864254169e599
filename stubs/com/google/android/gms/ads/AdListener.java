// Stand-in for the ads SDK: the listener of an ad loader's events.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The load failed. */
    public void onAdFailedToLoad(LoadAdError error) {}
}
