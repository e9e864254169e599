package s7;

import com.daltenix.video.Activity.VideoScreenShowDwn;

/**
 * Video events of the render screen's native ad. The ad stays in place whatever its video does, so
 * no event needs handling; the constructor argument is not stored.
 */
public class u_2 extends com.google.android.gms.ads.g_2.a_2 {
    public u_2(VideoScreenShowDwn activity) {}
}
