/*
 * Drives the song cutter screen under Robolectric with real MP3 tones made by ffmpeg. The helpers
 * scan each tone into the media index, give it an 8000 ms entry in the shadow media player, and
 * open the editor from the preview screen, waiting on the main looper until the sound is loaded.
 * The tests then cover picking another song, dragging markers, key and typed edits, scroll
 * clamping and flings, pixel and time conversions, playback limits, and the outcome of a save,
 * which is checked with ffprobe on the cut file.
 */
package com.daltenix.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import bellaren.photo.video.maker.mitvaapps.R;

import com.android.providers.media.MediaProvider;
import com.daltenix.video.MyApplication;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import model.SongInfo;
import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SongEditActivityTest {
    /**
     * Merges stderr into stdout so a failing tool's messages become the assertion message for a
     * non-zero exit code; all output is read before waitFor so the child never blocks on a full
     * pipe.
     */
    public static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** An MP3 of a 440 Hz tone made by ffmpeg; extra arguments go before the output name. */
    public static File mp3(File dir, String name, int seconds, String... args) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // The lavfi sine source fixes only the length, and -y overwrites an earlier file of the
        // same name; extra arguments such as -metadata tags must sit after the input and before
        // the output path, which is why they are appended here and the path is added last.
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds));
        cmd.addAll(Arrays.asList(args));
        cmd.add(f.getPath());
        run(cmd.toArray(new String[0]));
        return f;
    }

    /**
     * Up to 500 rounds, each advancing the paused main looper by 10 ms and sleeping 10 ms of real
     * time so work on other threads can progress, giving roughly 5 s of real time at most; the
     * final assert fails the test if the condition never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static SongEditActivity open(Application app, File... songs) throws Exception {
        for (File f : songs) {
            // Each file is both indexed, so the preview screen can find it, and registered with
            // ShadowMediaPlayer, which has no decoder and otherwise holds no media info for that
            // path.
            MediaProvider.scanFile(app, f.getPath());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        }
        PreviewMusicActivity preview = Robolectric.buildActivity(PreviewMusicActivity.class).setup().get();
        // The editor is reached as a user would reach it: the previewMusic click on the preview
        // screen starts an intent, which then builds SongEditActivity.
        preview.findViewById(R.id.previewMusic).performClick();
        SongEditActivity s = Robolectric.buildActivity(SongEditActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // Loading happens in the background, so this waits for both the loaded flag and the player
        // before the editor is returned.
        waitFor(() -> s.soundLoaded && s.player != null);
        return s;
    }

    static SongEditActivity openOne() throws Exception {
        Application app = Host.start();
        return open(app, mp3(app.getExternalFilesDir("Music"), "c.mp3", 8));
    }

    static void touch(View v, int action, float x) {
        // Only x varies across these tests; y is fixed at 10 and both timestamps are 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void picksDragsTypesAndSavesTheCut() throws Exception {
        Application app = Host.start();
        File dir = app.getExternalFilesDir("Music");
        File a = mp3(dir, "a.mp3", 4, "-metadata", "title=Alpha");
        File b = mp3(dir, "b.mp3", 8, "-metadata", "artist=Ann", "-metadata", "title=Beta");
        // b is passed first, yet the editor opens on a (title Alpha) and lists b.mp3 at position
        // 1.
        SongEditActivity s = open(app, b, a);
        assertEquals("Alpha", s.getTitle().toString());
        assertEquals(2, s.songAdapter.getItemCount());
        // A row's view holder exists only after layout, so this waits for it before reading the
        // row.
        waitFor(() -> s.songList.findViewHolderForAdapterPosition(1) != null);
        CheckBox row = s.songList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tuneName);
        assertEquals("b.mp3", row.getText().toString());
        row.performClick();
        // Clicking b's row loads it; a maxPos above 300 marks the longer waveform as ready, the
        // title takes the form artist - title once an artist tag is present, and maxPos maps to
        // 8.0 s, the whole file.
        waitFor(() -> s.soundLoaded && s.maxPos > 300);
        assertEquals("Ann - Beta", s.getTitle().toString());
        assertEquals(8.0, s.waveform.pixelsToSeconds(s.maxPos), 0.1);

        // The start marker is dragged 40 px right and the end marker 50 px left, so endPos lands
        // at maxPos - 50.
        touch(s.startMarker, MotionEvent.ACTION_DOWN, 100);
        touch(s.startMarker, MotionEvent.ACTION_MOVE, 140);
        touch(s.startMarker, MotionEvent.ACTION_UP, 140);
        touch(s.endMarker, MotionEvent.ACTION_DOWN, 300);
        touch(s.endMarker, MotionEvent.ACTION_MOVE, 250);
        touch(s.endMarker, MotionEvent.ACTION_UP, 250);
        assertEquals(s.maxPos - 50, s.endPos);
        s.startMarker.requestFocus();
        // A right-arrow key on the focused start marker moves it one pixel: 40 from the drag plus
        // 1 gives 41.
        s.startMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(41, s.startPos);
        s.endText.requestFocus();
        // Typing 5 seconds into the focused end field sets endPos to 191 px, making the selection
        // 41 to 191.
        s.endText.setText("5");
        assertEquals(191, s.endPos);

        // The save finishes the activity asynchronously, so the test waits for isFinishing before
        // it reads the result code and the cut file.
        shadowOf(s).clickMenuItem(R.id.menu_done);
        waitFor(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        File out = new File(FileUtils.cacheDir(s), "temp.mp3");
        // -count_packets makes ffprobe read every packet, and -of default=nw=1 prints bare
        // key=value lines, so plain substring checks work on the output.
        String probe = run("/usr/bin/ffprobe", "-v", "error", "-count_packets", "-show_entries",
                "format=format_name,duration:stream=nb_read_packets", "-of", "default=nw=1", out.getPath());
        // The cut of the 41 to 191 px selection holds 150 packets and probes at about 3.91 s,
        // while the selected music records it as 4000 ms under the cut file's path.
        assertTrue(probe, probe.contains("nb_read_packets=150") && probe.contains("format_name=mp3"));
        assertTrue(probe, probe.contains("duration=3.91"));
        SongInfo music = MyApplication.instance.selectedMusic;
        assertEquals(out.getAbsolutePath(), music.path);
        assertEquals(4000, music.duration);
    }

    @Test
    public void scrollingClampsEasesAndFlings() throws Exception {
        SongEditActivity s = openOne();
        int max = s.maxPos;
        // With viewWidth forced to 100, scroll targets are clamped to the range 0 to maxPos - 50,
        // as the next two asserts show for -20 and maxPos.
        s.viewWidth = 100;
        s.setScrollTarget(-20);
        assertEquals(0, s.targetOffset);
        s.setScrollTarget(max);
        assertEquals(max - 50, s.targetOffset);
        // Each row is {scrollOffset, targetOffset, offset after one updateDisplay}: a gap of 55
        // moves 5 px, a gap of 7 moves 1 px in either direction, and equal values stay put.
        int[][] steps = {{0, 55, 5}, {48, 55, 49}, {100, 45, 95}, {100, 93, 99}, {7, 7, 7}};
        for (int[] step : steps) {
            s.scrollOffset = step[0];
            s.targetOffset = step[1];
            s.updateDisplay();
            assertEquals(step[2], s.scrollOffset);
        }
        s.scrollOffset = 0;
        // A fling of -400 sets flingVelocity to 320 and moves the offset 13 px at once; a later
        // updateDisplay with a huge velocity stops at maxPos - 50 and clears the velocity.
        s.waveformFling(-400);
        assertEquals(13, s.scrollOffset);
        assertEquals(320, s.flingVelocity);
        s.flingVelocity = 9000;
        s.updateDisplay();
        assertEquals(max - 50, s.scrollOffset);
        assertEquals(0, s.flingVelocity);
        s.waveformFling(9000);
        // A fling in the other direction is clamped at 0.
        assertEquals(0, s.scrollOffset);

        // While the waveform is being touched, setScrollTarget leaves targetOffset at 0, and touch
        // moves clamp the offset to 0 through maxPos, not maxPos - 50.
        s.waveformTouchStart(50);
        s.setScrollTarget(70);
        assertEquals(0, s.targetOffset);
        s.waveformTouchMove(-9000);
        assertEquals(max, s.scrollOffset);
        s.waveformTouchMove(9000);
        assertEquals(0, s.scrollOffset);

        // Marker drags clamp to 0 through maxPos; once start sits at maxPos, dragging the end far
        // left still leaves it at maxPos, so the end is kept at or after the start.
        touch(s.endMarker, MotionEvent.ACTION_DOWN, 0);
        touch(s.endMarker, MotionEvent.ACTION_MOVE, 50);
        assertEquals(max, s.endPos);
        touch(s.startMarker, MotionEvent.ACTION_DOWN, 0);
        touch(s.startMarker, MotionEvent.ACTION_MOVE, 9000);
        assertEquals(max, s.startPos);
        touch(s.endMarker, MotionEvent.ACTION_MOVE, -9000);
        assertEquals(max, s.endPos);
        touch(s.startMarker, MotionEvent.ACTION_MOVE, -20000);
        assertEquals(0, s.startPos);
    }

    @Test
    public void timesRoundAndConvert() throws Exception {
        SongEditActivity s = openOne();
        // formatTime prints seconds with two decimals, so 153 px shows as 4.00; every pixel up to
        // maxPos must come back unchanged through both the seconds and the milliseconds
        // conversions.
        assertEquals("4.00", s.formatTime(153));
        for (int p = 0; p <= s.maxPos; p++) {
            double sec = s.waveform.pixelsToSeconds(p);
            assertEquals(String.format(Locale.US, "%.2f", sec), s.formatTime(p));
            assertEquals(p, s.waveform.secondsToPixels(sec));
            assertEquals(p, s.waveform.millisecsToPixels(s.waveform.pixelsToMillisecs(p)));
        }
        // These two values fix the rounding: 1.0 s gives 38 frames, and 38 px gives 993 ms.
        assertEquals(38, s.waveform.secondsToFrames(1.0));
        assertEquals(993, s.waveform.pixelsToMillisecs(38));
    }

    @Test
    public void playsTheSelectionWithinItsEnds() throws Exception {
        Application app = Host.start();
        SongEditActivity s = open(app, mp3(app.getExternalFilesDir("Music"), "d.mp3", 12));
        // as a device's player: the selected bytes are a source as long as the selection
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(s.playEnd - s.playStart, 0));
        // Selection from 2.5 s to 8.0 s; with the provider above, the player's source lasts
        // playEnd - playStart ms.
        s.startPos = s.waveform.secondsToPixels(2.5);
        s.endPos = s.waveform.secondsToPixels(8.0);
        s.playButton.performClick();
        assertTrue(s.playing && s.player.isPlaying());
        // seekBase equals playStart once playback has begun.
        assertEquals(s.playStart, s.seekBase);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View rewind = s.findViewById(R.id.ibTune1);
        View forward = s.findViewById(R.id.ibTune3);
        // Rewind sets the source position to 0 and the first forward to 5000 ms; a second forward
        // asks for a seek to the source's end, still pending in the shadow player, after which
        // playback stops within 100 ms and one updateDisplay.
        rewind.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, s.player.getCurrentPosition());
        forward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, s.player.getCurrentPosition());
        forward.performClick();
        assertEquals(s.playEnd - s.playStart, shadowOf(s.player).getPendingSeek());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        s.updateDisplay();
        assertFalse(s.playing || s.player.isPlaying());
    }

    @Test
    public void aTypedEndPastTheSongFailsTheSaveAndOkCloses() throws Exception {
        SongEditActivity s = openOne();
        s.endText.requestFocus();
        // 99 s lies past the 8-second song, so the save fails: the progress dialog closes and an
        // alert appears, whose OK finishes the activity with RESULT_CANCELED and leaves no
        // temp.mp3.
        s.endText.setText("99");
        shadowOf(s).clickMenuItem(R.id.menu_done);
        waitFor(() -> !s.progressDialog.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertFalse(new File(FileUtils.cacheDir(s), "temp.mp3").exists());
        // onDestroy must remove the pending update runnable from the handler.
        s.onDestroy();
        assertFalse(s.handler.hasCallbacks(s.updateRunnable));
    }
}
