/*
 * Draws one vertical bar per audio frame, with the frame at offset on the left edge, using heights
 * that setSoundFile computes once from the file's frame gains. Callers move the view by writing
 * offset, selectionStart and selectionEnd and then redrawing. Since one pixel is one frame, the
 * conversions between time and pixels use the file's frames per second. Touches other than flings
 * reach the listener as view-relative x, and each draw ends with waveformDraw.
 */
package com.daltenix.video.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import audio.SoundFile;

/**
 * The loudness of a sound file, one pixel per MP3 frame, scrolled by offset. Frames between
 * selectionStart and selectionEnd are drawn highlighted, and a line marks the playback position.
 * Touches, flings and every draw are passed to the listener.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float velocityX);

        void waveformDraw();
    }

    public boolean initialized;
    public int selectionStart;
    public int selectionEnd;
    public int offset;

    private int playbackPos = -1;
    private SoundFile soundFile;
    /** Half-heights of the frames, 0..1. */
    private float[] heights = new float[0];
    private WaveformListener listener;
    private final GestureDetector gestureDetector;
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        unselectedPaint.setColor(Color.rgb(0x9e, 0x9e, 0x9e));
        borderPaint.setColor(Color.rgb(0xff, 0xc1, 0x07));
        playbackPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.waveformFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /** Takes the file's frame loudness, scaled between its quietest and loudest frame. */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        int[] gains = soundFile.getFrameGains();
        int count = soundFile.getNumFrames();
        // min starts at 255 and only positive gains lower it, so silent frames don't set the
        // floor; max starts at 0.
        int min = 255;
        int max = 0;
        for (int i = 0; i < count; i++) {
            if (gains[i] > 0) {
                min = Math.min(min, gains[i]);
            }
            max = Math.max(max, gains[i]);
        }
        heights = new float[count];
        for (int i = 0; i < count; i++) {
            // Averaged with the neighbours, so single frames don't spike.
            int sum = gains[i] * 2 + gains[Math.max(i - 1, 0)] + gains[Math.min(i + 1, count - 1)];
            // Scaled into min..max: with min 10 and max 30, the average 20 gives 0.5. If every
            // nonzero gain is equal the bars sit at half height, and an all-silent file gives 0.
            float h = max > min ? (sum / 4f - min) / (max - min) : (max > 0 ? 0.5f : 0f);
            // Clamped, because averaging with a silent neighbour can fall below min.
            heights[i] = Math.max(0f, Math.min(1f, h));
        }
        playbackPos = -1;
        initialized = true;
        invalidate();
    }

    /** Scales the lines to the screen density. */
    public void applyDensity(float density) {
        borderPaint.setStrokeWidth(2 * density);
        playbackPaint.setStrokeWidth(2 * density);
    }

    /** The last pixel (the file's frame count). */
    public int maxPos() {
        return heights.length;
    }

    /**
     * Zero without a file, so every conversion below then returns 0.
     */
    private double framesPerSecond() {
        return soundFile == null || soundFile.getSamplesPerFrame() == 0 ? 0
                : (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public int secondsToFrames(double seconds) {
        // Rounded to the nearest frame: at 44100 Hz with 1152 samples per frame (38.28 frames per
        // second), 2 seconds is 76.56 frames and gives 77.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return secondsToFrames(seconds);
    }

    public double pixelsToSeconds(int pixels) {
        double fps = framesPerSecond();
        return fps == 0 ? 0 : pixels / fps;
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * framesPerSecond() / 1000.0 + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        // At the same rate, 77 pixels is 2.0114 seconds and is returned as 2011 ms.
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    /** The playback line's pixel, -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A completed fling consumes its up event here, so for that gesture the listener gets
        // waveformFling instead of waveformTouchEnd.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float center = height / 2f;
        // Stops at the view's width or at the last frame, whichever comes first; a negative offset
        // leaves the left pixels blank.
        for (int x = 0; x < width && offset + x < heights.length; x++) {
            int frame = offset + x;
            if (frame < 0) {
                continue;
            }
            // At least 1 pixel each way, so silent frames still show as a thin line.
            float h = Math.max(1f, heights[frame] * center);
            // The range is half-open, so the frame at selectionEnd is drawn unselected.
            Paint paint = frame >= selectionStart && frame < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, center - h, x, center + h, paint);
        }
        if (initialized) {
            // Border and playback lines reach view x by subtracting offset; positions outside the
            // view are drawn off the canvas.
            canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, height, borderPaint);
            canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, height, borderPaint);
        }
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
        }
        if (listener != null) {
            listener.waveformDraw();
        }
    }
}
