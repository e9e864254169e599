// Stand-in for the ads SDK: the size of an app-open ad (the whole screen).
package com.google.android.gms.internal.ads;

public class AdSizeParcel {
    public final String format;

    public AdSizeParcel(String format) {
        this.format = format;
    }

    public static AdSizeParcel forAppOpen() {
        return new AdSizeParcel("app_open");
    }
}
