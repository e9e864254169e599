/*
 * Adds a tapped album item to the shared selection. If the cell's thumbnail never loaded, it shows
 * a toast instead.
 */
package app.gallery;

import android.view.View;
import android.widget.Toast;

import model.MediaItem;

public class SavedItemClickListener implements View.OnClickListener {

    public final SavedAdapter adapter;
    public final SavedAdapter.SavedViewHolder holder;
    public final MediaItem item;
    public final int position;

    public SavedItemClickListener(SavedAdapter adapter, SavedAdapter.SavedViewHolder holder, MediaItem item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A cell with no drawable is treated as an unreadable image, and nothing is added.
        if (holder.imageView.getDrawable() == null) {
            Toast.makeText(adapter.app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
        } else {
            adapter.app.selectedItems.add(item);
            // Duplicates are allowed: each tap appends the item again and increments its count, so
            // two taps give count 2 and two list entries.
            item.count++;
            adapter.notifyItemChanged(position);
            if (adapter.listener != null)
                adapter.listener.onItemClick(v, item);
        }
    }
}
