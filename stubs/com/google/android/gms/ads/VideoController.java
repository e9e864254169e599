// Stand-in for the ads SDK: the video controller of a native ad's media.
package com.google.android.gms.ads;

public class VideoController {
    public VideoLifecycleCallbacks callbacks;

    /** Whether the media holds a video; the stand-in's media never does. */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Callbacks for the events of the ad's video. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
