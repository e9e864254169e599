// Stand-in for the ads SDK: the status handed over when initialisation completes.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
