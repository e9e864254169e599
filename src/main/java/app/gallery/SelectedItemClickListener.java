/*
 * Removes one image from the shared selection when its delete icon is tapped. It sets the
 * application-wide isImageRemoved flag and refreshes the whole list.
 */
package app.gallery;

import android.view.View;

import com.daltenix.video.MyApplication;

import model.MediaItem;

public class SelectedItemClickListener implements View.OnClickListener {
    public final SelectedImageAdapter adapter;
    public final int position;
    public final MediaItem item;

    public SelectedItemClickListener(SelectedImageAdapter adapter, int position, MediaItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Clamps the index on every tap: removing position 2 while at 5 leaves min(5, 1) = 1, and
        // removing position 0 gives 0.
        adapter.app.currentIndex = Math.min(adapter.app.currentIndex, Math.max(0, position - 1));
        MyApplication.isImageRemoved = true;
        adapter.app.removeItemAt(position);
        if (adapter.listener != null)
            adapter.listener.onItemClick(v, item);
        adapter.notifyDataSetChanged();
    }
}
