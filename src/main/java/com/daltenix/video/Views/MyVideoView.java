/*
 * Wraps VideoView's start and pause so the listener hears of each call once the super call
 * returns, whatever state the player is in; with no listener nothing is sent.
 */
package com.daltenix.video.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts and when it pauses.
 */
public class MyVideoView extends VideoView {

    public interface OnPlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }

    /**
     * Public, so it can also be set directly, with the same effect as the setter.
     */
    public OnPlayPauseListener playPauseListener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onVideoPause();
        }
    }
}
