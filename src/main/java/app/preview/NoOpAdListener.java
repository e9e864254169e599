/*
 * Mobile Ads initialization listener that ignores its Maker1 argument and takes no action when
 * initialization completes.
 */
package app.preview;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.daltenix.magic.activity.Maker1;

public class NoOpAdListener implements OnInitializationCompleteListener {
  public NoOpAdListener(Maker1 maker1) {}

  @Override
  public void onInitializationComplete(InitializationStatus status) {}
}
