/*
 * Video lifecycle callback that ignores its Preview argument and does nothing when the video ends.
 */
package app.preview;

import com.google.android.gms.ads.VideoController;
import com.daltenix.magic.activity.Preview;

public class PreviewNoOpAdCallback extends VideoController.VideoLifecycleCallbacks {
  public PreviewNoOpAdCallback(Preview preview) {}

  @Override
  public void onVideoEnd() {}
}
