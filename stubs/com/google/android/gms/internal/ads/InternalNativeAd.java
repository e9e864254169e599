// Stand-in for the ads SDK: the native ad as the SDK makes it, with its icon.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class InternalNativeAd extends NativeAd {
    /** The icon, or null. */
    public Image icon;

    public static class Image {
        public Drawable drawable;
    }
}
