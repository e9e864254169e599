/*
 * Renders the final slideshow video while a looping animation plays and, when allowed, a native ad
 * is shown. onCreate writes an FFmpeg concat list of frame images (video.txt) and a list repeating
 * the music track (audio.txt), then runs FFmpeg asynchronously to join the audio into audio.mp3.
 * That job's success callback waits for ImageCreatorService.isFinished, rebuilds video.txt and
 * starts a second FFmpeg job that encodes the frames, the audio and an optional overlay image into
 * an MP4 in the cache directory. On success the file goes to the media scanner and
 * VideoPlayActivity opens with its path.
 */
package com.daltenix.video.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.devyk.ffmpeglib.callback.ExecuteCallback;
import com.devyk.ffmpeglib.entity.LogMessage;
import com.devyk.ffmpeglib.ffmpeg.FFmpeg;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.daltenix.video.MyApplication;
import com.daltenix.video.Service.ImageCreatorService;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.AdsLog;
import com.google.android.gms.internal.ads.InternalNativeAd;
import com.google.android.gms.internal.ads.NativeAdOptionsParcel;
import com.google.android.gms.internal.ads.VideoOptionsParcel;
import callbacks.RenderVideoCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.BitmapUtil;
import util.FileUtils;

import bellaren.photo.video.maker.mitvaapps.R;

public class VideoScreenShowDwn extends Activity {

