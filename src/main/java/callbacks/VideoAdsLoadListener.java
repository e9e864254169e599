package callbacks;

import com.daltenix.video.Activity.VideoAlbumActivity;

/**
 * Video events of the native ad of My creations. The ad stays in place whatever its video does, so
 * no event needs handling; the constructor argument is not stored.
 */
public class VideoAdsLoadListener extends com.google.android.gms.ads.g_2.a_2 {
    public VideoAdsLoadListener(VideoAlbumActivity activity) {}
}
