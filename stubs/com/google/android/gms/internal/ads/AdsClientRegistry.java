// Stand-in for the ads SDK: holds the ads service client.
package com.google.android.gms.internal.ads;

public class AdsClientRegistry {
    public static final AdsClientRegistry INSTANCE = new AdsClientRegistry();

    public final AdsApiBroker apiBroker = new AdsApiBroker();
}
