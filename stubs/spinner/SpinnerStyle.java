// Stand-in for a SpinKit spinner style (a Sprite drawable with setColor): here a plain round dot
// that SpinKitView (a ProgressBar) shows as its indeterminate drawable.
package spinner;

import android.graphics.drawable.GradientDrawable;

public class SpinnerStyle extends GradientDrawable {
    public SpinnerStyle() {
        setShape(OVAL);
        setSize(48, 48);
    }
}
