/*
 * Video lifecycle callback that ignores its Maker1 argument and does nothing when the video ends.
 */
package app.preview;

import com.google.android.gms.ads.VideoController;
import com.daltenix.magic.activity.Maker1;

public class NoOpAdCallback extends VideoController.VideoLifecycleCallbacks {
  public NoOpAdCallback(Maker1 maker1) {}

  @Override
  public void onVideoEnd() {}
}
