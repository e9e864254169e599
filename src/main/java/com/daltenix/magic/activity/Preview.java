/*
 * Plays the chosen template's video in a loop and offers two actions. Report shows musicDialog,
 * whose check boxes and buttons each get this activity through their listener. Create, when a
 * network is there, runs DownloadTemplateTask under a progress dialog: it saves the zip, empties
 * and refills templateDir, deletes the zip and on success opens Maker1, while any failure only
 * shows a toast.
 */
package com.daltenix.magic.activity;

import com.google.android.gms.ads.MobileAds;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.daltenix.video.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.preview.CancelClickListener;
import app.preview.CopyrightCheckListener;
import app.preview.OthersCheckListener;
import app.preview.PreviewNoOpAdListener;
import app.preview.SendEmailListener;
import app.preview.SexualContentCheckListener;
import base.BaseActivity;
import config.AppConfig;
import util.FileUtils;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * The template chosen in Theme1's grid: plays its video and shows its name and song. Report opens
 * musicDialog (the song reported by email); create downloads the template zip into
 * MyApplication.folderPath, unpacks it and opens Maker1.
 */
public class Preview extends BaseActivity {
    public static AppConfig appConfig;

    public MyApplication app;
    public Dialog musicDialog;
    /** The reason sent with a song report; the last ticked box sets it. */
    public String defaultCategory = "Others";
    public VideoView videoView;
    public ProgressDialog progressDialog;

    /** The folder the template's zip is unpacked into (Maker1 reads it from there). */
    public static File templateDir(MyApplication app) {
        // Named after the template, so each template gets its own folder under folderPath, and a
        // new download for the same name replaces the old one.
        return new File(MyApplication.folderPath, app.templateName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_template_preview);
        app = MyApplication.instance;
        Toolbar toolbar = findViewById(R.id.appHeader);
        toolbar.setTitle(app.templateName);
        setupToolbar(toolbar);
        setupLayout();
        if (MyApplication.shouldShowAds(this)) {
            MobileAds.initialize(this, new PreviewNoOpAdListener(this));
        }
        ((TextView) findViewById(R.id.previewName)).setText(app.templateName);
        ((TextView) findViewById(R.id.previewSong)).setText(getString(R.string.magic_song, app.songName));

        videoView = findViewById(R.id.previewVideo);
        // Looping can only be set on the MediaPlayer once it is prepared, so the preview repeats
        // from then on until the screen pauses.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.setVideoURI(Uri.parse(app.videoUrl));
        videoView.start();

        // Built once per screen; showing it again keeps the boxes ticked earlier, so
        // defaultCategory keeps its last value.
        musicDialog = new Dialog(this);
        musicDialog.setContentView(R.layout.dialog_report_song);
        ((CheckBox) musicDialog.findViewById(R.id.reportCopyright)).setOnCheckedChangeListener(new CopyrightCheckListener(this));
        ((CheckBox) musicDialog.findViewById(R.id.reportSexual)).setOnCheckedChangeListener(new SexualContentCheckListener(this));
        ((CheckBox) musicDialog.findViewById(R.id.reportOthers)).setOnCheckedChangeListener(new OthersCheckListener(this));
        musicDialog.findViewById(R.id.reportSend).setOnClickListener(new SendEmailListener(this));
        musicDialog.findViewById(R.id.reportCancel).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.previewReport).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                musicDialog.show();
            }
        });

        // Not cancelable, so a back press can't dismiss it while the task runs; onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.magic_downloading));
        progressDialog.setCancelable(false);
        findViewById(R.id.previewCreate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked only before starting; a connection that drops during the download still
                // ends in the failed toast.
                if (!MyApplication.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.magic_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An AsyncTask runs only once, so each tap builds a new one.
                new DownloadTemplateTask().execute();
            }
        });
    }

    @Override
    public void onPause() {
        // Playback stops while the screen is hidden; onResume starts it again.
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    /** Downloads app.zipUrl into MyApplication.folderPath and unpacks it into templateDir. */
    public class DownloadTemplateTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The zip sits beside the folder it is unpacked into, e.g. folderPath/Hearts.zip
            // unpacks into folderPath/Hearts.
            File zip = new File(MyApplication.folderPath, app.templateName + ".zip");
            File dir = templateDir(app);
            try {
                // FileOutputStream fails when the folder is missing, so folderPath is created
                // first.
                zip.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(app.zipUrl).openConnection();
                try {
                    // A non-200 answer gives false and the failed toast; the finally block still
                    // disconnects.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return false;
                    }
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(zip)) {
                        copy(in, out);
                    }
                } finally {
                    connection.disconnect();
                }
                // The old folder is emptied first so files of an earlier download don't mix with
                // this one.
                FileUtils.deleteFile(dir);
                dir.mkdirs();
                // The trailing separator makes the prefix test exact: with root /x/Hearts/, an
                // entry ../Hearts2/a resolves to /x/Hearts2/a and is skipped, where /x/Hearts
                // alone would have let it through.
                String root = dir.getCanonicalPath() + File.separator;
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        File file = new File(dir, entry.getName());
                        // Entries that would land outside the template's folder are skipped.
                        if (!file.getCanonicalPath().startsWith(root)) {
                            continue;
                        }
                        if (entry.isDirectory()) {
                            file.mkdirs();
                            continue;
                        }
                        // A zip need not list folder entries before their files, so each file's
                        // parent folders are made here.
                        file.getParentFile().mkdirs();
                        // The ZipInputStream reads -1 at the end of the current entry, so copy
                        // writes only this entry; only out is closed, and in stays open for the
                        // next entry.
                        try (OutputStream out = new FileOutputStream(file)) {
                            copy(in, out);
                        }
                    }
                }
                // Reached only after every entry is written; any IOException skips it and the zip
                // stays behind.
                zip.delete();
                return true;
            } catch (IOException e) {
                // Any failure while downloading, writing or unpacking ends here and gives false.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean done) {
            // Dismissed only if still showing, e.g. not when the window already went away.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!done) {
                Toast.makeText(getApplicationContext(), R.string.magic_download_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Maker1 reads frame.png and song.mp3 from templateDir.
            startActivity(new Intent(Preview.this, Maker1.class));
        }
    }

    /**
     * Copies until end of stream in 8 KB chunks and closes neither stream; callers own both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
