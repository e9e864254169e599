/*
 * Checks SplashActivity under Robolectric. Its button appears only after a start delay and opens
 * LauncherActivity. A refused storage permission brings an info dialog whose positive button asks
 * again and whose negative button closes the screen. Its update receiver is registered with
 * LocalBroadcaster on each resume and removed on each pause.
 */
package bellaren.photo.video.maker.mitvaapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import broadcast.LocalBroadcaster;

import com.daltenix.video.Activity.LauncherActivity;
import com.daltenix.video.MyApplication;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void buttonAppearsAfterDelayAndOpensHomeWithPermission() {
        Application app = Host.start();
        // With both permissions granted, the click goes straight to the home screen.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2400 ms the button is still hidden; 100 ms more, 2500 ms in all, makes it visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(View.GONE, splash.splashButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, splash.splashButton.getVisibility());
        splash.splashButton.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // interstitialAd stays null and interstitialShown stays false, so the home screen opened
        // without an ad.
        assertNull(splash.interstitialAd);
        assertFalse(MyApplication.interstitialShown);
    }

    @Test
    public void refusalShowsInfoDialogWhoseYesAsksAgainAndNoCloses() {
        Application app = Host.start();
        // Only read access is granted, so the click requests just the write permission.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        splash.splashButton.performClick();
        assertArrayEquals(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // -1 answers the request as denied. The dialog this brings is confirmed with its positive
        // button, which keeps the splash open and asks again.
        click(answer(splash, -1), AlertDialog.BUTTON_POSITIVE);
        assertFalse(splash.isFinishing());
        // This time the answer is 0, granted: no dialog appears and the home screen opens.
        assertNull(answer(splash, 0));
        assertEquals(LauncherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calling the result handler directly with empty arrays, so nothing granted, still brings
        // the dialog; its negative button finishes the splash without starting anything.
        other.onRequestPermissionsResult(123, new String[0], new int[0]);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /**
     * Presses the dialog button, then runs the main looper so that the effects of its handler are
     * visible.
     */
    private static void click(android.app.Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the pending system permission request, as the user would, and returns the dialog it brings. */
    private static AlertDialog answer(SplashActivity splash, int result) {
        // Reset first so that the dialog returned is only one raised by this answer, or null if
        // there is none.
        ShadowAlertDialog.reset();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // Robolectric records the permission request as a started activity; answering it with that
        // intent's extras plus a results array delivers the reply the way the system would.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtras(ask)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void resumeAddsOneReceiverRecordAndPauseRemovesIt() {
        Host.start();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(splash);
        // Two rounds check that each resume adds back exactly one record, not a second one beside
        // a stale one.
        for (int cycle = 0; cycle < 2; cycle++) {
            // The receiver is tracked both by receiver and by action, and while resumed each of
            // these holds exactly one entry for it.
            assertEquals(1, broadcaster.receivers.get(splash.updateReceiver).size());
            assertEquals(1, broadcaster.actions.get("ACTION_UPDATE_DATA").stream().filter(r -> r.receiver == splash.updateReceiver).count());
            controller.pause();
            // After pause neither map has the receiver; getOrDefault covers the action's list
            // being gone entirely.
            assertNull(broadcaster.receivers.get(splash.updateReceiver));
            assertTrue(broadcaster.actions.getOrDefault("ACTION_UPDATE_DATA", new java.util.ArrayList<>()).stream().noneMatch(r -> r.receiver == splash.updateReceiver));
            controller.resume();
        }
    }
}
