package app.preview;

import com.daltenix.magic.activity.Preview;

/**
 * Discards every callback; the constructor argument is never stored.
 */
public class PreviewNoOpAdListener implements l5.c_2 {
  public PreviewNoOpAdListener(Preview preview) {}

  @Override
  public void a(l5.b_2 status) {}
}
