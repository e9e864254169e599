package utils;

import android.content.Intent;
import android.view.View;

/**
 * Starts activities from a view of the current screen.
 */
public class ActivityUtils {

    /** Starts the intent with the context of the given view (the screen it sits on). */
    public static void launch(View view, Intent intent) {
        view.getContext().startActivity(intent);
    }
}
