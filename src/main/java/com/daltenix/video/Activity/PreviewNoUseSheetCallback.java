/*
 * Bottom-sheet callback for the PreviewNoUse screen that pauses the preview player once the sheet
 * is fully expanded; sliding is ignored.
 */
package com.daltenix.video.Activity;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PreviewNoUseSheetCallback extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {

    private final PreviewNoUse activity;

    public PreviewNoUseSheetCallback(PreviewNoUse activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {

    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
         // The isPaused check keeps pause from being called on a player that is already paused.
         if (newState == BottomSheetBehavior.STATE_EXPANDED && !activity.previewPlayer.isPaused) {
            activity.previewPlayer.pause();
        }
    }
}
