/*
 * Tests the video player screen opened from the album's first row for a clip made by
 * VideoAlbumActivityTest.video. Robolectric's VideoView does not decode media, so the test
 * prepares its own MediaPlayer with a 61-second entry and calls the view's prepared and completion
 * listeners itself. The tests cover the seek bar and time labels, play and pause, back navigation
 * to the album and then the launcher, sharing to all apps or to one installed package, and the
 * rating prompt shown on the first open.
 */
package com.daltenix.video.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;

import bellaren.photo.video.maker.mitvaapps.R;

import com.android.providers.media.MediaProvider;
import com.daltenix.video.MyApplication;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Set by player() to the clip that the opened player shows.
     */
    File video;

    /** The player as My creations opens it for a video made in the test. */
    VideoPlayActivity player() throws Exception {
        Host.start();
        // playerOpenCount is static, so it is reset before each open to make this the first one.
        MyApplication.playerOpenCount = 0;
        video = VideoAlbumActivityTest.video("clip", 1_700_000_000_000L);
        VideoAlbumActivity album = VideoAlbumActivityTest.album();
        VideoAlbumActivityTest.row(album, 0).VH_playButton.performClick();
        return Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsWithControlsAndGoesBackToMyCreations() throws Exception {
        VideoPlayActivity p = player();
        ShadowVideoView v = Shadow.extract(p.videoView);
        assertEquals(video.getAbsolutePath(), v.getVideoPath());
        // The shadow view only records calls, so the length comes from this MediaInfo, the manual
        // onPrepared call and setDuration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(61_000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        v.getOnPreparedListener().onPrepared(mp);
        v.setDuration(61_000);
        assertEquals(61_000, p.seekBar.getMax());
        // 61,000 ms is shown as minutes and seconds, 01:01.
        assertEquals("01:01", p.rightTimeText.getText().toString());
        p.findViewById(R.id.viewPlay).performClick();
        assertTrue(p.videoView.isPlaying());
        // Ending the drag seeks to 30.5 s, which the left label shows as 00:30, with seconds
        // truncated.
        p.seekBar.setProgress(30_500);
        p.onStopTrackingTouch(p.seekBar);
        idle(100);
        assertEquals("00:30", p.leftTimeText.getText().toString());
        p.playPauseButton.performClick();
        assertFalse(p.videoView.isPlaying());
        // While paused, a seek to 45 s followed by 500 ms of idling leaves the label at 00:30;
        // after the view's click resumes playback, the seek bar reaches 45,000 within 100 ms.
        p.videoView.seekTo(45_000);
        idle(500);
        assertEquals("00:30", p.leftTimeText.getText().toString());
        p.videoView.performClick();
        assertTrue(p.videoView.isPlaying());
        idle(100);
        assertEquals(45_000, p.seekBar.getProgress());
        v.getOnCompletionListener().onCompletion(mp);
        // Completion sets the left label to the full length.
        assertEquals("01:01", p.leftTimeText.getText().toString());
        // Back starts the album rather than only finishing; back on the album starts the launcher
        // and finishes the album.
        p.onBackPressed();
        Intent back = shadowOf(p).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), back.getComponent().getClassName());
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, back).setup().get();
        assertEquals(1, album.albums.size());
        album.onBackPressed();
        Intent home = shadowOf(album).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    @Test
    public void sharesToAllAndToOneInstalledApp() throws Exception {
        VideoPlayActivity p = player();
        Uri uri = MediaProvider.scanFile(p, video.getPath());
        p.findViewById(R.id.btnShareAll).performClick();
        // Share-all wraps the send intent in a chooser and leaves its package unset.
        Intent all = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(uri, all.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertNull(all.getPackage());
        p.findViewById(R.id.btnInstagram).performClick();
        // Without Instagram installed, the button shows a toast and starts nothing.
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing com.whatsapp through the shadow package manager makes the WhatsApp button
        // target that package with the same stream URI.
        shadowOf(p.getPackageManager()).installPackage(whatsapp);
        p.findViewById(R.id.btnWhatsapp).performClick();
        Intent one = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("com.whatsapp", one.getPackage());
        assertEquals(uri, one.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void ratingPromptOnFirstOpenOnlyWithItsThresholds() throws Exception {
        VideoPlayActivity p = player();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The prompt's view holds the RatingBar as its first child.
        RatingBar stars = (RatingBar) ((android.view.ViewGroup) shadowOf(prompt).getView()).getChildAt(0);
        // 4 stars closes the prompt and opens the store page for this package, 3 stars starts an
        // ACTION_SENDTO, and 0 starts nothing.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);
        assertFalse(prompt.isShowing());
        assertEquals("market://details?id=" + p.getPackageName(), shadowOf(p).getNextStartedActivity().getDataString());
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3f, true);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(p).getNextStartedActivity().getAction());
        p.onRatingChanged(stars, 0f, true);
        assertNull(shadowOf(p).getNextStartedActivity());
        ShadowAlertDialog.reset();
        // A second open with the same intent shows no prompt.
        Robolectric.buildActivity(VideoPlayActivity.class, p.getIntent()).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
