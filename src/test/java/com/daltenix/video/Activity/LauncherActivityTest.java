/*
 * Reaches the home screen the way the splash screen does, online or with no active network, and
 * checks what its buttons and back key start. Online, back shows a dialog with a feed grid whose
 * entries open store pages; offline, back asks before exiting and "more apps" shows a toast. The
 * screen buttons start their activities only while storage permission is granted, and the rating
 * dialog sends four stars to the store and three to mail. Each test must call home first, because
 * it sets the app field that later permission and package checks use.
 */
package com.daltenix.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;

import bellaren.photo.video.maker.mitvaapps.R;
import bellaren.photo.video.maker.mitvaapps.SplashActivity;

import com.daltenix.magic.activity.Theme1;
import com.daltenix.video.MyApplication;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Both entries are granted for every test; the permission test later denies them and expects a
     * request for exactly these two.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private Application app;

    /** Opens home as the splash does: its button, with storage permission granted. */
    private LauncherActivity home(boolean online) {
        app = Host.start();
        shadowOf(app).grantPermissions(STORAGE);
        if (!online) {
            // With no active network info, the app sees itself as offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2500 ms of looper time lets the splash's timed work run before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        splash.splashButton.performClick();
        // The home screen is built from the intent the splash button started, so it receives
        // whatever extras the splash passes.
        return Robolectric.buildActivity(LauncherActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static String opened(LauncherActivity home) {
        // getNextStartedActivity removes the intent it returns, so each call checks only the
        // newest start. It throws if nothing was started.
        return shadowOf(home).getNextStartedActivity().getDataString();
    }

    @Test
    public void onlineBackShowsFeedGridWhoseAppsOpenTheirStorePagesAndCloseExits() throws Exception {
        LauncherActivity home = home(true);
        // The ad placeholder starts with no children.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.fl_adplaceholder)).getChildCount());
        // Waits up to 100 rounds of 50 ms real sleep plus a looper idle, about 5 s, for the grid
        // to receive an adapter from loading that does not finish on the main looper alone.
        for (int i = 0; i < 100 && home.adsGridView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        home.onBackPressed();
        assertTrue(home.previewDialog.isShowing());
        assertEquals(2, home.adsGridView.getAdapter().getCount());
        // Building item 1's view through the adapter and clicking it opens that app's store
        // details page.
        home.adsGridView.getAdapter().getView(1, null, home.adsGridView).performClick();
        assertEquals("market://details?id=com.example.photo.collage", opened(home));
        home.findViewById(R.id.pics_moreapps).performClick();
        assertEquals("market://search?q=pub:Example+Studio", opened(home));
        home.closeButton.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineBackAsksToExitAndMoreAppsToasts() {
        LauncherActivity home = home(false);
        home.findViewById(R.id.pics_moreapps).performClick();
        assertEquals("Please check your data connection...", ShadowToast.getTextOfLatestToast());
        // Each pass starts by asserting the screen is still open. So the positive button must keep
        // it open, and the negative button, clicked second, must close it.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            assertFalse(home.isFinishing());
            home.onBackPressed();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(home.isFinishing());
        // Exiting through the dialog starts no other activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void eachButtonOpensItsScreenOnlyWithPermission() {
        LauncherActivity home = home(true);
        int[] buttons = {R.id.pics_effectvideo, R.id.pics_magicvideo, R.id.pics_creation};
        Class<?>[] screens = {ImageSelectionActivity.class, Theme1.class, VideoAlbumActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // isStopped is set before each click; only the third button, which opens the creations
            // screen, leaves it true.
            MyApplication.isStopped = true;
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(i == 2, MyApplication.isStopped);
        }
        shadowOf(app).denyPermissions(STORAGE);
        for (int button : buttons) {
            home.findViewById(button).performClick();
        }
        // Drains every intent started while permission is denied; each must be a permission
        // request rather than a screen.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void rateUsOpensStoreFromFourStarsAndMailBelow() {
        LauncherActivity home = home(true);
        for (int stars = 4; stars >= 3; stars--) {
            home.findViewById(R.id.pics_rateus).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            RatingBar bar = (RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
            // Calling the listener with fromUser true stands in for a touch at that star count.
            bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
            assertFalse(dialog.isShowing());
            assertEquals(stars == 4 ? "market://details?id=" + app.getPackageName() : "mailto:", opened(home));
        }
    }
}
