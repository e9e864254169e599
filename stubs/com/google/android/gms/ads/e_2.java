// Stand-in for the ads SDK: the error a failed load reports.
package com.google.android.gms.ads;

public class e_2 extends a_2 {
    public e_2(int code, String message, String domain) {
        super(code, message, domain);
    }
}
