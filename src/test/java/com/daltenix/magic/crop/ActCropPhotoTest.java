package com.daltenix.magic.crop;

import static com.daltenix.magic.activity.MagicVideoTest.near;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.daltenix.magic.activity.MagicVideoTest;

import host.Host;

import imaging.BitmapEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActCropPhotoTest {
    /** The crop screen as Maker1 opens it for a tall 300x1200 photo of red, blue and green thirds. */
    static ActCropPhoto open() throws Exception {
        String path = MagicVideoTest.photo("tall", 300, 1200).getPath();
        return Robolectric.buildActivity(ActCropPhoto.class,
                new Intent(Host.start(), ActCropPhoto.class).putExtra("mUrl", Uri.parse(path))).setup().get();
    }

    static Bitmap done(ActCropPhoto c) throws Exception {
        c.doneButton.performClick();
        MagicVideoTest.until(c::isFinishing);
        return BitmapFactory.decodeFile(shadowOf(c).getResultIntent().getStringExtra("cropUrl"));
    }

    /** Pixels of the middle column that are none of the photo's three colours. */
    static int blurred(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            int p = b.getPixel(b.getWidth() / 2, y);
            n += near(p, Color.RED) || near(p, Color.BLUE) || near(p, Color.GREEN) ? 0 : 1;
        }
        return n;
    }

    @Test
    public void fixedRatioKeepsTheCentreAndWholePhotoKeepsAllAtTemplateSize() throws Exception {
        Bitmap fixed = done(open());
        assertEquals("480x720", fixed.getWidth() + "x" + fixed.getHeight());
        assertTrue(near(fixed.getPixel(240, 5), Color.RED) && near(fixed.getPixel(240, 360), Color.BLUE));
        assertTrue(near(fixed.getPixel(240, 715), Color.GREEN));
        ActCropPhoto c = open();
        c.fullPhotoText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap whole = done(c);
        assertEquals("480x720", whole.getWidth() + "x" + whole.getHeight());
        assertTrue(near(whole.getPixel(240, 10), Color.RED) && near(whole.getPixel(240, 710), Color.GREEN));
        assertTrue(near(whole.getPixel(5, 360), Color.BLUE));
    }

    @Test
    public void blurStrengthStaysBetweenOneAnd25() throws Exception {
        ActCropPhoto c = open();
        c.fullPhotoText.performClick();
        int[] widths = new int[2];
        int[] asked = {0, 99};
        for (int i = 0; i < 2; i++) {
            c.cropSeekBar.setProgress(asked[i]);
            shadowOf(c.cropSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(c.cropSeekBar);
            widths[i] = blurred(((BitmapDrawable) c.previewImage.getDrawable()).getBitmap());
        }
        assertEquals(25, c.cropSeekBar.getProgress());
        assertTrue(widths[0] + " " + widths[1], widths[0] > 0 && widths[0] < 30 && widths[1] > 80);
        BitmapEditor e = new BitmapEditor(c);
        e.source = c.originalBitmap;
        int[] same = {0, 1, 100, 25};
        for (int i = 0; i < 4; i += 2) {
            e.strength = same[i];
            Bitmap out = e.blur();
            e.strength = same[i + 1];
            assertTrue(out.sameAs(e.blur()));
        }
    }
}
