/*
 * Closes the Preview's musicDialog by cancelling it when the bound view is clicked.
 */
package app.preview;

import android.view.View;

import com.daltenix.magic.activity.Preview;

public class CancelClickListener implements View.OnClickListener {
  public final Preview preview;

  public CancelClickListener(Preview preview) {
    this.preview = preview;
  }

  @Override
  public void onClick(View view) {
    preview.musicDialog.cancel();
  }
}
