/*
 * Lists the shared selected images in order, each cell with a delete icon handled by
 * SelectedItemClickListener. Delete icons are hidden when two or fewer images remain. swapItems
 * reorders the same MyApplication.selectedItems list, so a move made here changes the shared
 * selection itself rather than a local copy.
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

public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public MyApplication app;
    public ItemClickCallback<Object> listener;

    public LayoutInflater inflater;
    public RequestManager requestManager;

    public SelectedImageAdapter(Context context) {
        this.app = MyApplication.instance;

        inflater = LayoutInflater.from(context);
        requestManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return app.selectedItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        SelectedViewHolder viewHolder = (SelectedViewHolder) holder;
        viewHolder.itemView.setVisibility(View.VISIBLE);
        MediaItem item;
        // If i is past the end of the list, an empty MediaItem is used so that get(i) cannot
        // throw.
        if (app.selectedItems.size() <= i) {
            item = new MediaItem();
        } else {
            item = app.selectedItems.get(i);
        }

        requestManager.load(item.path).into(viewHolder.imageView);

        // With 2 items both cells hide the delete icon; with 3, all cells show it.
        if (getItemCount() <= 2) {
            viewHolder.deleteImage.setVisibility(View.GONE);
        } else {
            viewHolder.deleteImage.setVisibility(View.VISIBLE);
        }

        // Writes a 1-based number, so position 0 shows "1". The holder hides this view when it is
        // created.
        viewHolder.countText.setText(String.valueOf(i+1));
        // The listener captures position i. Its full refresh rebinds every cell, so later cells
        // get their new indices.
        viewHolder.deleteImage.setOnClickListener(
                new SelectedItemClickListener(this,i,item));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_gv, viewGroup, false);
        SelectedViewHolder viewHolder =  new SelectedViewHolder(view);
        viewHolder.itemView.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ImageView imageView;
        public ImageView deleteImage;
        public TextView countText;


        public SelectedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            countText = itemView.findViewById(R.id.totalNumber);
            countText.setVisibility(View.INVISIBLE);
            imageView = itemView.findViewById(R.id.galleryItem);
            deleteImage = itemView.findViewById(R.id.deleteImg);
        }
    }


    /**
     * Moves the item in the shared list and reports a move, so RecyclerView animates rather than
     * rebinding.
     */
    public synchronized void swapItems(int i, int j) {
        // remove(i) followed by add(j) shifts the items in between. For example, [A,B,C,D] with
        // i=0 and j=2 becomes [B,C,A,D].
        this.app.selectedItems.add(j, this.app.selectedItems.remove(i));
        notifyItemMoved(i, j);
    }
}
