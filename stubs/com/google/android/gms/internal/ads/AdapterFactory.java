// Stand-in for the ads SDK: the factory of mediation adapters (the stand-in mediates nothing).
package com.google.android.gms.internal.ads;

public class AdapterFactory {
}
