package callbacks;

import android.content.DialogInterface;

import bellaren.photo.video.maker.mitvaapps.SplashActivity;

/**
 * "Yes" in the permission info dialog: asks again, as the splash button does, and goes on to the
 * home screen once the permissions are held.
 */
public class PermissionDialogYesListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public PermissionDialogYesListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.splashButton.performClick();
    }
}
