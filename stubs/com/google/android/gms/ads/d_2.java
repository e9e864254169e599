// Stand-in for the ads SDK: the base of the banner views (an empty FrameLayout).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class d_2 extends FrameLayout {
    public boolean destroyed;
    public boolean paused;

    public d_2(Context context) {
        super(context);
    }

    /** Destroys the view: it drops its content and ignores later loads. */
    public void a() {
        destroyed = true;
        removeAllViews();
    }

    /** Pauses the view. */
    public void b() {
        paused = true;
    }

    /** Resumes the view. */
    public void c() {
        paused = false;
    }
}
