/*
 * Tests the My creations album screen with real one-second MP4s made by ffmpeg in
 * FileUtils.cacheDir, each dated with setLastModified and scanned into the media index. The album
 * helper grants both storage permissions, clicks pics_creation on the launcher, builds the album
 * from the started intent and idles the main looper so the list fills. The tests check
 * newest-first order, that files deleted from disk are left out, the duration and name text,
 * playback, sharing and deleting through each row's toolbar menu, and the empty view.
 */
package com.daltenix.video.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.gallery.VideoCreationAdapter;

import bellaren.photo.video.maker.mitvaapps.R;

import com.android.providers.media.MediaProvider;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {
    /** A one-second MP4 made by ffmpeg in the app's video folder, dated, and scanned into the media index. */
    static File video(String name, long modified) throws Exception {
        // The folder may not exist in a fresh sandbox; inheritIO sends ffmpeg's errors to the test
        // output.
        FileUtils.cacheDir.mkdirs();
        File f = new File(FileUtils.cacheDir, name + ".mp4");
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // This modified time is what the tests rely on for the list's newest-first order.
        f.setLastModified(modified);
        MediaProvider.scanFile(RuntimeEnvironment.getApplication(), f.getPath());
        return f;
    }

    static VideoAlbumActivity album() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.pics_creation).performClick();
        VideoAlbumActivity a = Robolectric.buildActivity(VideoAlbumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling runs the posted work that loads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static VideoCreationAdapter.ViewHolder row(VideoAlbumActivity a, int i) {
        // Returns null for a row that is not laid out; the tests only read rows 0 and 1.
        return (VideoCreationAdapter.ViewHolder) a.recyclerView.findViewHolderForAdapterPosition(i);
    }

    static Cursor rows(String path) {
        // Looks up index rows by file path, selecting only _id; callers must close the cursor.
        return RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{path}, null);
    }

    @Test
    public void listsNewestFirstWithoutMissingFilesAndPlays() throws Exception {
        Host.start();
        File old = video("old", 1_600_000_000_000L);
        File newest = video("new", 1_700_000_000_000L);
        // gone is indexed and then deleted from disk, and the album must leave it out while
        // keeping new before old.
        assertTrue(video("gone", 1_800_000_000_000L).delete());
        VideoAlbumActivity a = album();
        assertEquals(List.of(newest.getAbsolutePath(), old.getAbsolutePath()), a.albums.stream().map(v -> v.path).toList());
        // The one-second clip shows as 0:01, and the name appears without its .mp4 extension.
        assertEquals("0:01", row(a, 0).VH_timeLeft.getText().toString());
        assertEquals("new", row(a, 0).VH_videoSrcTime.getText().toString());
        row(a, 1).VH_playButton.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Play starts VideoPlayActivity with the file path in EXTRA_TEXT.
        assertEquals(old.getAbsolutePath(), play.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesAndDeletesTheRightItem() throws Exception {
        Host.start();
        File a1 = video("a", 1_700_000_000_000L);
        // Scanning a again yields the content URI that the share must carry.
        Uri aUri = MediaProvider.scanFile(RuntimeEnvironment.getApplication(), a1.getPath());
        File b = video("b", 1_600_000_000_000L);
        VideoAlbumActivity a = album();
        // b's index row is removed after the list is shown, yet sharing b still yields a URI whose
        // row exists under b's path, so the share indexes the file again when its row is missing.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "_data=?", new String[]{b.getAbsolutePath()});
        row(a, 0).VH_toolbar.getMenu().performIdentifierAction(R.id.action_share_native, 0);
        // The started intent is a chooser; the real send intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(aUri, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("a", share.getStringExtra(Intent.EXTRA_SUBJECT));
        row(a, 1).VH_toolbar.getMenu().performIdentifierAction(R.id.action_share_native, 0);
        share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        try (Cursor c = rows(b.getAbsolutePath())) {
            assertTrue(c.moveToFirst());
            assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getString(0)),
                    share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        }
        // Delete first asks for confirmation, and the file stays until the positive button is
        // clicked; then b's file and index row are gone, while a's file, row and list entry
        // remain.
        row(a, 1).VH_toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing() && b.exists());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists());
        assertTrue(a1.exists());
        try (Cursor c = rows(b.getAbsolutePath()); Cursor c2 = rows(a1.getAbsolutePath())) {
            assertEquals(0, c.getCount());
            assertEquals(1, c2.getCount());
        }
        assertEquals(List.of(a1.getAbsolutePath()), a.albums.stream().map(v -> v.path).toList());
    }

    @Test
    public void showsEmptyViewWithoutVideos() {
        Host.start();
        VideoAlbumActivity a = album();
        // With no videos, the linearCreation view is shown and the list is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearCreation).getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
    }
}
