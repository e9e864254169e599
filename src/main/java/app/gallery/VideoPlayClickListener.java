/*
 * Opens VideoPlayActivity for the tapped video, passing that video's path as the EXTRA_TEXT string
 * extra.
 */
package app.gallery;

import android.content.Intent;
import android.view.View;

import com.daltenix.video.Activity.VideoPlayActivity;

public class VideoPlayClickListener implements View.OnClickListener {

    public final VideoCreationAdapter adapter;
    public final int position;

    public VideoPlayClickListener(VideoCreationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // pendingPosition stays on the adapter after launch and records which video was opened;
        // the path below is read through it.
        adapter.pendingPosition = position;
        Intent intent = new Intent(adapter.mActivity, VideoPlayActivity.class);
        // CLEAR_TOP finishes any activities above an existing VideoPlayActivity instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, adapter.items.get(adapter.pendingPosition).path);
        adapter.mActivity.startActivity(intent);
    }
}
