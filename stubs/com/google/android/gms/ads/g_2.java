// Stand-in for the ads SDK: the video controller of a native ad's media.
package com.google.android.gms.ads;

public class g_2 {
    public a_2 callbacks;

    /** Whether the media holds a video; the stand-in's media never does. */
    public boolean a() {
        return false;
    }

    /** Sets the callbacks for the video's events. */
    public void b(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    /** Callbacks for the events of the ad's video. */
    public abstract static class a_2 {
        /** The video has ended. */
        public void a() {}
    }
}
