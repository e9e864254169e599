package callbacks;

import com.google.android.gms.ads.VideoController;
import com.daltenix.video.Activity.VideoAlbumActivity;

/**
 * Video events of the native ad of My creations. The ad stays in place whatever its video does, so
 * no event needs handling; the constructor argument is not stored.
 */
public class VideoAdsLoadListener extends VideoController.VideoLifecycleCallbacks {
    public VideoAdsLoadListener(VideoAlbumActivity activity) {}
}
