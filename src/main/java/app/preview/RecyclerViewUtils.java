package app.preview;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewUtils {
  /**
   * Removes the list's item animator, so changes show without animation.
   */
  public static void disableAnimator(RecyclerView recyclerView) {
    recyclerView.setItemAnimator(null);
  }
}
