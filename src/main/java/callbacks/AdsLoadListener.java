package callbacks;

import com.google.android.gms.ads.VideoController;
import com.daltenix.video.Activity.LauncherActivity;

/**
 * Video events of the home screen's native ad. The ad stays in place whatever its video does, so
 * no event needs handling; the constructor argument is not stored.
 */
public class AdsLoadListener extends VideoController.VideoLifecycleCallbacks {
    public AdsLoadListener(LauncherActivity activity) {}
}
