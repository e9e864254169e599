/*
 * Plays one video file whose path arrives in the launching intent's EXTRA_TEXT, and offers to
 * share it through a media store content URI, either to any app or to one of three fixed packages.
 * A single Handler and one ProgressUpdater instance form the only timer: it reposts itself every
 * 100 ms to refresh the time labels and the seek bar until the completion listener sets
 * isCompleted. Play and pause events from the video view start and stop that timer and fade the
 * play/pause button. Seek bar drags stop the timer and restart it only if playback continues. An
 * adaptive banner ad is loaded or its container collapsed depending on
 * MyApplication.shouldShowAds, and a rating prompt is shown the first time this screen is created.
 */
package com.daltenix.video.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daltenix.video.MyApplication;
import com.daltenix.video.Views.MyVideoView;

import feedback.RatingPrompt;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.FileUtils;
import utils.ActivityUtils;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Acts as its own listener for the video view's play/pause events, every click target and the seek
 * bar. Each start of the timer goes through scheduleProgressUpdate so that at most one tick is
 * ever queued.
 */
public class VideoPlayActivity extends AppCompatActivity implements MyVideoView.OnPlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, RatingBar.OnRatingBarChangeListener {
    public MyVideoView videoView;

    public Handler handler = new Handler();

    /**
     * A single instance is kept because Handler.removeCallbacks cancels only posts of this same
     * object reference.
     */
    public Runnable progressTask = new ProgressUpdater();
    public Long elapsedMillis = 0L;

    /**
     * Milliseconds as reported by the video view; the seek bar's max is the duration in
     * milliseconds, so this value is also a valid seek bar progress.
     */
    public int currentPosition;
    public TextView rightTimeText;
    public TextView leftTimeText;
    public ImageView playPauseButton;
    /**
     * Set by CompletionListener to stop ProgressUpdater from reposting, and cleared in onClick
     * when the user starts playback again.
     */
    public boolean isCompleted;
    public SeekBar seekBar;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    public AdManagerAdView adView;
    /**
     * Built from the intent path in onCreate and used by both share paths to look up the content
     * URI.
     */
    public File videoFile;

