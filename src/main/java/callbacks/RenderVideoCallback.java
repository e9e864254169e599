package callbacks;

import com.google.android.gms.ads.VideoController;
import com.daltenix.video.Activity.VideoScreenShowDwn;

/**
 * Video events of the render screen's native ad. The ad stays in place whatever its video does, so
 * no event needs handling; the constructor argument is not stored.
 */
public class RenderVideoCallback extends VideoController.VideoLifecycleCallbacks {
    public RenderVideoCallback(VideoScreenShowDwn activity) {}
}
