/*
 * Starts the host and launches SplashActivity, then advances the main looper 2.6 s so the splash's
 * delayed work can run. It then prints the visible views of that activity's window that have an id
 * or text, and draws the window into a 480x800 PNG at target/start.png.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bellaren.photo.video.maker.mitvaapps.SplashActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app as a device would, past the splash delay, then prints the screen and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2600 ms of looper time lets callbacks posted with delays up to that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "  ");
        // Measuring and laying out at exactly 480x800 gives the tree the bitmap's size before it
        // is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id, such as those with NO_ID (-1), get no resource name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // An empty TextView still gives a quoted empty string, so every visible TextView is
        // printed, whereas a plain view without an id or content description is not.
        String text = shown != null ? " \"" + shown + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are printed at the same indent, so the output is flat rather than
                // nested.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
