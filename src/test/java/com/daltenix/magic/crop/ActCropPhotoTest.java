/*
 * Opens the crop screen on a generated photo, presses done and decodes the file named in the
 * result's "cropUrl" extra, so each check runs against what is actually saved. The first test
 * compares the on-screen drawing with a fixed-ratio save, then checks that whole-photo mode fits a
 * wide photo inside the same 480x720 output. The second test drives the blur slider and then the
 * blur editor directly to check that strength is clamped. The open helper must run before done,
 * and blurred only reads a bitmap.
 */
package com.daltenix.magic.crop;

import static com.daltenix.magic.activity.MagicVideoTest.near;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.daltenix.magic.activity.MagicVideoTest;

import host.Host;

import imaging.BitmapEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActCropPhotoTest {
    /** The crop screen as Maker1 opens it for a w x h photo of red, blue and green thirds, laid out. */
    static ActCropPhoto open(int w, int h) throws Exception {
        String path = MagicVideoTest.photo("p", w, h).getPath();
        ActCropPhoto c = Robolectric.buildActivity(ActCropPhoto.class,
                new Intent(Host.start(), ActCropPhoto.class).putExtra("mUrl", Uri.parse(path))).setup().get();
        // Running 100 ms of main-looper time lets work posted during setup finish before a test
        // reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    static ActCropPhoto open() throws Exception {
        return open(300, 1200);
    }

    static Bitmap done(ActCropPhoto c) throws Exception {
        c.doneButton.performClick();
        // The result intent is only read once the activity is finishing, because done waits for
        // that. If no file exists at the path, decodeFile returns null and the caller fails on
        // first use.
        MagicVideoTest.until(c::isFinishing);
        return BitmapFactory.decodeFile(shadowOf(c).getResultIntent().getStringExtra("cropUrl"));
    }

    /** Pixels of the middle column that are none of the photo's three colours. */
    static int blurred(Bitmap b) {
        // The count can be at most the bitmap's height, one per row. For example, a 1200-tall
        // column of pure thirds gives 0.
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            int p = b.getPixel(b.getWidth() / 2, y);
            n += near(p, Color.RED) || near(p, Color.BLUE) || near(p, Color.GREEN) ? 0 : 1;
        }
        return n;
    }

    @Test
    public void fixedRatioShowsWhatItKeepsAndWholePhotoKeepsAllUndistorted() throws Exception {
        ActCropPhoto c = open(900, 600);
        // The slider is hidden in fixed-ratio mode; the second test uses it only after whole-photo
        // mode is chosen.
        assertEquals(View.GONE, c.cropSeekBar.getVisibility());
        View view = c.cropImageView;
        // Drawing the view into an offscreen ARGB bitmap keeps transparency, which the edge scan
        // below depends on.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        Bitmap fixed = done(c);
        assertEquals("480x720", fixed.getWidth() + "x" + fixed.getHeight());
        // At 480 wide, x=5, 240 and 475 fall inside the first, middle and last thirds.
        assertTrue(near(fixed.getPixel(5, 360), Color.RED) && near(fixed.getPixel(240, 360), Color.BLUE));
        assertTrue(near(fixed.getPixel(475, 360), Color.GREEN));
        // the screen shows the saved part, centred at its ratio, and nothing beside it
        int left = 0;
        int right = shown.getWidth() - 1;
        int middle = shown.getHeight() / 2;
        // Each scan moves inward past transparent pixels to the first drawn one. A fully
        // transparent row would run getPixel off the bitmap and throw.
        while (Color.alpha(shown.getPixel(left, middle)) == 0) {
            left++;
        }
        while (Color.alpha(shown.getPixel(right, middle)) == 0) {
            right--;
        }
        // Equal margins make left plus right equal width minus one; a tolerance of 1 allows for
        // odd widths.
        assertEquals(shown.getWidth() - 1, left + right, 1);
        // A height-to-drawn-width ratio of 1.5 matches the 720/480 of the saved crop.
        assertEquals(1.5, shown.getHeight() / (right - left + 1.0), 0.02);
        for (int percent : new int[] {1, 50, 99}) {
            // Each sample takes the same fraction across the drawn span and the saved row. For
            // example, 50 percent reads saved x = 479*50/100 = 239.
            assertTrue(near(shown.getPixel(left + (right - left) * percent / 100, middle), fixed.getPixel(479 * percent / 100, 360)));
        }
        c = open(1200, 600);
        c.fullPhotoText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The listener may run on whichever thread lays out the frame, so a copy-on-write list
        // records safely from any thread.
        List<Thread> layouts = new CopyOnWriteArrayList<>();
        c.cropFrame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> layouts.add(Thread.currentThread()));
        Bitmap whole = done(c);
        // the frame is drawn for saving on the UI thread, as views must be
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<>(layouts));
        assertEquals("480x720", whole.getWidth() + "x" + whole.getHeight());
        // the whole photo fitted to the width, 480x240, on its blurred copy
        int red = 0;
        // Rows above and below the fitted band must not read as red at x=40, so only the photo's
        // own rows count; the 4-row tolerance allows for blended edges.
        for (int y = 0; y < 720; y++) {
            red += near(whole.getPixel(40, y), Color.RED) ? 1 : 0;
        }
        assertEquals(240, red, 4);
        assertTrue(near(whole.getPixel(240, 360), Color.BLUE) && near(whole.getPixel(475, 360), Color.GREEN));
    }

    @Test
    public void blurStrengthStaysBetweenOneAnd25() throws Exception {
        ActCropPhoto c = open();
        c.fullPhotoText.performClick();
        int[] widths = new int[2];
        int[] asked = {0, 99};
        for (int i = 0; i < 2; i++) {
            c.cropSeekBar.setProgress(asked[i]);
            // setProgress does not fire onStopTrackingTouch, so the listener is called by hand as
            // a finished drag would call it.
            shadowOf(c.cropSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(c.cropSeekBar);
            widths[i] = blurred(((BitmapDrawable) c.previewImage.getDrawable()).getBitmap());
        }
        // Asking for 99 left the bar at 25, which is its upper limit.
        assertEquals(25, c.cropSeekBar.getProgress());
        // The lowest strength still blurs some of the middle column, but fewer than 30 rows; the
        // highest blurs more than 80.
        assertTrue(widths[0] + " " + widths[1], widths[0] > 0 && widths[0] < 30 && widths[1] > 80);
        BitmapEditor e = new BitmapEditor(c);
        e.source = c.originalBitmap;
        int[] same = {0, 1, 100, 25};
        // The pairs are {0,1} and {100,25}, so out-of-range strengths must give the same result as
        // the nearest limit.
        for (int i = 0; i < 4; i += 2) {
            e.strength = same[i];
            Bitmap out = e.blur();
            e.strength = same[i + 1];
            assertTrue(out.sameAs(e.blur()));
        }
    }
}
