package editor;

import android.app.ProgressDialog;

import com.daltenix.video.Activity.SongEditActivity;

import audio.SoundFile;

/**
 * Shows the reading's progress in the loading dialog (at most every 100 ms) and keeps it going while
 * the activity is still loading.
 */
public class SoundFileCallback implements SoundFile.ProgressListener {
    private final SongEditActivity activity;
    private long lastUpdate;

    public SoundFileCallback(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean reportProgress(final double fractionComplete) {
        long now = System.currentTimeMillis();
        if (now - lastUpdate >= 100) {
            lastUpdate = now;
            final ProgressDialog dialog = activity.progressDialog;
            activity.handler.post(new Runnable() {
                public void run() {
                    dialog.setProgress((int) (dialog.getMax() * fractionComplete));
                }
            });
        }
        return activity.isLoading;
    }
}
