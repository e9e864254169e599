/*
 * Runs on its own thread and copies into a new file the byte range of the source file that the
 * selected frames cover. It then posts the outcome to the activity's handler, so the dialog and
 * the activity are touched only on that handler's thread. On failure the error is shown and the
 * screen stays open. On success the selected song is pointed at the new file, and the activity
 * finishes with RESULT_OK.
 */
package editor;

import android.app.Activity;

import com.daltenix.video.Activity.SongEditActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import bellaren.photo.video.maker.mitvaapps.R;
import model.SongInfo;

/**
 * Writes the selected frames (their bytes, unchanged) to the output file, then makes the selected song
 * that cut (its path, duration and name), which the application already holds as the video's music, and
 * returns to the preview.
 */
public class SaveAudioTask extends Thread {
    private final SongEditActivity activity;
    private final String outPath;
    private final int startFrame;
    private final int endFrame;
    private final int durationSeconds;
    private final String title;

    public SaveAudioTask(SongEditActivity activity, String outPath, int startFrame, int endFrame,
                         int durationSeconds, String title) {
        this.activity = activity;
        this.outPath = outPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.durationSeconds = durationSeconds;
        this.title = title;
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            int startByte = activity.soundFile.frameToByteOffset(startFrame);
            int endByte = activity.soundFile.frameToByteOffset(endFrame);
            // Rejects a negative offset and a reversed range; equal offsets pass and give an empty
            // file.
            if (startByte < 0 || endByte < startByte) {
                throw new IOException("Selection outside the file: frames " + startFrame + ".." + endFrame);
            }
            // The whole selection is held in memory at once and written in one call.
            byte[] buffer = new byte[endByte - startByte];
            try (RandomAccessFile in = new RandomAccessFile(activity.sourceFile, "r");
                 OutputStream out = new FileOutputStream(outPath)) {
                in.seek(startByte);
                in.readFully(buffer);
                out.write(buffer);
            }
        } catch (Exception e) {
            error = e;
        }
        // Copied into an effectively final local so the posted Runnable can read it.
        final Exception failure = error;
        activity.handler.post(new Runnable() {
            public void run() {
                activity.progressDialog.dismiss();
                if (failure != null) {
                    activity.showError(failure, R.string.str_error);
                    return;
                }
                SongInfo song = activity.selectedSong;
                song.path = outPath;
                // The duration is stored in milliseconds, widened to long: 30 seconds becomes
                // 30000.
                song.duration = durationSeconds * 1000L;
                song.displayName = title;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