    /**
     * Finds the media store row whose _data column equals the file's absolute path and builds a
     * content URI from its _ID. If there is no row but the file exists, it inserts a new row and
     * returns the URI from the insert; if neither, it returns null.
     */
    public static Uri getVideoUri(Context context, File videoFile) {
        Uri uri = null;
        String videoFilePath = videoFile.getAbsolutePath();
        String[] projection = { MediaStore.Video.Media._ID };
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, "_data=? ", new String[]{videoFilePath}, null);
        // moveToFirst is false when no row matches; when several match, only the first one is
        // used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
        } else if (videoFile.exists()) {
            // Not yet indexed: register the file with the media store
            ContentValues values = new ContentValues();
            values.put("_data", videoFilePath);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The cursor is closed on both branches, including after an insert.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Builds a fresh ad view on each call and replaces the container's children, so repeated calls
     * never stack banners. The adView field is kept so onPause, onResume and onDestroy can reach
     * it.
     */
    public final void loadBannerAd(AdSize adSize) {
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getResources().getString(R.string.str_banner));
        adView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        adView.setAdSizes(adSize);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.testDevices.add("YOUR_TEST_DEVICE_ID");

        AdRequest adRequest = new AdRequest(requestBuilder);

        adView.requestLoader.loadAd(adRequest);
    }

    @SuppressLint("ShowToast")
    public void shareToApp(String packageName, String appName) {
        // This can be null when the file is neither indexed nor on disk; the intent is still built
        // with it.
        Uri videoUri = getVideoUri(this, videoFile);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", videoUri);
        intent.setType("video/mp4");
        boolean isAppInstalled = false;
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception alone decides the install check.
        try {
            getPackageManager().getPackageInfo(packageName, 1);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (isAppInstalled) {
            // setPackage limits the chooser to the one target app.
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + appName, 0).show();
    }

    @Override
    public void onClick(View v) {
        // Three views toggle playback: the video view itself, the play overlay and the play/pause
        // button.
        switch (v.getId()) {
            case R.id.viewVideo1:
            case R.id.viewPlay:
            case R.id.btnPLayPause:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                    // Clearing the flag lets ProgressUpdater keep reposting after a replay that
                    // follows completion.
                    isCompleted = false;
                }
                break;
            // Shares to any app with no package check.
            case R.id.btnShareAll:
                Uri videoUri = getVideoUri(this, videoFile);
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("video/mp4");
                intent2.putExtra("android.intent.extra.STREAM", videoUri);
                startActivity(Intent.createChooser(intent2, "Share Video"));
                break;
            case R.id.btnInstagram:
                shareToApp("com.instagram.android", "Instagram");
                break;
            case R.id.btnFacebook:
                shareToApp("com.facebook.katana", "Facebook");
                break;
            case R.id.btnWhatsapp:
                shareToApp("com.whatsapp", "Whatsapp");
                break;

        }

    }

    /**
     * Fade-in listener: the button is made visible when the animation starts, so the alpha ramp is
     * seen, and it stays visible.
     */
    public class PlayButtonShowListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            playPauseButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    // Refreshes the time labels and seek bar every 100 ms until playback completes
    public class ProgressUpdater implements Runnable {

        @Override
        @TargetApi(11)
        public void run() {
            // Once completion sets the flag, the task stops reposting, so the loop ends on its
            // own.
            if (!isCompleted) {
                currentPosition = videoView.getCurrentPosition();
                elapsedMillis = elapsedMillis + 100L;
                VideoPlayActivity.this.leftTimeText.setText(FileUtils.formatTime(videoView.getCurrentPosition()));
                VideoPlayActivity.this.rightTimeText.setText(FileUtils.formatTime(videoView.getDuration()));
                // Progress is in milliseconds, because onPrepared set the max to the duration.
                VideoPlayActivity.this.seekBar.setProgress(currentPosition);
                // Reposts itself, giving one refresh every 100 ms while playback runs.
                handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Fade-out listener: the button stays visible for the 500 ms fade, then is set INVISIBLE at
     * the end, since the alpha animation does not hold its final state.
     */
    public class PlayButtonHideListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            playPauseButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            playPauseButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Removes any pending post before posting, so pressing play twice cannot double the refresh
     * rate.
     */
    public void scheduleProgressUpdate() {
        try {
            handler.removeCallbacks(progressTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressTask, 100);
    }

    /** The video started: fades the play/pause button out and starts the time updates. */
    @Override
    public void onVideoPlay() {
        scheduleProgressUpdate();
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        // The hide listener keeps the button invisible after the fade instead of letting it
        // reappear.
        fadeOut.setAnimationListener(new PlayButtonHideListener());
        playPauseButton.startAnimation(fadeOut);
    }

    /** The video paused: stops the time updates and fades the play/pause button in. */
    @Override
    public void onVideoPause() {
        handler.removeCallbacks(progressTask);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new PlayButtonShowListener());
        playPauseButton.startAnimation(fadeIn);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Stops refreshes while the thumb is dragged, so the updater does not pull the thumb back
        // to the playing position.
        handler.removeCallbacks(progressTask);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        handler.removeCallbacks(progressTask);
        currentPosition = (int) ((((double) seekBar.getProgress()) / 100.0d) * ((double) (videoView.getDuration() / 1000))) * 1000;
        // Progress already equals milliseconds (max is the duration), so it is passed to seekTo
        // unchanged.
        videoView.seekTo(seekBar.getProgress());

        // Refreshes resume here only while playing; when paused, the next onVideoPlay restarts
        // them.
        if (videoView.isPlaying()) {
            scheduleProgressUpdate();
        }

    }

    public class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Both labels show the full duration; for a 65000 ms clip each side shows
            // formatTime(65000).
            isCompleted = true;
            handler.removeCallbacks(progressTask);
            VideoPlayActivity.this.leftTimeText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
            VideoPlayActivity.this.rightTimeText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
        }

    }

    public class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(100);
            // The seek bar range is set to the duration in milliseconds, so progress maps one to
            // one onto seekTo positions.
            seekBar.setMax(mediaPlayer.getDuration());
            String.valueOf(mediaPlayer.getDuration() / 1000);
            VideoPlayActivity.this.leftTimeText.setText(FileUtils.formatTime(mediaPlayer.getCurrentPosition()));
            VideoPlayActivity.this.rightTimeText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
        }

    }


    /**
     * Every view is looked up before any listener is attached. Errors in the ad block and in the
     * rating prompt are swallowed, so playback setup still runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_player);

        try {
            // When ads are off, the container's layout height is set to 0 before the first layout
            // pass, collapsing it.
            if (MyApplication.shouldShowAds(getApplicationContext())) {

                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });

                List<String> list = new ArrayList<>();

                MobileAds.setRequestConfiguration(new RequestConfiguration(-1,
                        -1,
                        null,
                        list));

                this.adContainer = findViewById(R.id.ad_view_container);

                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float density = outMetrics.density;
                // In onCreate the container has not been laid out yet, so getWidth is usually 0
                // and the screen width is used instead.
                float adWidthPixels = this.adContainer.getWidth();
                if (adWidthPixels == 0) {
                    // Container not laid out yet: fall back to the screen width
                    adWidthPixels = outMetrics.widthPixels;
                }

                // Converts pixels to dp for the adaptive size; for example, 1080 px at density
                // 2.75 gives 392 dp.
                int adWidth = (int) (adWidthPixels / density);

                loadBannerAd(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
            } else {
                this.adContainer = findViewById(R.id.ad_view_container);

                ViewGroup.LayoutParams layoutParams = this.adContainer.getLayoutParams();
                layoutParams.height = 0;
            }
        } catch (Exception e) {
        }


        toolbar = findViewById(R.id.appHeader);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.selector_menu);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        if (savedInstanceState == null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Share Video");
            }
        } else {
            // Reads the title that onSaveInstanceState stored under the same key.
            String title = (String) savedInstanceState.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
        videoView = findViewById(R.id.viewVideo1);
        leftTimeText = findViewById(R.id.textSeekLeft);
        rightTimeText = findViewById(R.id.textSeekRight);
        playPauseButton = findViewById(R.id.btnPLayPause);
        seekBar = findViewById(R.id.seekLoading);


        // The caller must put the path in EXTRA_TEXT; File's constructor throws
        // NullPointerException for a null path.
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.viewPlay).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnWhatsapp).setOnClickListener(this);
        findViewById(R.id.btnInstagram).setOnClickListener(this);
        findViewById(R.id.btnShareAll).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new CompletionListener());

        try {
            // Only on the first player screen opened in this process
            MyApplication.playerOpenCount++;
            if (MyApplication.playerOpenCount <= 1)
                RatingPrompt.show(this, savedInstanceState);

        } catch (Exception e) {
        }


    }

    /**
     * Set in onCreate from the intent extra; videoFile is derived from it.
     */
    public String videoPath;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Saves the current title so that a recreated activity shows the same one; without an action
     * bar, the app name is stored instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        CharSequence actionBarTitle;

        if (getSupportActionBar() != null) {

            actionBarTitle = (String) getSupportActionBar().getTitle();

        } else {

            actionBarTitle = getString(R.string.app_name);

        }

        outState.putCharSequence("actionBarTitle", actionBarTitle);
        super.onSaveInstanceState(outState);

    }


    /**
     * Runs the dispatcher's back handling, then opens the album screen with CLEAR_TOP, which
     * finishes any activities above an existing album instance in the task. The EXTRA_FROM_VIDEO
     * flag is set to true.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        Intent intent = new Intent(this, VideoAlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FROM_VIDEO", true);
        ActivityUtils.launch(this.toolbar, intent);
    }

    /**
     * Stops playback, cancels the refresh task and destroys the banner. Any exception is ignored,
     * so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            videoView.stopPlayback();

            handler.removeCallbacks(progressTask);
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * The banner is paused before the superclass call and the video after it.
     */
    @Override
    public void onPause() {
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {

        }
        super.onPause();
        videoView.pause();

    }

    /**
     * Resumes the banner only if it was created, which happens when ads were shown in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item goes back, as Back does, instead of the framework's up navigation.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Ratings of 4 or more open the store page, trying the market URI first and the web URL when
     * no app handles it. Ratings above 0 but below 4 go to RatingPrompt.onLowRating (for example,
     * 3.5), and 0 does nothing.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating >= 4.0f) {

            String packageName = getPackageName();
            try {
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivity(rate);

            } catch (ActivityNotFoundException e) {
                // No store app installed: open the store page in a browser
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(rate);

            }
        } else if (rating > 0) {
            RatingPrompt.onLowRating(this, rating);
        }
    }

}
