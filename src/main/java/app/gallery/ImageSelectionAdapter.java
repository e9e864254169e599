/*
 * Shows the shared list of selected images as a grid, each cell with a thumbnail and a delete
 * icon. When isLimited is false, getItemCount appends 20 cells of view type 1 that bind as
 * invisible. Only type 0 cells get a thumbnail and an ImageRemoveClickListener. Delete icons are
 * hidden while isAtMinimum holds, which stops removal at three images when the activity requires a
 * minimum. The adapter reads MyApplication.selectedItems directly, so any change made to that list
 * elsewhere needs a notify call here.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.daltenix.video.Activity.ImageSelectionActivity;
import com.daltenix.video.MyApplication;

import model.MediaItem;
import bellaren.photo.video.maker.mitvaapps.R;

public class ImageSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public MyApplication app;
    public LayoutInflater inflater;
    public ItemClickCallback<Object> listener;
    public ImageSelectionActivity activity;
    public boolean isLimited = false;
    public RequestManager requestManager;

    public ImageSelectionAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        this.app = MyApplication.instance;

        inflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        // when not limited, 20 invisible placeholder cells follow the selected images
        return isLimited ? app.selectedItems.size() : app.selectedItems.size() + 20;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the real items are placeholders. With 5 selected and isLimited false,
        // positions 5 to 24 return type 1.
        if(!isLimited && position >= app.selectedItems.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        ImageViewHolder viewHolder = (ImageViewHolder) holder;

        // Visibility is set on both branches because a recycled holder keeps whatever visibility
        // its previous bind gave it.
        if(getItemViewType(i) == 1) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            MediaItem item;
            // If the list has shrunk below i, an empty MediaItem is used so that get(i) cannot
            // throw.
            if (app.selectedItems.size() <= i) {
                item = new MediaItem();
            } else {
                item = app.selectedItems.get(i);
            }

            requestManager.load(item.path).into(viewHolder.imageView);

            // Every visible cell applies the same rule, so no image can be deleted while at the
            // minimum.
            if (isAtMinimum()) {
                viewHolder.deleteView.setVisibility(View.GONE);
            } else {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            }

            // The listener captures position i. Its notifyDataSetChanged rebinds every cell, so
            // the following cells receive their shifted indices.
            viewHolder.deleteView.setOnClickListener(
                    new ImageRemoveClickListener(this, item, i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = inflater.inflate(R.layout.item_gv, viewGroup, false);
        ImageViewHolder viewHolder =  new ImageViewHolder(view);
        // This only sets the initial visibility; onBindViewHolder sets it again on every bind.
        if(getItemViewType(i) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imageView;
        public ImageView deleteView;
        public View clickArea;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.galleryItem);
            deleteView = itemView.findViewById(R.id.deleteImg);
            clickArea = itemView.findViewById(R.id.itemView);
        }
    }

    /**
     * True only when the activity enforces a minimum and three or fewer images remain. With
     * requireMinimum set, 3 images gives true and 4 gives false.
     */
    public final boolean isAtMinimum() {
        return app.selectedItems.size() <= 3 && activity.requireMinimum;
    }
}
