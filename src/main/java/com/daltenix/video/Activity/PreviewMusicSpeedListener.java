/*
 * Click handler for one speed choice in the duration list: it stores the seconds-per-image value
 * on both the activity and the shared application, rebinds the list and resets the preview player.
 */
package com.daltenix.video.Activity;

import android.view.View;

public class PreviewMusicSpeedListener implements View.OnClickListener {

    private final PreviewMusicActivity.DurationAdapter owner;

    private final float speed;

    public PreviewMusicSpeedListener(PreviewMusicActivity.DurationAdapter owner, float speed) {
        this.owner = owner;
        this.speed = speed;
    }

    @Override
    public void onClick(View v) {
        owner.activity.selectedDuration = speed;
        owner.activity.application.secondsPerImage = this.speed;
        owner.notifyDataSetChanged();
        owner.activity.previewPlayer.reset();
    }
}
