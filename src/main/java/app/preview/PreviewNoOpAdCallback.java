package app.preview;

import com.daltenix.magic.activity.Preview;

/**
 * Overrides a() with an empty body; the constructor argument is never stored.
 */
public class PreviewNoOpAdCallback extends com.google.android.gms.ads.g_2.a_2 {
  public PreviewNoOpAdCallback(Preview preview) {}

  @Override
  public void a() {}
}
