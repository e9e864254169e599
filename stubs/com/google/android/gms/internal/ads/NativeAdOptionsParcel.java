// Stand-in for the ads SDK: native ad options as sent with a native request.
package com.google.android.gms.internal.ads;

public class NativeAdOptionsParcel {
    public final int version;
    public final VideoOptionsParcel videoOptions;

    public NativeAdOptionsParcel(int version, boolean returnUrlsForImageAssets, int imageOrientation, boolean requestMultipleImages,
            int adChoicesPlacement, VideoOptionsParcel videoOptions, boolean customMuteThisAd, int mediaAspectRatio) {
        this.version = version;
        this.videoOptions = videoOptions;
    }
}
