/*
 * Click handler for one speed choice in the PreviewNoUse duration list: it stores the
 * seconds-per-image value on the activity and the application, rebinds the list and resets the
 * preview player.
 */
package com.daltenix.video.Activity;

import android.view.View;

public class PreviewNoUseSpeedListener implements View.OnClickListener {

    private final PreviewNoUse.DurationAdapter owner;

    private final float speed;

    public PreviewNoUseSpeedListener(PreviewNoUse.DurationAdapter owner, float speed) {
        this.owner = owner;
        this.speed = speed;
    }

    @Override
    public void onClick(View v) {
        owner.activity.selectedDuration = this.speed;
        owner.activity.application.secondsPerImage = this.speed;
        owner.notifyDataSetChanged();
        owner.activity.previewPlayer.reset();
    }
}
