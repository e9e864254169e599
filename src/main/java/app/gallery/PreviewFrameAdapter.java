package app.gallery;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltenix.video.Activity.PreviewNoUse;
import com.daltenix.video.MyApplication;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Grid of six fixed frame drawables for a preview screen, mirroring the music frame adapter but
 * bound to a different activity. The check mark follows the activity's application.frameResId.
 * Each cell's tap is handled by PreviewBackgroundClickListener, which changes that id and selected
 * and then notifies this adapter for the two affected positions. Images are loaded with Glide
 * against the application.
 */
public class PreviewFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions in this array are what selected and the click listener's position refer to.
     */
    public final int[] frames = new int[]{ R.drawable.ganesh_frame1, R.drawable.ganesh_frame2, R.drawable.ganesh_frame3,
            R.drawable.ganesh_frame4, R.drawable.ganesh_frame5, R.drawable.ganesh_frame6
    };

    public PreviewNoUse activity;
    public LayoutInflater inflater;
    public MyApplication app;
    /**
     * Index of the last picked frame. It starts at 0 even if another frame is current, and the
     * listener updates it on each change.
     */
    public int selected = 0;

    public PreviewFrameAdapter(PreviewNoUse activity) {
        this.activity = activity;
        this.app = MyApplication.instance;
        inflater = LayoutInflater.from(activity);
        Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        FrameViewHolder holder = (FrameViewHolder) viewHolder;
        int frameRes = frames[i];

        // Stretches each frame to the cell's bounds, ignoring its aspect ratio.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(app).load(frameRes).into(holder.imageView);

        // Checked by comparing resource ids with the shared frameResId, so at most one cell is
        // checked after a redraw.
        holder.checkBox.setChecked(frameRes == activity.application.frameResId);
        holder.clickArea.setOnClickListener(new PreviewBackgroundClickListener(this, frameRes, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FrameViewHolder(inflater.inflate(R.layout.item_gallery, viewGroup, false));
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public ImageView imageView;
        public View clickArea;
        public View itemView;

        public FrameViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.itemCheckBoxGallery);
            imageView = itemView.findViewById(R.id.galleryItem);
            clickArea = itemView.findViewById(R.id.itemView);
            this.itemView = itemView;

        }
    }
}
