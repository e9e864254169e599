package app.preview;

import com.daltenix.magic.activity.Maker1;

/**
 * Overrides a() with an empty body; the constructor argument is never stored.
 */
public class NoOpAdCallback extends com.google.android.gms.ads.g_2.a_2 {
  public NoOpAdCallback(Maker1 maker1) {}

  @Override
  public void a() {}
}
