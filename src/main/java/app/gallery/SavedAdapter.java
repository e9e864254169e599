/*
 * Shows every item of the album named by MyApplication.selectedKey. The grid's contents therefore
 * switch whenever that key changes and the adapter is notified. Each cell shows the item's
 * thumbnail and how many times it has been picked. A tap goes to SavedItemClickListener, which
 * appends the item to the shared selection and increments its count.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.daltenix.video.MyApplication;

import model.MediaItem;
import bellaren.photo.video.maker.mitvaapps.R;

public class SavedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public MyApplication app;
    public LayoutInflater inflater;
    public ItemClickCallback<Object> listener;
    public RequestManager requestManager;

    public SavedAdapter(Context context) {
        this.app = MyApplication.instance;

        inflater = LayoutInflater.from(context);
        requestManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        // The album is looked up on every call instead of being cached, so changing selectedKey
        // and then calling notifyDataSetChanged is enough to show the new album.
        return app.getItemsForKey(app.selectedKey).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SavedAdapter.SavedViewHolder holder = (SavedAdapter.SavedViewHolder) viewHolder;

        MediaItem item = app.getItemsForKey(app.selectedKey).get(i);

        holder.countText.setSelected(true);
        // A count of 0 shows an empty label, and a count of 2 shows "2".
        holder.countText.setText(item.count == 0 ? "" : String.valueOf(item.count));
        requestManager.load(item.path).into(holder.imageView);
        // The holder is passed so that the listener can check whether this cell's thumbnail has
        // loaded.
        holder.clickArea.setOnClickListener(
                new SavedItemClickListener( this, holder, item, i));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SavedViewHolder(inflater.inflate(R.layout.item_saved, viewGroup, false));
    }

    public class SavedViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView countText;
        public View clickArea;
        public View itemView;

        public SavedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.itemImageView);
            countText = itemView.findViewById(R.id.txtTotalNumber);
            clickArea = itemView.findViewById(R.id.itemView);
        }
    }
}
