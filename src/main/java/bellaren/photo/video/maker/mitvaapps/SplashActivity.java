/*
 * Shows a splash screen that may load an interstitial, reveals a button after 2.5 seconds, and on
 * tap checks storage permissions before moving to LauncherActivity. If permissions are missing,
 * the tap only requests them, and onRequestPermissionsResult carries on with the same navigation
 * or shows a dialog. Both navigation paths start the launcher, finish this activity, then show
 * interstitialAd if it is set and raise MyApplication.interstitialShown, the flag
 * AppOpenManager.onStart checks. onResume and onPause register and unregister updateReceiver for
 * "ACTION_UPDATE_DATA" by editing LocalBroadcaster's receivers and actions maps directly, under
 * the receivers lock.
 */
package bellaren.photo.video.maker.mitvaapps;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import broadcast.LocalBroadcaster;

import callbacks.InterstitialLoadCallback;
import callbacks.PermissionDialogNoListener;
import callbacks.PermissionDialogYesListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.daltenix.video.Activity.LauncherActivity;
import com.daltenix.video.MyApplication;

import androidx.core.content.ContextCompat;

import spinner.SpinnerStyle;

import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("SetJavaScriptEnabled")
public class SplashActivity extends Activity {
    public SpinKitView loadingView;
    public ImageView splashButton;
    public AlertDialog.Builder adb;
    public AlertDialog alertDialog;
    /**
     * Only read in this class; both navigation paths show it only when it is non-null.
     */
    public AdManagerInterstitialAd interstitialAd;
    /**
     * With an empty onReceive, broadcasts of the registered action are received and dropped.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Below API 23 this returns true at once; otherwise it returns false whenever either
     * permission is missing, after starting a request whose answer comes to
     * onRequestPermissionsResult.
     */
    public static boolean hasPermissions(SplashActivity splashActivity) {
        Objects.requireNonNull(splashActivity);
        if (Build.VERSION.SDK_INT >= 23) {
            int readPermission = ContextCompat.checkSelfPermission(splashActivity, "android.permission.READ_EXTERNAL_STORAGE");
            int writePermission = ContextCompat.checkSelfPermission(splashActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            // 0 is PackageManager.PERMISSION_GRANTED, so any other value counts as not granted.
            if (readPermission != 0) {
                listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (writePermission != 0) {
                listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // Only the missing permissions are requested; 123 comes back as the first argument
                // of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(splashActivity, (String[]) listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
                return false;
            }
        }
        return true;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_first);
        try {
            // If canLoadAds is false, no interstitial is requested, interstitialAd stays null, and
            // navigation goes ahead without an ad.
            if (MyApplication.canLoadAds(getApplicationContext())) {
                // The load below is sent without waiting for initialization to complete.
                MobileAds.initialize(SplashActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initStatus) {
                    }
                });
                AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
                AdManagerAdRequest adRequest = new AdManagerAdRequest(builder);
                AdManagerInterstitialAd.load(SplashActivity.this, getResources().getString(R.string.str_interstial), adRequest, new InterstitialLoadCallback(this));
            }
        } catch (Exception ignored) {
        }
        // Any exception from the ad calls is swallowed above, so this view setup runs either way.
        loadingView = findViewById(R.id.splashLoading);
        splashButton = findViewById(R.id.btnSplash);

        SpinnerStyle spinnerDrawable = new SpinnerStyle();
        spinnerDrawable.setColor(Color.parseColor("#212121"));
        loadingView.setIndeterminateDrawable(spinnerDrawable);
        // The spinner shows first and the button stays hidden until the delayed task swaps them.
        loadingView.setVisibility(View.VISIBLE);
        splashButton.setVisibility(View.GONE);
        splashButton.setOnClickListener((View view) -> {
            try {
                // When this returns false the tap does nothing more, and the permission result
                // continues the flow.
                if (hasPermissions(SplashActivity.this)) {
                    Intent myIntent = new Intent(SplashActivity.this, LauncherActivity.class);
                    startActivity(myIntent);
                    finish();
                    if (interstitialAd != null) {
                        // The ad is shown after the launcher is started and finish() is called,
                        // with this finishing activity as host.
                        interstitialAd.show(SplashActivity.this);
                        MyApplication.interstitialShown = true;
                    }
                }
            } catch (Exception ignored) {
            }
        });

