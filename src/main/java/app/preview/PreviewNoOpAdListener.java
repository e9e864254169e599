/*
 * Mobile Ads initialization listener that ignores its Preview argument and does nothing once
 * initialization completes.
 */
package app.preview;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.daltenix.magic.activity.Preview;

public class PreviewNoOpAdListener implements OnInitializationCompleteListener {
  public PreviewNoOpAdListener(Preview preview) {}

  @Override
  public void onInitializationComplete(InitializationStatus status) {}
}
