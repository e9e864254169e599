package com.daltenix.magic.activity;

import com.google.android.gms.ads.MobileAds;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daltenix.magic.crop.ActCropPhoto;
import com.daltenix.video.MyApplication;
import com.devyk.ffmpeglib.ffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.preview.NoOpAdListener;
import base.BaseActivity;
import util.FileUtils;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Makes the magic video: asks for the template's number of photos one at a time (the system picker,
 * then ActCropPhoto), then writes the video with ffmpeg from the crops and the unpacked template
 * (frame.png laid over the photos, song.mp3 as the music); VideoExportCallback finishes it.
 */
public class Maker1 extends BaseActivity {
    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_CROP = 2;
    /** How long each photo is shown. */
    public static final int SECONDS_PER_PHOTO = 3;

    /** The photo being asked for, from 0; ActCropPhoto names its crop after it. */
    public static int selectedIndex;

    public MyApplication app;
    public Dialog progressDialog;
    public TextView percentText;
    public TextView statusText;
    /** The cropped photos, in order. */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /** The picked photos, in order. */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /** ffmpeg's input files, in input order. */
    public ArrayList<String> inputPaths = new ArrayList<>();
    public String outputPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_maker);
        app = MyApplication.instance;
        Toolbar toolbar = findViewById(R.id.appHeader);
        toolbar.setTitle(app.templateName);
        setupToolbar(toolbar);
        setupLayout();
        if (MyApplication.shouldShowAds(this)) {
            MobileAds.initialize(this, new NoOpAdListener(this));
        }
        statusText = findViewById(R.id.makerStatus);
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_maker_progress);
        progressDialog.setCancelable(false);
        percentText = progressDialog.findViewById(R.id.makerPercent);
        if (savedInstanceState == null) {
            selectedIndex = 0;
            app.pendingItems.clear();
            app.clearPending();
            pickPhoto();
        } else {
            imagePaths.addAll(app.pendingItems);
        }
    }

    /** Opens the system picker for photo selectedIndex. */
    public void pickPhoto() {
        statusText.setText(getString(R.string.magic_pick_photo, selectedIndex + 1, app.imageCount));
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            String path = resultCode == RESULT_OK && data != null ? pathOf(data.getData()) : null;
            if (path == null) {
                // No photo picked: the video is given up.
                app.pendingItems.clear();
                app.clearPending();
                finish();
                return;
            }
            selectedPaths.add(path);
            Intent crop = new Intent(this, ActCropPhoto.class);
            crop.putExtra("mUrl", Uri.parse(path));
            startActivityForResult(crop, REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            String cropped = resultCode == RESULT_OK && data != null ? data.getStringExtra("cropUrl") : null;
            if (cropped == null) {
                // Crop cancelled: the same photo is asked for again. A recreated screen has no picks.
                if (!selectedPaths.isEmpty()) {
                    selectedPaths.remove(selectedPaths.size() - 1);
                }
                pickPhoto();
                return;
            }
            imagePaths.add(cropped);
            app.pendingItems.add(cropped);
            selectedIndex++;
            if (selectedIndex < app.imageCount) {
                pickPhoto();
            } else {
                exportVideo();
            }
        }
    }

    /** The file path of a picked photo: the media index's _data, or the path of a file URI. */
    public String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
        return uri.getPath();
    }

    /**
     * Writes the video: each crop shown SECONDS_PER_PHOTO seconds at the crop size, the template's
     * frame.png laid over it and its song.mp3 repeated under it (either is left out when the
     * template has none), H.264 and AAC into My creations' folder.
     */
    public void exportVideo() {
        statusText.setText(R.string.magic_making);
        percentText.setText(R.string.lbl_percent_zero);
        progressDialog.show();
        File template = Preview.templateDir(app);
        File frame = new File(template, "frame.png");
        File song = new File(template, "song.mp3");
        FileUtils.createDir(FileUtils.cacheDir.getAbsolutePath());
        outputPath = new File(FileUtils.cacheDir, "Magic_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        int count = imagePaths.size();
        int seconds = count * SECONDS_PER_PHOTO;
        String size = app.targetWidth + ":" + app.targetHeight;
        List<String> args = new ArrayList<>(Arrays.asList("-y"));
        inputPaths.clear();
        for (int i = 0; i < count; i++) {
            args.addAll(Arrays.asList("-loop", "1", "-framerate", "30", "-t", String.valueOf(SECONDS_PER_PHOTO), "-i", imagePaths.get(i)));
            inputPaths.add(imagePaths.get(i));
        }
        if (frame.exists()) {
            args.addAll(Arrays.asList("-i", frame.getAbsolutePath()));
            inputPaths.add(frame.getAbsolutePath());
        }
        if (song.exists()) {
            args.addAll(Arrays.asList("-stream_loop", "-1", "-i", song.getAbsolutePath()));
            inputPaths.add(song.getAbsolutePath());
        }
        // Each crop scaled to the video size, the crops joined, then the frame laid over them.
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < count; i++) {
            filter.append("[").append(i).append(":v]scale=").append(size).append(",setsar=1[p").append(i).append("];");
        }
        for (int i = 0; i < count; i++) {
            filter.append("[p").append(i).append("]");
        }
        filter.append("concat=n=").append(count).append(":v=1:a=0[v]");
        if (frame.exists()) {
            filter.append(";[").append(count).append(":v]scale=").append(size).append("[f];[v][f]overlay=0:0[o]");
        }
        args.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", frame.exists() ? "[o]" : "[v]"));
        if (song.exists()) {
            args.addAll(Arrays.asList("-map", (inputPaths.size() - 1) + ":a", "-c:a", "aac", "-ac", "2"));
        }
        args.addAll(Arrays.asList("-t", String.valueOf(seconds), "-r", "30", "-c:v", "libx264",
                "-preset", "ultrafast", "-pix_fmt", "yuv420p", outputPath));
        FFmpeg.executeAsync(args.toArray(new String[0]), seconds * 1000000L, new VideoExportCallback(this));
    }

    /** Adds the finished video to the media index: connects, scans the file, then disconnects. */
    public class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scanner;
        public String filePath;

        public FileScanner(Context context, File file) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }
}
