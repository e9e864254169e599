// Stand-in for the ads SDK: the load error under its plain name (the same error as e_2).
package com.google.android.gms.ads;

public class LoadAdError extends e_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * What every load of this stand-in ends with: no ad is served.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
