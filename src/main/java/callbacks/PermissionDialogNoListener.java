package callbacks;

import android.content.DialogInterface;

import bellaren.photo.video.maker.mitvaapps.SplashActivity;

/**
 * "No" in the permission info dialog: the app can't work without storage, so it closes.
 */
public class PermissionDialogNoListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public PermissionDialogNoListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishAffinity();
    }
}