    /**
     * Shows the encoding percentage, or a fixed wait message while the audio is being joined.
     */
    public TextView txtPercentage;
    /**
     * audio_list is the concat list of repeated music entries; audiomp3 is the joined track that
     * the first FFmpeg job writes and the second one reads.
     */
    public File audio_list, audiomp3;
    /**
     * Video length in seconds, used as the -t limit of the encodes that include audio and, in
     * microseconds, as the duration given to FFmpeg.executeAsync.
     */
    public float totLength;
    public MyApplication app;
    /**
     * Native ad now on screen; a replaced ad and the last one held at destroy time are destroyed
     * to release them.
     */
    public NativeAd nativeAd;
    public LottieAnimationView lottieAnimationView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // app is read before super.onCreate; it holds the selected items, frame paths, music,
        // frame resource and timing used by both FFmpeg jobs.
        app = MyApplication.instance;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_save_video);

        Toolbar toolbar = findViewById(R.id.appHeader);
        toolbar.setTitle("Saving Video");

        lottieAnimationView = (LottieAnimationView) findViewById(R.id.saveLottie);
        lottieAnimationView.setAnimation(R.raw.lottie_dwn);
        lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
        // A repeat count of -1 makes the animation loop for as long as the activity lives.
        lottieAnimationView.setRepeatCount(-1);



        // Ad setup is wrapped so an exception from initialisation or loading does not stop the
        // saving flow below.
        try {
            if (MyApplication.canShowAds(getApplicationContext())) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // nothing
                    }
                });
                loadNativeAd();
            }
        } catch (Exception e) {
            //do nothing
        }


        // The app directory is created before any output path is used.
        FileUtils.createDir(FileUtils.appDirPath);
        txtPercentage = (TextView) findViewById(R.id.saveTxtPercentage);
        new File(FileUtils.cacheDir, createOutputName()).getAbsolutePath();

        // Example: 10 selected items at 2 seconds each give 20, reduced to 19 seconds, which
        // becomes 19,000,000 when passed to executeAsync.
        totLength = (float) app.selectedItems.size() * app.secondsPerImage;
        totLength = totLength - 1.0f;
        // The old list is deleted because appendToVideoList opens the file in append mode;
        // otherwise entries from an earlier save would remain.
        File list_ = new File(FileUtils.getTempDir(this), "video.txt");
        if (list_.exists()) {
            list_.delete();
        }
        // Each line has the form file '<path>', the entry syntax read by the FFmpeg concat
        // demuxer.
        for (int i = 0; i < app.framePaths.size(); i++) {
            appendToVideoList(String.format("file '%s'", app.framePaths
                    .get(i)));
        }
        audio_list = new File(FileUtils.getTempDir(this), "audio.txt");
        audiomp3 = new File(FileUtils.getAudioDir(this), "audio.mp3");

        // Both files are removed so the audio list starts empty and the join writes a fresh
        // audio.mp3.
        if (audiomp3.exists())
            audiomp3.delete();

        if (audio_list.exists())
            audio_list.delete();

        // l counts the track lengths covered so far; the check compares totLength in milliseconds
        // with duration times l, so duration is taken as milliseconds.
        int l = 0;

        // Repeat the track until it covers the whole video length
        while (true) {
            // The entry is written before the check. Example: totLength 19 and a 7000 ms track:
            // entries are added at l = 0, 1, 2 (19000 exceeds 0, 7000, 14000) and at l = 3, where
            // 19000 <= 21000 stops the loop, giving four entries.
            appendToAudioList(String.format("file '%s'", app.selectedMusic.path));

            if ((totLength * 1000.0f) <= (app.selectedMusic.duration * l))
                break;

            l = l + 1;
            // Stops the loop after 102 entries, so a zero or very short duration cannot make it
            // run forever.
            if (l > 101) {
                break;
            }
        }
        // First job: the concat demuxer joins the repeated track entries into audio.mp3 with
        // stream copy; -safe 0 lets the list hold absolute paths.
        FFmpeg.executeAsync(new String[]{"-f", "concat", "-safe", "0", "-i",
                audio_list.getAbsolutePath(), "-c", "copy", "-preset",
                "ultrafast", "-ac", "2", audiomp3.getAbsolutePath()},
                (long) (totLength * 1000000.0f),
                new ExecuteCallback() {

                    @Override
                    public void onFailure(long executionId, String message) {
                        // A failed audio join ends the save: the user sees a message and the
                        // activity closes without running the video encode.
                        Toast.makeText(VideoScreenShowDwn.this, "Video could not be saved.", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onFFmpegExecutionMessage(LogMessage info) {

                    }

                    @Override
                    public void onCancel(long executionId) {


                    }

                    @Override
                    public void onSuccess(long executionId) {

                        // Spins in this callback until the image service sets isFinished, so the
                        // frame list below is built only after frame creation reports completion.
                        while (!(ImageCreatorService.isFinished)) {

                        }
                        // video.txt is rebuilt from the current contents of app.framePaths,
                        // deleting the old file first because appends accumulate.
                        File to_ = new File(FileUtils.getTempDir(VideoScreenShowDwn.this),
                                "video.txt");
                        if (to_.exists()) {
                            to_.delete();
                        }
                        for (int i = 0; i < app.framePaths.size(); i++) {
                            appendToVideoList(String.format("file '%s'",
                                    app.framePaths.get(i)));
                        }
                        File list_to_foto = new File(FileUtils.getTempDir(VideoScreenShowDwn.this),
                                "video.txt");
                        FileUtils.createDir(FileUtils.cacheDir.getAbsolutePath());
                        // Target MP4 in the cache directory, named by createOutputName at the
                        // moment the audio job succeeds.
                        final String path = new File(FileUtils.cacheDir, createOutputName())
                                .getAbsolutePath();
                        String ffmpegcmd;
                        // Three command shapes: no music gives a silent encode, music without a
                        // frame resource adds audio.mp3, and otherwise a PNG frame is overlaid.
                        // The input rate is 30 / secondsPerImage, so 2 seconds per image reads the
                        // list at 15.0 frames per second; the first two shapes resample the output
                        // to 30.
                        if (app.selectedMusic == null) {
                            ffmpegcmd = "-r "
                                    + (30.0f / app.secondsPerImage)
                                    + " -f concat -safe 0 -i "
                                    + list_to_foto.getAbsolutePath()
                                    + " -r 30 -c:v libx264 -preset ultrafast -pix_fmt yuv420p "
                                    + path;

                        } else if (app.frameResId == -1) {
                            ffmpegcmd = "-r "
                                    + (30.0f / app.secondsPerImage)
                                    + " -f concat -safe 0 -i "
                                    + list_to_foto.getAbsolutePath()
                                    + " -i "
                                    + audiomp3.getAbsolutePath()
                                    + " -strict experimental -r 30 -t "
                                    + totLength
                                    + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 " + path;
                        } else {

                            // The overlay PNG is created only when the frame file is missing and
                            // reused otherwise; it is decoded from app.frameResId and scaled to
                            // 480x720 when its size differs.
                            if (!FileUtils.getFrameFile(VideoScreenShowDwn.this).exists()) {
                                try {

                                    Bitmap fullImage = BitmapFactory
                                            .decodeResource(
                                                    getResources(),
                                                    app.frameResId);

                                    if (fullImage.getWidth() != 480
                                            || fullImage.getHeight() != 720) {
                                        fullImage = BitmapUtil.resize(
                                                fullImage, 480,
                                                720);

                                    }

                                    try (FileOutputStream outputstream = new FileOutputStream(
                                            FileUtils.getFrameFile(VideoScreenShowDwn.this))) {
                                        // PNG is lossless, so the quality value 100 has no effect
                                        // on the output.
                                        fullImage.compress(
                                                Bitmap.CompressFormat.PNG, 100, // PNG
                                                outputstream);
                                        outputstream.flush();
                                    }
                                    // The bitmap is released as soon as the PNG is written, since
                                    // only the file is used from here on.
                                    fullImage.recycle();
                                    System.gc();

                                } catch (Exception e) {

                                }
                            }

                            // Inputs are the image list, the frame PNG and audio.mp3; overlay=0:0
                            // places the frame at the top-left over the image stream, and the
                            // output rate here equals the input rate instead of 30.
                            ffmpegcmd = "-r "
                                    + (30.0f / app.secondsPerImage)
                                    + " -f concat -safe 0 -i "
                                    + list_to_foto.getAbsolutePath()
                                    + " -i "
                                    + FileUtils.getFrameFile(VideoScreenShowDwn.this)
                                    .getAbsolutePath() + " -i "
                                    + audiomp3.getAbsolutePath()
                                    + " -filter_complex overlay=0:0"
                                    + " -strict experimental -r "
                                    + (30.0f / app.secondsPerImage)
                                    + " -t "
                                    + totLength
                                    + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 " + path;
                        }
                        System.gc();
                        // The command is split on each single space into arguments, so every path
                        // placed in it must be free of spaces to stay one argument.
                        FFmpeg.executeAsync(ffmpegcmd.split(" "),
                                (long) (totLength * 1000000.0f),
                                new ExecuteCallback() {

                                    @Override
                                    public void onFailure(
                                            long executionId,
                                            String message) {
                                        Toast.makeText(VideoScreenShowDwn.this, "Video could not be saved.", Toast.LENGTH_LONG).show();
                                        finish();
                                    }

                                    @Override
                                    public void onFFmpegExecutionMessage(
                                            LogMessage info) {


                                    }

                                    @Override
                                    public void onStart(Long executionId) {


                                    }

                                    @Override
                                    public void onCancel(long executionId) {


                                    }

                                    @Override
                                    public void onProgress(
                                            float prog) {

                                        // Progress is truncated for display, so 42.7 is shown as
                                        // 42 %.
                                        txtPercentage.setText(((int) prog) + " %");

                                    }

                                    @Override
                                    public void onSuccess(long executionId) {

                                        try {
                                            // Building the client connects to the media scanner;
                                            // the scan and the disconnect happen in its callbacks,
                                            // independent of this activity closing.
                                            VideoScreenShowDwn.this.new MediaScannerClient(
                                                    getApplicationContext(),
                                                    new File(path));


                                            // The saved path travels as EXTRA_TEXT; CLEAR_TOP
                                            // closes activities above an existing
                                            // VideoPlayActivity in the task, and this activity
                                            // finishes right after.
                                            Intent in = new Intent(VideoScreenShowDwn.this, VideoPlayActivity.class);
                                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            in.putExtra(Intent.EXTRA_TEXT, path);
                                            startActivity(in);
                                            VideoScreenShowDwn.this.finish();

                                        }
                                        catch (Exception e) {

                                        }

                                    }
                                });

                    }

                    @Override
                    public void onStart(Long executionId) {


                    }

                    @Override
                    public void onProgress(float prog) {
                        try {
                            // While audio is joined only a fixed message is shown, not a
                            // percentage.
                            txtPercentage.setText("Please wait... Audio is Rendering.");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Appends one line to video.txt in the temp directory, creating the directory and the file
     * first when they are missing. Because every write appends, callers delete the file before
     * rebuilding the list. An IO error is printed and that line is not written.
     */
    public void appendToVideoList(String filePath) {
        File anyfile = FileUtils.getTempDir(this);
        if (!anyfile.exists())
            anyfile.mkdirs();
        File videolist = new File(FileUtils.getTempDir(this),
                "video.txt");
        Log.d("FFMPEG", "File append " + filePath);
        if (!videolist.exists())
            try {
                videolist.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();

            }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(videolist,
                    true));
            buf.append(filePath);
            buf.newLine();
            buf.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same steps as appendToVideoList but for audio.txt; the local name videolist refers to the
     * audio list here.
     */
    public void appendToAudioList(String filePath) {
        File anyfile = FileUtils.getTempDir(this);
        if (!anyfile.exists())
            anyfile.mkdirs();
        File videolist = new File(FileUtils.getTempDir(this),
                "audio.txt");
        if (!videolist.exists())
            try {
                videolist.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();

            }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(videolist,
                    true));

            buf.append(filePath);

            buf.newLine();

            buf.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Builds an .mp4 name from the current time with one-second resolution; Locale.ENGLISH keeps
     * the month abbreviation independent of the device language, and two calls within the same
     * second return the same name.
     */
    public final String createOutputName() {
        return new StringBuilder().append("VideoEffect_")
                .append(new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss",
                        Locale.ENGLISH).format(new Date())).append(".mp4")
                .toString();
    }


    /**
     * Back is intercepted: the dialog only asks the user to wait and its OK button does nothing,
     * so the activity stays until an FFmpeg job finishes or fails.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this, R.style.AppCompat10)
                .setMessage("Please wait until video save ?")
                .setPositiveButton("OK", new NoOpDialogListener()).show();
    }

    /**
     * Connects to the media scanner on construction, scans one file once connected and disconnects
     * when that scan completes, so the new video can be indexed by the media store.
     */
    public final class MediaScannerClient implements
            MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection scanner;
        public String filePath;

        public MediaScannerClient(Context ctx,
                                  File file) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(ctx, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the .mp4 extension.
            scanner.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();

        }

    }

    /**
     * Dialog button listener with an empty body; the dialog dismisses itself on the press.
     */
    public class NoOpDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {


        }
    }

    /**
     * Requests one native ad with the unit id from str_nativeads and, once it loads, inflates
     * ad_unified_275 into fl_adplaceholder. Load failures are ignored, leaving the placeholder as
     * it was.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.str_nativeads));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Destroy the ad if the activity is already gone.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Destroy the previous ad before replacing it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_275, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        // Video ads are configured to start muted so they do not play sound over the saving
        // screen.
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.startMuted = true;
        VideoOptions videoOptions = new VideoOptions(videoOptionsBuilder);

        try {
            // Options are set through the builder's options field; a RemoteException here is only
            // logged and the request still goes out.
            builder.options.setNativeAdOptions(new NativeAdOptionsParcel(4, false, -1, false, 1, new VideoOptionsParcel(videoOptions), false, 0));
        } catch (RemoteException e) {
            AdsLog.log("Failed to specify native ad options", e);
        }

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });

        AdLoader adLoader = builder.build();
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // The listed device is registered as a test device for this request.
        adRequest.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        adLoader.loadAd(new AdRequest(adRequest));
    }

    /**
     * Binds each asset view of the inflated layout to the NativeAdView, fills it from the ad and
     * hides views whose asset is null: INVISIBLE keeps their space, while the icon uses GONE.
     * setNativeAd comes after the bindings so the ad registers those views.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon is read from the internal implementation's icon field, so this cast requires
        // the loaded ad to be that class.
        InternalNativeAd unifiedNativeAdImpl = (InternalNativeAd) nativeAd;
        if (unifiedNativeAdImpl.icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAdImpl.icon.drawable);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Lifecycle callbacks are attached only when the ad's media actually contains video.
        if (vc.hasVideoContent()) {

            vc.setVideoLifecycleCallbacks(new RenderVideoCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        // The held ad is destroyed before the activity goes away to release its resources.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

}
