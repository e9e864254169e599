/*
 * Removes one selected image when its delete icon is tapped. It keeps the shared current index in
 * range, notifies the adapter's callback, and warns when the selection has reached the minimum.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import model.MediaItem;

public class ImageRemoveClickListener implements View.OnClickListener {
    public final ImageSelectionAdapter adapter;
    public final MediaItem item;
    public final int position;

    public ImageRemoveClickListener(ImageSelectionAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    @SuppressLint({"ShowToast"})
    public void onClick(View v) {

        //If removed is before or at the current index, we'll now have one less
        //so we must decrement currentIndex
        if(adapter.activity.requireMinimum) {
            // Clamps the index to at most position - 1, never below 0. Removing position 4 while
            // currentIndex is 7 gives min(7, 3) = 3, and removing position 0 gives 0.
            adapter.app.currentIndex = Math.min(adapter.app.currentIndex, Math.max(0, position - 1));
        }
        adapter.app.removeItemAt(position);
        if (adapter.listener != null) {
            adapter.listener.onItemClick(v, item);
        }
        // This is checked after removal, so the toast appears once three or fewer images remain
        // and the activity enforces a minimum.
        if (adapter.isAtMinimum()) {
            Toast.makeText(adapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
        }

        adapter.notifyDataSetChanged();
    }
}
