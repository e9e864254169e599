package callbacks;

import com.daltenix.video.Activity.LauncherActivity;

/**
 * Video events of the home screen's native ad. The ad stays in place whatever its video does, so
 * no event needs handling; the constructor argument is not stored.
 */
public class AdsLoadListener extends com.google.android.gms.ads.g_2.a_2 {
    public AdsLoadListener(LauncherActivity activity) {}
}
