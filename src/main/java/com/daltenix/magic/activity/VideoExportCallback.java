/*
 * Receives the outcome of an FFmpeg run started from a Maker1 screen and cleans up that screen's
 * state. Failure and success both cancel the progress dialog, empty and replace the app's pending
 * items and the activity's three path lists, reset Maker1.selectedIndex to 0 and finish the
 * activity. Success also builds a FileScanner for the output file and opens VideoPlayActivity with
 * its path. Progress updates write a truncated percentage into the activity's label.
 */
package com.daltenix.magic.activity;

import android.app.Dialog;
import android.content.Intent;

import com.devyk.ffmpeglib.callback.ExecuteCallback;
import com.devyk.ffmpeglib.entity.LogMessage;
import com.daltenix.video.Activity.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoExportCallback implements ExecuteCallback {
    public final Maker1 activity;

    public VideoExportCallback(Maker1 maker) {
        this.activity = maker;
    }

    @Override
    public void onStart(Long executeId) {
    }

    @Override
    public void onFailure(long executeId, String message) {
        try {
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.cancel();
            }
            try {
                // Each list is cleared before being replaced, so any other holder of the old list
                // object also sees it empty; the reset is wrapped so a failure there still lets
                // finish run.
                this.activity.app.pendingItems.clear();
                this.activity.app.clearPending();
                this.activity.imagePaths.clear();
                this.activity.selectedPaths.clear();
                this.activity.inputPaths.clear();
                this.activity.imagePaths = new ArrayList();
                this.activity.selectedPaths = new ArrayList();
                this.activity.inputPaths = new ArrayList();
                Maker1.selectedIndex = 0;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.activity.finish();
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
    }

    @Override
    public void onSuccess(long executeId) {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.cancel();
        }
        try {
            this.activity.app.pendingItems.clear();
            this.activity.app.clearPending();
            this.activity.imagePaths.clear();
            this.activity.selectedPaths.clear();
            this.activity.inputPaths.clear();
            this.activity.imagePaths = new ArrayList<>();
            this.activity.selectedPaths = new ArrayList<>();
            this.activity.inputPaths = new ArrayList<>();
            Maker1.selectedIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The FileScanner instance is not kept, so whatever it does happens during its
        // construction, with the application context and the output file.
        this.activity.new FileScanner(this.activity.getApplicationContext(), new File(this.activity.outputPath));
        Intent intent = new Intent(this.activity, VideoPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The output path is passed to the player in EXTRA_TEXT; NEW_TASK with CLEAR_TOP is set
        // before starting it, and this activity finishes right after.
        intent.putExtra(Intent.EXTRA_TEXT, this.activity.outputPath);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onCancel(long executeId) {
    }

    @Override
    public void onProgress(float progress) {
        try {
            // The float is truncated, not rounded: 42.9 shows as "42 %".
            this.activity.percentText.setText(((int) progress) + " %");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFFmpegExecutionMessage(LogMessage message) {
    }
}
