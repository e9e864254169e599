/*
 * Turns each icon address of the list into a grid cell whose adsIcon image Glide loads, and
 * reports a tapped cell's position to the listener.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * The cross-promotion grid: one icon per app of the feed, loaded by Glide. A tap tells the
 * listener the app's position.
 */
public class AdsGridAdapter extends ArrayAdapter<String> {
    public final int layoutId;
    public final AdsItemListener listener;

    public AdsGridAdapter(Context context, int layoutId, List<String> icons, AdsItemListener listener) {
        super(context, layoutId, icons);
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cells the grid recycles are reused; otherwise layoutId is inflated without attaching,
        // since the grid adds it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        ImageView icon = view.findViewById(R.id.adsIcon);
        Glide.with(getContext()).load(getItem(position)).into(icon);
        // Set on every call, so a recycled cell reports the position it now shows, not the one it
        // was made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdsItemClick(position);
            }
        });
        return view;
    }
}
