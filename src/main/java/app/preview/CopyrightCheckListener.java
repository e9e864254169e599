package app.preview;

import android.widget.CompoundButton;

import com.daltenix.magic.activity.Preview;

public class CopyrightCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final Preview preview;

  public CopyrightCheckListener(Preview preview) {
    this.preview = preview;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // Unchecking is ignored; the category keeps whatever the last checked box set.
    if (isChecked == true) {
      preview.defaultCategory = "Copyright";
    }
  }
}
