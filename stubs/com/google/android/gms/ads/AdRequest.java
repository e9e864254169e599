// Stand-in for the ads SDK: an ad request and its builder.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public final List<String> testDevices;

    public AdRequest(Builder builder) {
        this.testDevices = new ArrayList<>(builder.testDevices);
    }

    public static class Builder {
        /** Test device ids. */
        public final List<String> testDevices = new ArrayList<>();
    }
}
