/*
 * When its checkbox becomes checked, sets the Preview's defaultCategory to "Sexual Content".
 * Unchecking leaves the value as it is, so the last box checked wins.
 */
package app.preview;

import android.widget.CompoundButton;

import com.daltenix.magic.activity.Preview;

public class SexualContentCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final Preview preview;

  public SexualContentCheckListener(Preview preview) {
    this.preview = preview;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    if (isChecked == true) {
      preview.defaultCategory = "Sexual Content";
    }
  }
}