        // The no-argument Handler uses the current thread's looper, which is the main thread in
        // onCreate, so the views are changed 2500 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingView.setVisibility(View.GONE);
                    splashButton.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }
        }, 2500);
    }

    @Override
    public void onPause() {
        // Unregisters updateReceiver: removes its records from the receivers map, marks each one
        // dead, then strips it from the list of each action it listened for.
        LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(this);
        BroadcastReceiver broadcastReceiver = updateReceiver;
        synchronized (broadcaster.receivers) {
            ArrayList<LocalBroadcaster.ReceiverRecord> records = broadcaster.receivers.remove(broadcastReceiver);
            if (records != null) {
                // The loops run backwards so that removing by index never shifts an entry that is
                // still to be visited.
                for (int size = records.size() - 1; size >= 0; size--) {
                    LocalBroadcaster.ReceiverRecord record = records.get(size);
                    record.dead = true;
                    for (int i = 0; i < record.filter.countActions(); i++) {
                        String action = record.filter.getAction(i);
                        ArrayList<LocalBroadcaster.ReceiverRecord> arrayList = broadcaster.actions.get(action);
                        if (arrayList != null) {
                            for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
                                LocalBroadcaster.ReceiverRecord actionRecord = arrayList.get(size2);
                                // Records are matched by identity, so only this activity's
                                // receiver instance is removed.
                                if (actionRecord.receiver == broadcastReceiver) {
                                    actionRecord.dead = true;
                                    arrayList.remove(size2);
                                }
                            }
                            // Empty lists are removed so the actions map keeps no key without a
                            // receiver.
                            if (arrayList.size() <= 0) {
                                broadcaster.actions.remove(action);
                            }
                        }
                    }
                }
            }
        }
        super.onPause();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only the first result is checked: with both permissions requested it is
        // READ_EXTERNAL_STORAGE, and if only write was missing it is WRITE_EXTERNAL_STORAGE; an
        // empty result array falls to the dialog.
        if (iArr.length > 0 && iArr[0] == 0) {
            startActivity(new Intent(SplashActivity.this, LauncherActivity.class));
            finish();
            if (interstitialAd != null) {
                interstitialAd.show(SplashActivity.this);
                MyApplication.interstitialShown = true;
            }
        } else {
            // On denial a cancellable dialog appears, and its Yes and No listeners each receive
            // this activity.
            adb = new AlertDialog.Builder(SplashActivity.this, R.style.AppCompat18);
            adb.setTitle("Info?");
            adb.setMessage("please give permission to access this application.");
            adb.setCancelable(true);
            adb.setPositiveButton("Yes", new PermissionDialogYesListener(this));
            adb.setNegativeButton("No", new PermissionDialogNoListener(this));
            alertDialog = adb.create();
            alertDialog.show();
        }
    }

    @Override
    public void onResume() {
        // Registration here and removal in onPause limit the receiver to the time the activity is
        // in the foreground.
        LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(this);
        BroadcastReceiver broadcastReceiver = updateReceiver;
        IntentFilter intentFilter = new IntentFilter("ACTION_UPDATE_DATA");
        synchronized (broadcaster.receivers) {
            LocalBroadcaster.ReceiverRecord record = new LocalBroadcaster.ReceiverRecord(intentFilter, broadcastReceiver);
            ArrayList<LocalBroadcaster.ReceiverRecord> arrayList = broadcaster.receivers.get(broadcastReceiver);
            // A receiver keeps one record per registration, so its list is created on first use.
            if (arrayList == null) {
                arrayList = new ArrayList<>(1);
                broadcaster.receivers.put(broadcastReceiver, arrayList);
            }
            arrayList.add(record);
            for (int i = 0; i < intentFilter.countActions(); i++) {
                String action = intentFilter.getAction(i);
                ArrayList<LocalBroadcaster.ReceiverRecord> arrayList2 = broadcaster.actions.get(action);
                if (arrayList2 == null) {
                    arrayList2 = new ArrayList<>(1);
                    broadcaster.actions.put(action, arrayList2);
                }
                // The same record object sits in both maps, so onPause can reach it through either
                // map and mark it dead.
                arrayList2.add(record);
            }
        }
        super.onResume();
    }
}
