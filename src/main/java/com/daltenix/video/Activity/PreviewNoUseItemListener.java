/*
 * Handles a tap on one entry of the PreviewNoUse item list by starting that activity's
 * item-loading task for the tapped index.
 */
package com.daltenix.video.Activity;

import android.view.View;

public class PreviewNoUseItemListener implements View.OnClickListener {

    private final PreviewNoUse.ItemAdapter owner;

    private final int index;

    public PreviewNoUseItemListener(PreviewNoUse.ItemAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // A reference comparison means tapping the entry that is already the application's
        // selected item does nothing and queues no reload.
        if (owner.activity.itemList.get(this.index) != owner.activity.application.selectedItem) {
            owner.activity.selectedPosition = index;
            owner.activity.new LoadItemTask().execute();
        }
    }
}
