// Stand-in for the ads SDK: the native ad loader and its builder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.NativeAdOptionsParcel;

public class AdLoader {
    public final Builder builder;

    public AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Loads an ad: no ad is served, so the ad listener gets the failure. */
    public void loadAd(AdRequest request) {
        if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(LoadAdError.noFill());
        }
    }

    public static class Builder {
        public final Context context;
        public final String adUnitId;
        /** Takes the native ad options. */
        public final Options options = new Options();
        public NativeAd.OnNativeAdLoadedListener nativeAdListener;
        public AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /** Sets the listener that gets each loaded native ad. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /** Sets the listener of the loader's events. */
        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }

        public static class Options {
            public NativeAdOptionsParcel nativeAdOptions;

            public void setNativeAdOptions(NativeAdOptionsParcel options) throws RemoteException {
                nativeAdOptions = options;
            }
        }
    }
}
