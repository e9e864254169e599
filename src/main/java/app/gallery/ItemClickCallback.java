/*
 * Callback that adapters invoke after a tap, with the tapped view and its item.
 */
package app.gallery;

import android.view.View;

public interface ItemClickCallback<T> {
    void onItemClick(View view, T item);
}
