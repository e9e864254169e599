package feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * The "Rate us" dialog: five stars; 4 or more open the app's store page, fewer go to
 * onLowRating. An activity that listens to rating bars itself (the player) gets the rating instead.
 */
public class RatingPrompt {

    /**
     * savedInstanceState is the caller's onCreate bundle; the dialog keeps no state in it.
     */
    public static void show(final Activity activity, Bundle savedInstanceState) {
        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1.0f);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("If you enjoy this app, please rate it.")
                .setView(frame)
                .setNegativeButton("Later", null)
                .create();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                dialog.dismiss();
                if (activity instanceof RatingBar.OnRatingBarChangeListener) {
                    ((RatingBar.OnRatingBarChangeListener) activity).onRatingChanged(bar, rating, true);
                } else if (rating >= 4.0f) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                } else if (rating > 0) {
                    onLowRating(activity, rating);
                }
            }
        });
        dialog.show();
    }

    /**
     * A low rating asks what went wrong: a mail to the feedback address with the stars given.
     */
    public static void onLowRating(Activity activity, float rating) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + (int) rating + " stars");
        try {
            activity.startActivity(email);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
