// Stand-in for the ads SDK: the native ad loader and its builder.
package g5;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.LoadAdError;

public class c_2 {
    public final a_2 builder;

    public c_2(a_2 builder) {
        this.builder = builder;
    }

    /** Loads an ad: no ad is served, so the ad listener gets the failure. */
    public void a(g6.xd request) {
        if (builder.adListener != null) {
            builder.adListener.c(LoadAdError.noFill());
        }
    }

    public static class a_2 {
        public final Context context;
        public final String adUnitId;
        /** Takes the native ad options. */
        public final Options b = new Options();
        public t5.b_2.c_2 nativeAdListener;
        public g5.a_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /** Sets the listener that gets each loaded native ad. */
        public a_2 b(t5.b_2.c_2 listener) {
            nativeAdListener = listener;
            return this;
        }

        /** Sets the listener of the loader's events. */
        public a_2 c(g5.a_2 listener) {
            adListener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }

        public static class Options {
            public g6.jg nativeAdOptions;

            public void q3(g6.jg options) throws RemoteException {
                nativeAdOptions = options;
            }
        }
    }
}
