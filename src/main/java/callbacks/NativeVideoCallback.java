package callbacks;

import com.google.android.gms.ads.VideoController;
import com.daltenix.video.Activity.ImageEditActivity;

/**
 * Video events of the native ad of the arrange screen. The ad stays in place whatever its video
 * does, so no event needs handling; the constructor argument is not stored.
 */
public class NativeVideoCallback extends VideoController.VideoLifecycleCallbacks {
    public NativeVideoCallback(ImageEditActivity activity) {}
}
