/*
 * Decodes the source file on its own thread through SoundFile.create, whose callback can stop it.
 * It then posts to the activity's handler to install the result. The path is captured at
 * construction, so a result for a song that is no longer the activity's source is dropped without
 * touching the dialog or any state.
 */
package editor;

import com.daltenix.video.Activity.SongEditActivity;

import audio.SoundFile;
import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Reads the song's frames with progress in the loading dialog, then gives the file to the waveform and
 * places the markers around the whole song.
 */
public class SoundFileLoaderThread extends Thread {
    private final SongEditActivity activity;
    private final SoundFileCallback callback;
    private final String path;

    public SoundFileLoaderThread(SongEditActivity activity, SoundFileCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.path = activity.sourceFile.getAbsolutePath();
    }

    @Override
    public void run() {
        SoundFile file = null;
        Exception error = null;
        try {
            file = SoundFile.create(path, callback);
        } catch (Exception e) {
            error = e;
        }
        final SoundFile soundFile = file;
        final Exception failure = error;
        activity.handler.post(new Runnable() {
            public void run() {
                // The result is also skipped once the screen is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()
                        || !path.equals(activity.sourceFile.getAbsolutePath())) {
                    return;
                }
                activity.isLoading = false;
                activity.progressDialog.dismiss();
                if (failure != null) {
                    activity.showError(failure, R.string.str_mplayer);
                    return;
                }
                if (soundFile == null) {
                    // Cancelled: the list stays, another song can be picked.
                    return;
                }
                activity.soundFile = soundFile;
                // Set before maxPos is read, because maxPos is the frame count that setSoundFile
                // stores.
                activity.waveform.setSoundFile(soundFile);
                activity.waveform.applyDensity(activity.density);
                activity.maxPos = activity.waveform.maxPos();
                activity.startPos = 0;
                // The markers start around the whole song, from 0 to the frame count, for example
                // 0..5000 for 5000 frames.
                activity.endPos = activity.maxPos;
                activity.scrollOffset = 0;
                activity.targetOffset = 0;
                activity.flingVelocity = 0;
                // -1 matches no marker position, since positions range over 0..maxPos.
                activity.lastDisplayedStart = -1;
                activity.lastDisplayedEnd = -1;
                activity.soundLoaded = true;
                activity.updateDisplay();
            }
        });
    }
}
