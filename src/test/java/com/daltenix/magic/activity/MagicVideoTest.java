/*
 * Tests the Magic video flow from start to end under Robolectric: the home screen's button opens
 * the Theme1 template grid, a chosen template opens Preview, and Maker1 collects photos through
 * the picker and ActCropPhoto. The finished MP4 is checked with ffprobe and then looked up in the
 * media index. Static helpers build test photos, poll while idling the main looper, and compare
 * colors. Further tests cover the template shuffle, being offline, a failed download, and Maker1
 * surviving recreation and giving up on failure.
 */
package com.daltenix.magic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bellaren.photo.video.maker.mitvaapps.R;

import com.android.providers.media.MediaProvider;
import com.daltenix.magic.crop.ActCropPhoto;
import com.daltenix.video.Activity.LauncherActivity;
import com.daltenix.video.Activity.VideoPlayActivity;
import com.daltenix.video.MyApplication;

import core.support.SupportUtils;

import host.Host;

import util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MagicVideoTest {
    MyApplication app;

    /**
     * Polls got every 20 ms, idling the main looper each time so that posted work runs, until it
     * gives a value that is neither null nor false. It fails after two minutes and returns that
     * value, so it serves both as a wait and as a fetch.
     */
    public static <T> T until(Supplier<T> got) throws Exception {
        T t;
        for (long end = System.currentTimeMillis() + 120000; (t = got.get()) == null || Boolean.FALSE.equals(t); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        return t;
    }

    /** A w x h JPEG of red, blue and green thirds along its longer side. */
    public static File photo(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // For 1200x600 the longer side is x, and x * 3 / w is 0, 1 or 2: x 0..399 is red,
                // 400..799 blue and 800..1199 green.
                b.setPixel(x, y, colors[w > h ? x * 3 / w : y * 3 / h]);
            }
        }
        // Each call makes a new temp folder, so equal names never collide.
        File f = new File(Files.createTempDirectory("h16").toFile(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG blurs the color edges, which is why colors are compared with near rather than
            // exactly.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    /**
     * True when each of the blue, green and red bytes is within 40 of the wanted one; alpha, the
     * top byte, is not compared.
     */
    public static boolean near(int color, int want) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((color >> shift & 255) - (want >> shift & 255)) > 40) {
                return false;
            }
        }
        return true;
    }

    /** Theme1 as the home's Magic video button opens it, on line or off. */
    Theme1 theme(boolean online) {
        app = (MyApplication) Host.start();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Online means a connected Wi-Fi network; offline means no active network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.pics_magicvideo).performClick();
        // Theme1 is built from the very intent the button started.
        return Robolectric.buildActivity(Theme1.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Theme1 once its grid shows both thumbnails. */
    Theme1 filled() throws Exception {
        Theme1 t = theme(true);
        GridView grid = t.findViewById(R.id.magicGridView);
        // Waits until both template cells exist and the second cell's image is a loaded bitmap.
        until(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1).findViewById(R.id.itemImg)).getDrawable() instanceof BitmapDrawable);
        // Theme1.magicLayout, which stays visible in the offline test below, is hidden once the
        // grid has filled.
        assertEquals(View.GONE, Theme1.magicLayout.getVisibility());
        return t;
    }

    /** Taps the template named {@code name} in the grid and opens Preview with the intent sent. */
    Preview preview(String name) throws Exception {
        Theme1 t = filled();
        ((GridView) t.findViewById(R.id.magicGridView)).getChildAt(SupportUtils.filterNameList.indexOf(name)).findViewById(R.id.itemImg).performClick();
        return Robolectric.buildActivity(Preview.class, shadowOf(t).getNextStartedActivity()).setup().get();
    }

    Maker1 maker(Preview p) throws Exception {
        p.findViewById(R.id.previewCreate).performClick();
        // next polls until Preview has started Maker1.
        return Robolectric.buildActivity(Maker1.class, next(p)).setup().get();
    }

    static Intent next(Activity a) throws Exception {
        return until(() -> shadowOf(a).getNextStartedActivity());
    }

    /** Answers Maker1's picker with a new photo as the media index's URI; the crop screen it opens. */
    ActCropPhoto pick(Maker1 m, int i) throws Exception {
        // Maker1 asks for each photo with ACTION_PICK. The answer is a new 1200x600 photo added to
        // the media index and handed back as its content URI, after which Maker1 opens the crop
        // screen.
        Intent pick = next(m);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(MediaProvider.scanFile(app, photo("p" + i, 1200, 600).getPath())));
        return Robolectric.buildActivity(ActCropPhoto.class, next(m)).setup().get();
    }

    /** Ends the crop screen with done or back and hands its result to Maker1; the crop written or null. */
    static Bitmap crop(Maker1 m, ActCropPhoto c, boolean done) throws Exception {
        (done ? c.doneButton : c.backButton).performClick();
        // Waits until the crop screen has finished before its result is read.
        until(c::isFinishing);
        Intent back = shadowOf(c).getResultIntent();
        // Delivers the crop's result code and intent to Maker1 as the system would; c.getIntent()
        // is the request the crop screen was started with.
        shadowOf(m).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), back);
        // On done, the path of the written crop is in the cropUrl extra.
        return done ? BitmapFactory.decodeFile(back.getStringExtra("cropUrl")) : null;
    }

    @Test
    public void templateFromGridBecomesVideoInPlayer() throws Exception {
        Preview p = preview("rakhi1");
        // Preview shows the song name of the chosen template.
        assertEquals("Song: Rakhi Tone One", ((TextView) p.findViewById(R.id.previewSong)).getText().toString());
        assertEquals(SupportUtils.videoLinkList.get(SupportUtils.filterNameList.indexOf("rakhi1")),
                shadowOf(p.videoView).getVideoURIString());
        p.findViewById(R.id.previewReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each button label of the report dialog fits on one line.
        assertEquals(1, ((TextView) p.musicDialog.findViewById(R.id.reportCancel)).getLineCount());
        assertEquals(1, ((TextView) p.musicDialog.findViewById(R.id.reportSend)).getLineCount());
        p.musicDialog.findViewById(R.id.reportCopyright).performClick();
        p.musicDialog.findViewById(R.id.reportSend).performClick();
        // Send starts an intent that wraps a mailto intent whose subject names the song and the
        // chosen reason, and the dialog closes.
        Intent mail = next(p).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Song Name: Rakhi Tone One : Copyright", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(p.musicDialog.isShowing());
        Maker1 m = maker(p);
        File dir = new File(MyApplication.folderPath, "rakhi1");
        // By the time Maker1 opens, the template's folder holds frame.png and song.mp3.
        assertTrue(new File(dir, "frame.png").isFile() && new File(dir, "song.mp3").isFile());
        for (int i = 0; i < 2; i++) {
            ActCropPhoto c = pick(m, i);
            // The second photo is cropped after tapping full photo; the first keeps the default
            // crop.
            if (i == 1) {
                c.fullPhotoText.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Bitmap b = crop(m, c, true);
            assertEquals("480x720", b.getWidth() + "x" + b.getHeight());
            // A 2:3 cut of the 600-high photo is 400 wide, the width of the blue middle third, so
            // the default crop's pixel at x 20 is blue. With full photo the whole image is kept,
            // so that pixel is red.
            assertTrue(near(b.getPixel(20, 360), i == 0 ? Color.BLUE : Color.RED));
        }
        // After the last photo Maker1 starts the player, and percentText shows a nonzero
        // percentage.
        Intent play = next(m);
        assertTrue(m.percentText.getText().toString().matches("[1-9]\\d* %"));
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        String mp4 = play.getStringExtra(Intent.EXTRA_TEXT);
        // The video is saved in FileUtils.cacheDir under a Magic_ prefix.
        assertTrue(mp4.startsWith(new File(FileUtils.cacheDir, "Magic_").getPath()));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=duration",
                "-of", "csv=p=0", mp4).redirectErrorStream(true).start();
        String out = new String(probe.getInputStream().readAllBytes());
        assertEquals(out, 0, probe.waitFor());
        // ffprobe prints the video stream, then the audio stream, then the duration: H.264 at
        // 480x720, AAC, and 6.0 seconds.
        assertTrue(out, out.matches("(?s)h264,480,720\\s+aac\\s+6\\.0.*"));
        // The saved file must also appear in the media index; its row may arrive after the player
        // starts, so the test polls for it.
        until(() -> {
            try (Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] {mp4}, null)) {
                return row.moveToFirst();
            }
        });
    }

    @Test
    public void shuffleKeepsEveryTemplateWithItsFields() throws Exception {
        // The task runs directly on the test thread, reshuffling the loaded lists 30 times.
        Theme1.LoadApplicationsTask task = filled().new LoadApplicationsTask(Theme1.jsonFilePath);
        Set<String> orders = new HashSet<>();
        for (int run = 0; run < 30; run++) {
            task.doInBackground();
            orders.add(SupportUtils.filterNameList.toString());
            // Each parallel list must move with its name: zip, thumbnail, photo count and song
            // keep the same index.
            for (int i = 0; i < 2; i++) {
                String name = SupportUtils.filterNameList.get(i);
                assertTrue(SupportUtils.filterZipList.get(i).endsWith("/" + name + ".zip"));
                assertTrue(SupportUtils.showImageList.get(i).endsWith("/" + name + ".png"));
                assertEquals(name.equals("rakhi1") ? "2" : "3", SupportUtils.photoNumberList.get(i));
                assertEquals(name.equals("rakhi1") ? "Rakhi Tone One" : "Rakhi Tone Two", SupportUtils.songList.get(i));
            }
        }
        // If both orders are equally likely, all 30 runs agree with chance 2 in 2^30, so both
        // orders are expected.
        assertEquals(Set.of("[rakhi1, rakhi2]", "[rakhi2, rakhi1]"), orders);
    }

    @Test
    public void offlineOrMissingTemplateStaysPut() throws Exception {
        Theme1 t = theme(false);
        // Offline, Theme1 shows a toast, sets no adapter and leaves magicLayout visible.
        assertEquals("Please check your internet connection !!!", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) t.findViewById(R.id.magicGridView)).getAdapter());
        assertEquals(View.VISIBLE, Theme1.magicLayout.getVisibility());
        // preview starts a new Host with the network connected.
        Preview p = preview("rakhi2");
        // A bad zip URL makes the download fail, with its toast, while still online.
        p.app.zipUrl += ".missing";
        p.findViewById(R.id.previewCreate).performClick();
        until(() -> p.getString(R.string.magic_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Offline, create stops at once with its own toast and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        p.findViewById(R.id.previewCreate).performClick();
        assertEquals(p.getString(R.string.magic_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void makerAsksAgainAfterBackAndGivesUpOnFailure() throws Exception {
        Preview p = preview("rakhi1");
        p.findViewById(R.id.previewCreate).performClick();
        // The controller is kept so that the activity can be recreated, as on rotation.
        ActivityController<Maker1> turned = Robolectric.buildActivity(Maker1.class, next(p)).setup();
        ActCropPhoto back = pick(turned.get(), 0);
        back.backButton.performClick();
        // the phone turned while cropping: the result reaches a recreated screen
        Maker1 m = turned.recreate().get();
        // The template's song is replaced by three bytes that are not audio, so the later render
        // fails.
        Files.write(new File(Preview.templateDir(p.app), "song.mp3").toPath(), new byte[] {1, 2, 3});
        // The back result goes to the recreated Maker1 under REQUEST_CROP, and it asks for the
        // first photo again.
        shadowOf(m).callOnActivityResult(Maker1.REQUEST_CROP, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals("Choose photo 1 of 2", m.statusText.getText().toString());
        crop(m, pick(m, 0), true);
        crop(m, pick(m, 1), true);
        // With the song broken, Maker1 finishes without starting the player, empties pendingItems
        // and closes its progress dialog.
        until(m::isFinishing);
        assertNull(shadowOf(m).getNextStartedActivity());
        assertTrue(p.app.pendingItems.isEmpty());
        assertFalse(m.progressDialog.isShowing());
        Maker1 again = maker(p);
        // Cancelling the first pick closes Maker1 at once.
        shadowOf(again).receiveResult(next(again), Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
    }
}
