/*
 * Covers the photo picker and the arrange screen. It seeds three scanned albums, opens the picker
 * from the launcher's Effect video button and drives it through view holders and toolbar menu
 * actions. Selections live in the application's shared state: selectedItems, each item's count,
 * currentIndex and several flags, which select stores in my for every later check. The picker
 * tests cover album switching, repeated picks of one photo, the strip, the too-few and
 * at-least-three rules, deletion and clearing. The arrange tests, reached through edit, cover drag
 * reordering and deletion.
 */
package com.daltenix.video.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.FolderAdapter.FolderViewHolder;
import app.gallery.ImageSelectionAdapter.ImageViewHolder;
import app.gallery.SavedAdapter.SavedViewHolder;
import app.gallery.SelectedImageAdapter.SelectedViewHolder;
import bellaren.photo.video.maker.mitvaapps.R;
import com.android.providers.media.MediaProvider;
import com.daltenix.video.MyApplication;
import host.Host;
import model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SelectArrangeTest {
    private MyApplication my;

    private static void idle(BooleanSupplier done) throws InterruptedException {
        int i = 0;
        do {
            // Always runs at least one round of 20 ms looper time plus 5 ms of real sleep. It
            // stops when done returns true or after 300 rounds, without failing, so callers assert
            // afterwards; idle(() -> true) is a single round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        } while (!done.getAsBoolean() && ++i < 300);
    }

    @SuppressWarnings("unchecked")
    private static <T> T holder(Activity a, int list, int i) {
        // Returns null if that position has no bound holder. A wrong holder type fails only where
        // the result is used.
        return (T) ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i);
    }

    private static void menu(Activity a, int id) throws InterruptedException {
        Menu m = ((Toolbar) a.findViewById(R.id.appHeader)).getMenu();
        // Asserting the item first gives a clear failure when a mode hides it, as preview mode
        // hides clear.
        assertNotNull(m.findItem(id));
        m.performIdentifierAction(id, 0);
        idle(() -> true);
    }

    private void photos(Application app, String album, int n) throws Exception {
        File dir = new File(app.getCacheDir(), "DCIM/" + album);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, album + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each photo in an album gets its own colour: index 1 adds 0x30 to red, giving
            // 0xff402030. Up to index 3 the red channel stays within 0xA0.
            b.eraseColor(0xff102030 + i * 0x300000);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Scanning puts each file into the media database the picker reads from.
            MediaProvider.scanFile(app, f.getPath());
        }
    }

    /** Photos in three albums, then the launcher's Effect video button. */
    private ImageSelectionActivity select(boolean fromPreview) throws Exception {
        Application app = Host.start();
        // Both storage permissions are granted, so the Effect video button opens the picker rather
        // than asking for permission.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        photos(app, "zoo", 2);
        photos(app, "Camera", 4);
        photos(app, "beach", 1);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.pics_effectvideo).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The instance is read after the launcher exists, and the tests compare against its
        // selection state.
        my = MyApplication.instance;
        ImageSelectionActivity act = Robolectric.buildActivity(ImageSelectionActivity.class,
                fromPreview ? next.putExtra("extra_from_preview", true) : next).setup().get();
        idle(() -> true);
        return act;
    }

    private static void album(ImageSelectionActivity act, int i) throws InterruptedException {
        ((FolderViewHolder) holder(act, R.id.selectAlbums, i)).clickArea.performClick();
        idle(() -> true);
    }

    private static void tap(ImageSelectionActivity act, int i) throws InterruptedException {
        // Waits until the photo's holder is bound and its thumbnail has loaded, since clicking too
        // early finds no holder.
        idle(() -> holder(act, R.id.selectPhotos, i) != null
                && ((SavedViewHolder) holder(act, R.id.selectPhotos, i)).imageView.getDrawable() != null);
        ((SavedViewHolder) holder(act, R.id.selectPhotos, i)).clickArea.performClick();
        idle(() -> true);
    }

    private static ImageViewHolder strip(ImageSelectionActivity act, int i) {
        return holder(act, R.id.selectStrip, i);
    }

    private static String badge(ImageSelectionActivity act, int i) {
        return ((SavedViewHolder) holder(act, R.id.selectPhotos, i)).countText.getText().toString();
    }

    @Test
    public void picksPhotosFromAlbumsAndOpensArrange() throws Exception {
        ImageSelectionActivity act = select(false);
        // Albums appear in case-insensitive name order, not plain character order, which would put
        // "Camera" before "beach".
        assertEquals(Arrays.asList("beach", "Camera", "zoo"), act.folderAdapter.keys);
        FolderViewHolder beach = holder(act, R.id.selectAlbums, 0);
        // The first album is selected when the picker opens, so its single photo is listed without
        // a tap.
        assertTrue(beach.checkBox.isChecked());
        assertEquals("beach", beach.titleText.getText().toString());
        assertEquals(1, act.savedAdapter.getItemCount());
        album(act, 1);
        assertEquals("Camera", my.selectedKey);
        assertFalse(((FolderViewHolder) holder(act, R.id.selectAlbums, 0)).checkBox.isChecked());
        assertTrue(((FolderViewHolder) holder(act, R.id.selectAlbums, 1)).checkBox.isChecked());
        assertEquals(4, act.savedAdapter.getItemCount());
        tap(act, 0);
        // The same photo can be picked twice; its badge shows how many times, and each pick is a
        // separate selection.
        tap(act, 0);
        tap(act, 1);
        assertEquals("2", badge(act, 0));
        assertEquals(3, my.selectedItems.size());
        // The strip holds one entry per selection, so position 2 exists after three picks.
        assertEquals(View.VISIBLE, strip(act, 2).itemView.getVisibility());
        menu(act, R.id.menu_done);
        assertEquals(ImageEditActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewDeleteCountsAndClear() throws Exception {
        ImageSelectionActivity act = select(false);
        tap(act, 0);
        tap(act, 0);
        menu(act, R.id.menu_done);
        // Two selections are too few, so done starts nothing and shows the select-more message.
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(act.getString(R.string.str_select_more), ShadowToast.getTextOfLatestToast());
        MediaItem beach = my.selectedItems.get(0);
        strip(act, 1).deleteView.performClick();
        idle(() -> true);
        assertEquals(1, my.selectedItems.size());
        // Deleting from the strip lowers the photo's count and its badge together.
        assertEquals(1, beach.count);
        assertEquals("1", badge(act, 0));
        assertEquals(View.VISIBLE, strip(act, 0).deleteView.getVisibility());
        menu(act, R.id.menu_clear);
        assertTrue(my.selectedItems.isEmpty());
        assertEquals(0, beach.count);
        // Clearing resets each count to 0 and leaves the badge text empty.
        assertEquals("", badge(act, 0));
    }

    @Test
    public void fromPreviewKeepsThreeAndReturns() throws Exception {
        ImageSelectionActivity act = select(true);
        assertNull(((Toolbar) act.findViewById(R.id.appHeader)).getMenu().findItem(R.id.menu_clear));
        for (int i = 0; i < 4; i++) tap(act, 0);
        // currentIndex is set past the list's end to check that deletion resets it.
        my.currentIndex = 4;
        assertEquals(View.VISIBLE, strip(act, 2).deleteView.getVisibility());
        strip(act, 2).deleteView.performClick();
        idle(() -> true);
        assertEquals(3, my.selectedItems.size());
        assertEquals(3, my.selectedItems.get(0).count);
        // After the deletion, currentIndex goes back to 1.
        assertEquals(1, my.currentIndex);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("At least 3 images"));
        // At three selections the strip hides its delete buttons, so the preview's minimum cannot
        // be crossed.
        assertEquals(View.GONE, strip(act, 2).deleteView.getVisibility());
        menu(act, R.id.menu_done);
        // From the preview, done returns RESULT_OK and finishes instead of opening the arrange
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    /** Three Camera photos selected and done, then the arrange screen (as the preview opens it, if asked). */
    private ImageEditActivity edit(boolean fromPreview) throws Exception {
        ImageSelectionActivity act = select(false);
        album(act, 1);
        for (int i = 0; i < 3; i++) tap(act, i);
        menu(act, R.id.menu_done);
        Intent next = shadowOf(act).getNextStartedActivity();
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class,
                fromPreview ? new Intent(act, ImageEditActivity.class).putExtra("extra_from_preview", true) : next).setup().get();
        // The arrange list is ready only when its third holder is bound, its thumbnail is loaded
        // and no layout is pending.
        idle(() -> holder(edit, R.id.recycleCreation, 2) != null && !edit.mSwapRecycler.isLayoutRequested()
                && ((SelectedViewHolder) holder(edit, R.id.recycleCreation, 2)).imageView.getDrawable() != null);
        return edit;
    }

    @Test
    public void dragReordersAndDoneOpensPreview() throws Exception {
        ImageEditActivity edit = edit(false);
        List<MediaItem> before = new ArrayList<>(my.selectedItems);
        RecyclerView rv = edit.mSwapRecycler;
        View a = rv.findViewHolderForAdapterPosition(0).itemView, b = rv.findViewHolderForAdapterPosition(2).itemView;
        // The drag starts 20 px inside the first item and ends 10 px below where the third item's
        // top lines up with it.
        float x = a.getLeft() + 20, y = a.getTop() + 20, to = y + b.getTop() - a.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time after the down event lets the long press start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 2; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        idle(() -> true);
        // Moving the first item past the others gives the order [1, 2, 0].
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), my.selectedItems);
        assertEquals(0, my.minPos);
        assertTrue(MyApplication.isOrderChanged);
        menu(edit, R.id.menu_done);
        assertEquals(PreviewMusicActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(my.isEditMode);
    }

    @Test
    public void deleteStopsAtTwoAndFromPreviewReturns() throws Exception {
        ImageEditActivity edit = edit(true);
        // currentIndex is set beyond the list to check that deletion resets it to 1.
        my.currentIndex = 3;
        MediaItem last = my.selectedItems.get(2);
        ((SelectedViewHolder) holder(edit, R.id.recycleCreation, 2)).deleteImage.performClick();
        idle(() -> true);
        assertEquals(2, my.selectedItems.size());
        assertEquals(0, last.count);
        assertEquals(1, my.currentIndex);
        assertTrue(MyApplication.isImageRemoved);
        // With two selections left, delete buttons are hidden, so fewer than two can never remain.
        assertEquals(View.GONE, ((SelectedViewHolder) holder(edit, R.id.recycleCreation, 0)).deleteImage.getVisibility());
        menu(edit, R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        my.clearAll();
        edit.mSwapAdapter.notifyDataSetChanged();
        // With the shared selection cleared and the adapter told, the empty-state view becomes
        // visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.linearCreation).getVisibility());
    }
}
