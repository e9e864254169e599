package callbacks;

import com.daltenix.video.Activity.ImageEditActivity;

/**
 * Video events of the native ad of the arrange screen. The ad stays in place whatever its video
 * does, so no event needs handling; the constructor argument is not stored.
 */
public class NativeVideoCallback extends com.google.android.gms.ads.g_2.a_2 {
    public NativeVideoCallback(ImageEditActivity activity) {}
}
