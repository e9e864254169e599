package editor;

import android.content.DialogInterface;

import com.daltenix.video.Activity.SongEditActivity;

/**
 * OK of the music screen's error dialog: closes the screen (its result is already RESULT_CANCELED).
 */
public class ErrorOkListener implements DialogInterface.OnClickListener {
    private final SongEditActivity activity;

    public ErrorOkListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
