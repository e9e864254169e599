/*
 * Lists the albums in the shared album map as rows sorted by key, ignoring case. Each row shows
 * its album's first item as title and thumbnail, with a checkbox on the selected album. The
 * constructor snapshots and sorts the keys, then preselects the first one in
 * MyApplication.selectedKey. Binding reads that shared field and attaches an AlbumClickListener
 * that changes it. Exceptions during construction are only printed: with an empty map, keys.get(0)
 * throws and the adapter simply reports zero rows.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.daltenix.video.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.MediaItem;
import bellaren.photo.video.maker.mitvaapps.R;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public MyApplication app;
    public ArrayList<String> keys;
    public ItemClickCallback<Object> listener;
    public RequestManager requestManager;

    public FolderAdapter(Context context){
        try {
            app = MyApplication.instance;
            // The keys are copied into a new list, so sorting leaves the map untouched and row
            // positions stay fixed for this adapter's lifetime.
            keys =  new ArrayList<>(app.albumMap.keySet());
            requestManager = Glide.with(context);

            // Sorting must come before picking index 0, so that the default album is the
            // alphabetically first one. For example, keys [b, A, c] become [A, b, c] and A is
            // selected.
            Collections.sort(keys, new CaseInsensitiveComparator());
            app.selectedKey = keys.get(0);

            inflater = LayoutInflater.from(context);

        } catch ( Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FolderAdapter.FolderViewHolder holder = (FolderAdapter.FolderViewHolder)viewHolder;
        String key = keys.get(i);
        // Each row is represented by its album's first item, which requires every listed key to
        // map to at least one item.
        MediaItem item = app.getItemsForKey(key).get(0);
        holder.titleText.setSelected(true);
        holder.titleText.setText(item.title);
        requestManager.load(item.path).into(holder.imageView);
        // Only the row whose key equals the shared selected key is checked, so exactly one row is
        // checked after a refresh.
        holder.checkBox.setChecked(key.equals(app.selectedKey));
        // A new listener is created on every bind and captures this row's key and item, so a
        // recycled holder reports the album it now shows.
        holder.clickArea.setOnClickListener(
                new AlbumClickListener(this, key, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderAdapter.FolderViewHolder(inflater.inflate(R.layout.item_thumdline, viewGroup, false));
    }

    /**
     * Orders keys with compareToIgnoreCase, so "apple" sorts before "Banana" even though 'B' < 'a'
     * in plain ordering.
     */
    public class CaseInsensitiveComparator implements Comparator<String> {
        @Override
        public int compare(String first, String second) {
            return first.compareToIgnoreCase(second);
        }
    }

    /**
     * Caches the row's views. Taps are taken by the inner clickArea, not the root itemView.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView imageView;
        public TextView titleText;

        public View clickArea;
        public View itemView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = itemView.findViewById(R.id.itemCheckBoxGallery);
            imageView = itemView.findViewById(R.id.itemImageView);
            titleText = itemView.findViewById(R.id.txtTotalNumber);
            clickArea = itemView.findViewById(R.id.itemView);
        }
    }
}
