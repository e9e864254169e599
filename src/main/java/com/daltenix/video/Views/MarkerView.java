/*
 * Turns a small focusable view into a handle that is dragged or moved with keys. A touch reports
 * the raw screen x to the listener, and a touch-down also takes focus, so gaining focus reports
 * markerFocus. The left and right keys report a step that grows while the key repeats. Without a
 * listener, touches get the default View handling and keys are not handled here. The marker is at
 * least 24 dp square, larger if its background asks for more.
 */
package com.daltenix.video.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A focusable selection marker, the size of its background (the layout's); without one it draws a
 * round handle. setAlpha(0) hides it, setAlpha(255) shows it. Dragging it, focusing it and the left/right keys are passed to the listener; a held key
 * moves it faster the longer it is held.
 */
public class MarkerView extends View {

    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float x);

        void markerTouchMove(MarkerView marker, float x);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        void markerLeft(MarkerView marker, int velocity);

        void markerRight(MarkerView marker, int velocity);

        void markerKeyUp();
    }

    private MarkerListener listener;
    /**
     * Key-downs since the last key-up: each repeat of a held key adds one, and any key-up resets
     * it to 0.
     */
    private int keyRepeats;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The larger of 24 dp and the background's minimum, unless the parent's spec fixes or caps
        // it.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // Raw (screen) x, because the marker itself moves under the finger.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.markerTouchStart(this, event.getRawX());
                // Taking focus draws the ring and, if the marker wasn't focused yet, reports
                // markerFocus after markerTouchStart.
                requestFocus();
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.markerTouchEnd(this);
                break;
        }
        // Every event is consumed once a listener is set, so the marker keeps getting the
        // gesture's moves and its up.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.markerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            keyRepeats++;
            // Grows with the square root of the repeats: 1 for repeats 1 to 5, 2 from 6 (sqrt(1 +
            // 6/2) = 2) up to 15, and 3 from 16 to 29.
            int velocity = (int) Math.sqrt(1 + keyRepeats / 2.0);
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.markerLeft(this, velocity);
            } else {
                listener.markerRight(this, velocity);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reset on the release of any key, not just left or right.
        keyRepeats = 0;
        if (listener != null) {
            listener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (getBackground() == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        if (isFocused()) {
            // A ring shows which marker the keys move.
            paint.setStyle(Paint.Style.STROKE);
            // The stroke, radius/4 wide, is centred on radius*7/8, so its outer edge lands on the
            // radius: with radius 12, a ring at 10.5 that is 3 wide reaches 12.
            paint.setStrokeWidth(radius / 4);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 7 / 8, paint);
        }
    }
}
