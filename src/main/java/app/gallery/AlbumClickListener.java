/*
 * Click handler for one album row: it stores the row's key as the application-wide selected album
 * and passes the row's item to the adapter's optional callback.
 */
package app.gallery;

import android.view.View;

import model.MediaItem;

public class AlbumClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final String key;
    public final MediaItem item;

    public AlbumClickListener(FolderAdapter adapter, String key, MediaItem item) {
        this.adapter = adapter;
        this.key = key;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.app.selectedKey = key;
        if (adapter.listener != null)
            adapter.listener.onItemClick(v, item);
        // A full refresh is needed so the previously checked row loses its check mark.
        adapter.notifyDataSetChanged();
    }
}
