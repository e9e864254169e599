/*
 * Prepares a player on a background thread, since prepare() blocks, for the path captured at
 * construction. It hands the player over on the handler's thread only if that path is still the
 * activity's source and the screen isn't closing. A player that fails that check is released
 * instead of kept.
 */
package editor;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.daltenix.video.Activity.SongEditActivity;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Prepares a MediaPlayer for the song being loaded and gives it to the activity in place of the
 * previous one.
 */
public class SoundFileReaderThread extends Thread {
    private final SongEditActivity activity;
    private final String path;

    public SoundFileReaderThread(SongEditActivity activity) {
        this.activity = activity;
        this.path = activity.sourceFile.getAbsolutePath();
    }

    @Override
    public void run() {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
        } catch (final Exception e) {
            // Released at once; the error is shown only if this is still the current song.
            player.release();
            activity.handler.post(new Runnable() {
                public void run() {
                    if (current()) {
                        activity.showError(e, R.string.str_mplayer);
                    }
                }
            });
            return;
        }
        activity.handler.post(new Runnable() {
            public void run() {
                if (!current()) {
                    player.release();
                    return;
                }
                if (activity.playing) {
                    // Playback is stopped before the swap, so the running player is not left
                    // playing.
                    activity.stopPlayback();
                }
                MediaPlayer old = activity.player;
                activity.player = player;
                if (old != null) {
                    // The old player is released only after the field points at the new one.
                    old.release();
                }
            }
        });
    }

    /** False once the screen is closing or another song has been picked meanwhile. */
    private boolean current() {
        return !activity.isFinishing() && !activity.isDestroyed()
                && path.equals(activity.sourceFile.getAbsolutePath());
    }
}
