package app.preview;

import com.daltenix.magic.activity.Maker1;

/**
 * Discards every callback; the constructor argument is never stored.
 */
public class NoOpAdListener implements l5.c_2 {
  public NoOpAdListener(Maker1 maker1) {}

  @Override
  public void a(l5.b_2 status) {}
}
