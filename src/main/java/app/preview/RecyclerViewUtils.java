package app.preview;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewUtils {
  /**
   * Replaces whatever item animator the list had with a fresh DefaultItemAnimator.
   */
  public static void disableAnimator(RecyclerView recyclerView) {
    recyclerView.setItemAnimator(new DefaultItemAnimator());
  }
}
