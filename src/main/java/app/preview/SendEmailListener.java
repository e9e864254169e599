/*
 * On click, opens a chooser for a feedback email whose subject joins the current song name and the
 * Preview's defaultCategory, which the check listeners set, then cancels the music dialog. The
 * dialog is cancelled whether the chooser opened or the toast was shown.
 */
package app.preview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.daltenix.magic.activity.Preview;

public class SendEmailListener implements View.OnClickListener {
  public final Preview preview;

  public SendEmailListener(Preview preview) {
    this.preview = preview;
  }

  @Override
  public void onClick(View view) {
    try {
      Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
      emailIntent.setType("text/plain");
      emailIntent.setData(Uri.parse("mailto:"));
      emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
      emailIntent.putExtra(
          Intent.EXTRA_SUBJECT, "Song Name: " + preview.app.songName + " : " + preview.defaultCategory);
      emailIntent.putExtra(Intent.EXTRA_TEXT, "Description : \n");
      preview.startActivity(Intent.createChooser(emailIntent, "Send email"));
    } catch (ActivityNotFoundException activityNotFoundException) {
      Toast.makeText(
              preview,
              "No email clients installed.",
              Toast.LENGTH_SHORT)
          .show();
    }
    preview.musicDialog.cancel();
  }
}
