/*
 * Shows a list of video entries as RecyclerView rows, each with a Glide-loaded thumbnail,
 * formatted duration, title, date, a play button and a toolbar menu. The adapter and its inner
 * MenuListener share the items list and the activity. Play clicks go to VideoPlayClickListener
 * with the adapter and bound position. Menu clicks find the item's current index and either share
 * the file through a MediaStore content URI or, after a confirming dialog, delete the file, drop
 * it from the list, notify the adapter and finish the activity.
 */
package app.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

import model.VideoAlbumItem;
import bellaren.photo.video.maker.mitvaapps.R;
import util.VideoUtils;

public
class VideoCreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of one item_creation row, found once when the row is inflated so that each
     * rebind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View VH_playButton;
        public ImageView VH_thumbnail;
        public TextView VH_timeLeft;
        public TextView VH_videoSrcTime;
        public TextView VH_timeRight;
        public Toolbar VH_toolbar;

        public ViewHolder(View view) {
            super(view);

            VH_playButton = view.findViewById(R.id.viewPlay);

            VH_thumbnail = view.findViewById(R.id.itemImgThumb);
            VH_timeLeft = view.findViewById(R.id.timeLeft);
            VH_videoSrcTime = view.findViewById(R.id.videoTime);
            VH_timeRight = view.findViewById(R.id.timeRight);
            VH_toolbar = view.findViewById(R.id.mainToolBtn);

        }

    }

    /**
     * Used as the context for inflation, Glide, the ContentResolver, dialogs and the chooser, and
     * finished after a delete.
     */
    public
    Activity mActivity;
    /**
     * The constructor stores the caller's list itself, so removals made by the delete action also
     * show in any other holder of that list.
     */
    public ArrayList<VideoAlbumItem> items;
    public int pendingPosition;

    public
    VideoCreationAdapter(
            Activity activity,
            ArrayList<VideoAlbumItem> items) {

        this.items = items;
        mActivity = activity;

    }

    @Override
    public
    int getItemCount() {

        return items.size();

    }

    @Override
    public
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(
                LayoutInflater.from(
                        mActivity
                ).inflate(
                        R.layout.item_creation,
                        parent,
                        false
                )
        );

    }

    @Override
    public
    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder only creates this inner ViewHolder type.
        ViewHolder holder = (ViewHolder) viewHolder;

        holder.VH_timeLeft.setText(VideoUtils.formatDuration(items.get(position).duration));

        Glide.with(mActivity).load(items.get(position).path).into(holder.VH_thumbnail);

        holder.VH_videoSrcTime.setText(items.get(position).title);
        // Formatted in the default locale's date style.
        holder.VH_timeRight.setText(DateFormat.getDateInstance().format(items.get(position).dateTaken));

        // Listeners
        holder.VH_playButton.setOnClickListener(new VideoPlayClickListener(this, position));
        // Recycled rows keep the menu from their last binding, so it is cleared before inflating
        // again; otherwise the share and delete entries would pile up on each rebind.
        holder.VH_toolbar.getMenu().clear();
        holder.VH_toolbar.inflateMenu(R.menu.pics_share_del);
        // The listener keeps the item object, not the position, so it still finds the right entry
        // after earlier rows are removed.
        holder.VH_toolbar.setOnMenuItemClickListener(new MenuListener(items.get(position)));

    }

    /**
     * Handles the share and delete entries of one row's toolbar menu for the item it was built
     * with.
     */
    public class MenuListener implements Toolbar.OnMenuItemClickListener {

        public VideoAlbumItem video;

        public MenuListener(VideoAlbumItem item) {

            video = item;

        }

        @Override
        public
        boolean onMenuItemClick(MenuItem item) {

            // The position is looked up at click time because removals shift later items; indexOf
            // matches the same item object.
            int pos = items.indexOf(video);

            // Ids other than share and delete do nothing.
            switch (item.getItemId()) {

                case R.id.action_share_native:

                    File vid = new File(items.get(pos).path);
                    Uri uri = null;
                    ContentResolver contentResolver = mActivity.getContentResolver();
                    String filePath = vid.getAbsolutePath();
                    // Looks for a MediaStore video row whose DATA column equals the file's
                    // absolute path, asking only for its _ID.
                    Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=? ", new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = Uri.parse("content://media/external/video/media");
                        uri = Uri.withAppendedPath(baseUri, "" + id);
                    } else {
                        // When no row matches but the file is on disk, a new MediaStore row
                        // holding only the path is inserted, and its returned URI is shared;
                        // otherwise uri stays null.
                        if (vid.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, filePath);
                            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // Closed on both branches once the id has been read.
                    if (cursor != null) {
                        cursor.close();
                    }
                    Intent vidShare = new Intent(Intent.ACTION_SEND);
                    vidShare.setType("video/*");
                    vidShare.putExtra(Intent.EXTRA_SUBJECT, items.get(pos).title);
                    vidShare.putExtra(Intent.EXTRA_TITLE, items.get(pos).title);
                    vidShare.putExtra(Intent.EXTRA_STREAM, uri);

                    mActivity.startActivity(Intent.createChooser(vidShare, "Share Video"));
                    return false;

                case R.id.action_delete:
                    AlertDialog.Builder dialog = new AlertDialog
                            .Builder(
                            mActivity, R.style.AppCompat10
                    );

                    // pos is fixed when the menu item is clicked, and the Delete handler uses that
                    // same index later.
                    dialog
                            .setTitle(
                                    "Delete Video !"
                            )
                            .setMessage(
                                    "Are you sure want to delete " + items.get(pos).title + " ?"
                            )
                            .setPositiveButton(
                                    "Delete",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public
                                        void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {

                                            // delete
                                            VideoUtils.deleteFile(
                                                    new File(
                                                            items
                                                                    .remove(pos)
                                                                    .path
                                                    )
                                            );
                                            // Runs after items.remove, so the RecyclerView is told
                                            // about an index that the list has already dropped.
                                            notifyItemRemoved(pos);

                                            // Closes the host activity once the file is deleted.
                                            mActivity.finish();

                                        }
                                    }
                            )
                            .setNegativeButton(
                                    "Cancel",
                                    null
                            )
                            .create()
                            .show();

            }

            // Both actions report the click as not handled.
            return false;

        }

    }

}
