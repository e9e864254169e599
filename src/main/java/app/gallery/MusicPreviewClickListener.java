/*
 * Applies a tapped frame to the music preview. It shows the frame in previewImage, stores its id
 * as the application frameResId, redraws the old and new grid cells, and rewrites the saved frame
 * file as a 480x720 PNG. A tap on the frame that is already current does nothing. An id of -1
 * clears the preview and skips both the redraw and the file write.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.FileOutputStream;

import util.BitmapUtil;
import util.FileUtils;

public class MusicPreviewClickListener implements View.OnClickListener {
    public final MusicFrameAdapter adapter;
    public final int frameRes;
    public final int position;

    public MusicPreviewClickListener(MusicFrameAdapter adapter, int frameRes, int position) {
        this.adapter = adapter;
        this.frameRes = frameRes;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (frameRes != adapter.activity.application.frameResId) {
            if (frameRes == -1) {
                adapter.activity.previewImage.setImageDrawable(null);
            } else {
                adapter.activity.previewImage.setImageResource(frameRes);
            }

            adapter.activity.application.frameResId = frameRes;

            if (frameRes != -1) {
                // Both cells are notified before selected moves, so the old checkbox clears and
                // the new one sets.
                adapter.notifyItemChanged(adapter.selected);
                adapter.notifyItemChanged(position);
                adapter.selected = position;

                //replace the saved frame image
                FileUtils.deleteFile(FileUtils.getFrameFile(adapter.activity));
                try {
                    Bitmap brandBitmap = BitmapFactory.decodeResource(adapter.activity.getResources(), frameRes);
                    Bitmap bitmap = BitmapUtil.scale(brandBitmap, 480, 720);
                    // try-with-resources closes the stream even if compress throws. Any failure is
                    // swallowed, which leaves no frame file because the old one was deleted first.
                    try (FileOutputStream out = new FileOutputStream(FileUtils.getFrameFile(adapter.activity))) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    bitmap.recycle();
                    System.gc();
                } catch (Exception ignored) {
                }
            }

        }
    }
}
