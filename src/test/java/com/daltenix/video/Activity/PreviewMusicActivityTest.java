/*
 * Runs the photo-to-video pipeline from end to end and inspects real output with the ffmpeg and
 * ffprobe command-line tools, which must be on the PATH. openPreview writes solid-colour 480x720
 * JPEGs into the application's selected items, passes the edit screen's done action and waits for
 * the preview to play. pickMusic writes a real sine-wave song. render starts ImageCreatorService
 * by hand and returns the saving screen's intent, and played waits for that screen to hand the
 * finished MP4 to the player and for MediaStore to list it. openPreview must run first in each
 * test, because it sets app and dir, which pickMusic and the frame checks use.
 */
package com.daltenix.video.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bellaren.photo.video.maker.mitvaapps.R;

import com.daltenix.video.MyApplication;
import com.daltenix.video.Service.ImageCreatorService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import host.Host;
import model.MediaItem;
import model.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PreviewMusicActivityTest {
    MyApplication app;
    File dir;

    static void until(BooleanSupplier done) throws Exception {
        // Polls every 20 ms, running posted main-looper work each time, and fails once 120 s of
        // real time have passed.
        for (long end = System.currentTimeMillis() + 120000; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static String run(String... cmd) throws Exception {
        // stderr is merged into stdout and read fully before waitFor, so a full pipe cannot stall
        // the process. The output becomes the message if the exit code is not 0.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    static String probe(String mp4) throws Exception {
        // default=nw=1 prints bare key=value lines, such as codec_type=audio, r_frame_rate=30/1
        // and duration=2.000000, which the callers search as text.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,r_frame_rate:format=duration",
                "-of", "default=nw=1", mp4);
    }

    static double seconds(String probe) {
        // The DOTALL pattern keeps only the number after "duration=", so "duration=2.000000"
        // parses to 2.0. If there is no match, the whole text is left and parseDouble throws.
        return Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }

    static byte[] pixel(String mp4, int x, int y) throws Exception {
        // Decodes one frame at 0.5 s, crops it to the single pixel at (x, y) in rgb24 and writes
        // the raw bytes to stdout. The result is three bytes ordered red, green, blue, with errors
        // shown on the test's stderr.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "0.5", "-i", mp4, "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] rgb = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return rgb;
    }

    PreviewMusicActivity openPreview(int... colors) throws Exception {
        app = (MyApplication) Host.start();
        dir = app.getCacheDir();
        for (int c : colors) {
            Bitmap b = Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888);
            b.eraseColor(c);
            MediaItem m = new MediaItem();
            // Naming each file by the current list size gives 0.jpg, 1.jpg and so on, so no photo
            // overwrites another.
            m.path = new File(dir, app.selectedItems.size() + ".jpg").getPath();
            try (FileOutputStream out = new FileOutputStream(m.path)) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            app.selectedItems.add(m);
        }
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        Intent next = shadowOf(edit).getNextStartedActivity();
        PreviewMusicActivity a = Robolectric.buildActivity(PreviewMusicActivity.class, next).setup().get();
        // The preview counts as ready only when every photo is loaded and the player is running.
        until(() -> a.photos.size() == colors.length && !a.previewPlayer.isPaused);
        return a;
    }

    void pickMusic(long ms) throws Exception {
        SongInfo s = new SongInfo();
        s.path = new File(dir, "song.mp3").getPath();
        // The file is always a 2 s, 440 Hz stereo tone.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-ac", "2", s.path);
        // The recorded duration is the argument, not the file's real length; the last test passes
        // 0.
        s.duration = ms;
        app.setSelectedSong(s);
    }

    static void tap(RecyclerView rv, int position, int id) {
        // Measuring and laying out at 2000x800 makes the RecyclerView create view holders, without
        // which findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 800);
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? v : v.findViewById(id)).performClick();
    }

    Intent render(PreviewMusicActivity a) {
        a.findViewById(R.id.previewSave).performClick();
        // Robolectric does not run started services on its own, so the service queued by the save
        // click is created and given one start command here.
        Robolectric.buildService(ImageCreatorService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return shadowOf(a).getNextStartedActivity();
    }

    VideoScreenShowDwn startSave(PreviewMusicActivity a, boolean shown) {
        org.robolectric.android.controller.ActivityController<VideoScreenShowDwn> c =
                Robolectric.buildActivity(VideoScreenShowDwn.class, render(a));
        // setup creates, starts and resumes the saving screen; create alone leaves it only
        // created.
        return (shown ? c.setup() : c.create()).get();
    }

    static String played(VideoScreenShowDwn v) throws Exception {
        until(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent play = shadowOf(v).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player is started only after progress reads "100 %".
        assertEquals("100 %", v.txtPercentage.getText().toString());
        String mp4 = play.getStringExtra(Intent.EXTRA_TEXT);
        until(() -> {
            // Saving is complete only once MediaStore has a row whose _data is the video path.
            try (Cursor row = v.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] {mp4}, null)) {
                return row.moveToFirst();
            }
        });
        return mp4;
    }

    static int audioCopies(PreviewMusicActivity a) throws Exception {
        // Counts one line per entry in the audio list that the save writes to the temp directory.
        return Files.readAllLines(new File(FileUtils.getTempDir(a), "audio.txt").toPath()).size();
    }

    @Test // preview from arrange, transition, seconds, sheet pauses, save without then with a frame
    public void previewSavesVideoOfPhotosTimesSecondsMinusOneThenWithFrame() throws Exception {
        PreviewMusicActivity a = openPreview(Color.BLUE, Color.GREEN, Color.BLUE);
        // The old list is kept so that a new photos object shows the preview reloaded after the
        // transition change.
        Object loaded = a.photos;
        tap(a.findViewById(R.id.previewItems), 1, 0);
        until(() -> app.selectedItem == ImageCreatorService.Transition.SLIDE && a.photos != loaded && !a.previewPlayer.isPaused);
        tap(a.findViewById(R.id.previewDurations), 0, 0);
        // The first duration chip sets one second per image.
        assertEquals(1f, app.secondsPerImage, 0f);
        BottomSheetBehavior.from(a.findViewById(R.id.previewSheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
        until(() -> a.previewPlayer.isPaused);

        a.findViewById(R.id.previewSave).performClick();
        assertEquals(SongEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Saving with no song chosen opens the song screen and starts no rendering.
        assertNull(shadowOf(app).getNextStartedService());
        pickMusic(2000);
        String plain = played(startSave(a, true));
        assertEquals(2, audioCopies(a));
        String p = probe(plain);
        assertTrue(plain.startsWith(FileUtils.cacheDir.getPath()) && p.contains("codec_type=audio") && p.contains("r_frame_rate=30/1"));
        // Three photos at 1 s each give 3 - 1 = 2 s, matching the test name.
        assertEquals(2.0, seconds(p), 0.1);
        // Byte 2 is blue, and the first photo is blue.
        assertTrue((pixel(plain, 5, 5)[2] & 0xff) > 180);
        // Frame 24 lies inside the first photo's 30 frames, yet its right edge is already green
        // with the slide bringing in the next photo.
        int slid = BitmapFactory.decodeFile(app.framePaths.get(24)).getPixel(470, 360);
        assertTrue(Color.green(slid) > 220 && Color.blue(slid) < 40);

        // Picking the first frame writes the frame file at the video's 480x720 size.
        tap(a.findViewById(R.id.previewFrames), 0, R.id.itemView);
        assertEquals(R.drawable.ganesh_frame1, app.frameResId);
        Bitmap frame = BitmapFactory.decodeFile(FileUtils.getFrameFile(a).getPath());
        assertEquals(480, frame.getWidth());
        assertEquals(720, frame.getHeight());
        tap(a.findViewById(R.id.previewDurations), 2, 0);
        Thread.sleep(1000);
        String framed = played(startSave(a, true));
        assertEquals(4, audioCopies(a));
        p = probe(framed);
        assertTrue(p.contains("codec_type=audio") && p.contains("r_frame_rate=15/1"));
        // The third duration chip gives 3 x 2 - 1 = 5 s, and the frame rate drops to 15.
        assertEquals(5.0, seconds(p), 0.1);
        byte[] corner = pixel(framed, 5, 5);
        // The corner, blue without a frame, now reads strongly red, so the frame is drawn over the
        // photo.
        assertTrue((corner[0] & 0xff) > 180 && (corner[2] & 0xff) < 120);
    }

    @Test // ImageCreatorService: 30 frames a photo in order, the transition ends on the next photo; redrawn after Edit removes one
    public void framesAreThirtyPerPhotoInOrderAndRedrawnAfterRemoval() throws Exception {
        PreviewMusicActivity a = openPreview(Color.RED, Color.GREEN, Color.BLUE);
        pickMusic(2000);
        render(a);
        // Frame paths are listed before drawing ends: 3 photos x 30 = 90.
        assertEquals(90, app.framePaths.size());
        // The list must already be in the same order as its sorted names.
        assertEquals(app.framePaths.stream().sorted().collect(java.util.stream.Collectors.toList()), app.framePaths);
        // Frames are decoded only after the service reports it is finished.
        until(() -> ImageCreatorService.isFinished);
        assertColors(0xff0000, 0, 19);
        // 0x808000 is halfway from red to green, so frame 24 is mid-transition.
        assertColors(0x808000, 24);
        assertColors(0x00ff00, 29, 30, 49);
        assertColors(0x0000ff, 59, 60, 89);

        a.findViewById(R.id.previewEdit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        ImageEditActivity e = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        tap(e.mSwapRecycler, 1, R.id.deleteImg);
        shadowOf(e).clickMenuItem(R.id.menu_done);
        assertTrue(e.isFinishing());
        // The edit screen's result is handed back by hand, as the system would deliver it.
        shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), null);
        until(() -> a.photos.size() == 2 && !a.previewPlayer.isPaused);
        render(a);
        // Rendering clears the removal flag.
        assertFalse(MyApplication.isImageRemoved);
        assertEquals(60, app.framePaths.size());
        until(() -> ImageCreatorService.isFinished);
        assertColors(0xff0000, 19);
        assertColors(0x0000ff, 29, 30, 59);
    }

    void assertColors(int rgb, int... frames) {
        for (int f : frames) {
            int c = BitmapFactory.decodeFile(app.framePaths.get(f)).getPixel(240, 360);
            // Each 8-bit channel is compared with a tolerance of 12 to absorb JPEG error. For
            // example, 0x808000 expects red 128, green 128 and blue 0.
            for (int shift = 0; shift < 24; shift += 8)
                assertEquals("frame " + f, (rgb >> shift) & 0xff, (c >> shift) & 0xff, 12);
        }
    }

    @Test // a save whose music is gone ends on a message instead of waiting
    public void aFailedSaveClosesTheSavingScreenWithAMessage() throws Exception {
        PreviewMusicActivity a = openPreview(Color.RED);
        pickMusic(2000);
        // Deleting the song file makes encoding fail partway through the save.
        new File(app.selectedMusic.path).delete();
        VideoScreenShowDwn v = startSave(a, true);
        until(v::isFinishing);
        assertEquals("Video could not be saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(v).getNextStartedActivity());
        // Waiting for the service to finish keeps its work from running on into the next test.
        until(() -> ImageCreatorService.isFinished);
    }

    @Test // the music list's cap at 102 copies; the third command form (no music) writes a silent video
    public void musicCopiesStopAtCapAndNoMusicFormWritesSilentVideo() throws Exception {
        PreviewMusicActivity a = openPreview(Color.RED, Color.GREEN);
        pickMusic(0);
        // Only created, the saving screen has started rendering but is not yet shown.
        VideoScreenShowDwn v = startSave(a, false);
        // Music is cleared only after the save has started, so the audio list is already written
        // while encoding later finds no song.
        app.selectedMusic = null;
        assertEquals(102, audioCopies(a));
        String p = probe(played(v));
        assertFalse(p.contains("codec_type=audio"));
        assertTrue(p.contains("r_frame_rate=30/1"));
        assertEquals(4.0, seconds(p), 0.1);
    }
}
