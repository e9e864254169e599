// Stand-in for the ads SDK: the client side of the ads service, through which ad managers are made.
package com.google.android.gms.internal.ads;

public class AdsApiBroker {
}
