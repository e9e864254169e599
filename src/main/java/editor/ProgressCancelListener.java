package editor;

import android.content.DialogInterface;

import com.daltenix.video.Activity.SongEditActivity;

/**
 * Cancelling the loading dialog stops the reading of the song (SoundFileCallback then answers false).
 */
public class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private final SongEditActivity activity;

    public ProgressCancelListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.isLoading = false;
    }
}
