/*
 * Runs the home screen of the video maker. It wires five buttons to the editing screens, the album
 * screen, a store search and a rating prompt, and loads one native ad into a placeholder when the
 * network is available. Any button that touches media checks storage permissions before it starts
 * its screen. A background task fills the shared AdsData lists from a JSON app list, and a grid
 * inside a dialog shows them. When online, that dialog also acts as the exit screen for Back;
 * offline, Back shows a confirmation whose buttons both set MyApplication.isStopped and cancel
 * notification 1001.
 */
package com.daltenix.video.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.daltenix.magic.activity.Theme1;
import com.daltenix.video.MyApplication;

import ads.AdsGridAdapter;
import ads.AdsItemListener;
import ads.JsonFetcher;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.AdsLog;
import com.google.android.gms.internal.ads.InternalNativeAd;
import com.google.android.gms.internal.ads.NativeAdOptionsParcel;
import com.google.android.gms.internal.ads.VideoOptionsParcel;

import callbacks.AdsLoadListener;

import data.AdsData;

import feedback.RatingPrompt;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bellaren.photo.video.maker.mitvaapps.R;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener, AdsItemListener {
    public Bundle savedBundle;

    /**
     * The native ad currently on screen. The load callback destroys the one it replaces, and
     * onDestroy destroys the last one.
     */
    public NativeAd nativeAd;
    /**
     * Built in onCreate with the ads grid as its content. onBackPressed shows it when online, and
     * its close button finishes the activity.
     */
    public Dialog previewDialog;
    public TextView closeButton;
    /**
     * Created in LoadAdsTask.onPostExecute over AdsData.icons, with this activity as the item
     * listener.
     */
    public AdsGridAdapter adsAdapter;

    public GridView adsGridView;

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * just the missing ones under request code 123 and returns false, so the caller skips its
     * action and the user has to tap again. For example, with read granted and write denied, the
     * request array holds only WRITE_EXTERNAL_STORAGE.
     */
    @SuppressLint({"InlinedApi"})
    public final boolean checkPermissions() {
        int readCheckPerm = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int writeCheckPerm = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        List<String> permissions = new ArrayList<>();
        // checkSelfPermission returns 0 (granted), so any other result marks the permission as
        // missing.
        if (readCheckPerm != 0) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (writeCheckPerm != 0) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (permissions.isEmpty()) {
            return true;
        }
        androidx.core.app.ActivityCompat.requestPermissions(this, (String[]) permissions.toArray(new String[permissions.size()]), 123);
        return false;
    }

    /**
     * Handles the exit dialog's "No" button. It resets the same shared state as
     * ExitConfirmListener (isStopped set, notification 1001 cancelled) but leaves the activity
     * open.
     */
    public class CancelExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            MyApplication.isStopped = true;
            ((NotificationManager) LauncherActivity.this.getSystemService("notification")).cancel(1001);
        }
    }

    /**
     * Handles the exit dialog's "Yes" button. It resets the shared stop flag and the notification,
     * then finishes the activity.
     */
    public class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            MyApplication.isStopped = true;
            ((NotificationManager) LauncherActivity.this.getSystemService("notification")).cancel(1001);
            LauncherActivity.this.finish();
        }
    }

    /**
     * Fetches the app list on a worker thread and fills AdsData.icons and AdsData.packages in the
     * same order. It then binds the icons to the dialog grid on the main thread. onAdsItemClick
     * depends on that shared index to map a tapped icon to its package.
     */
    public class LoadAdsTask extends AsyncTask<String, String, String> {
        public JSONArray adsArray = null;

        @Override
        public void onPreExecute() {
        }


        @Override
        public String doInBackground(String... args) {
            try {
                JsonFetcher fetcher = new JsonFetcher();
                boolean isDebug = MyApplication.isDebug;
                JSONObject jsonAds = fetcher.getJson(JsonFetcher.decode("OWL+muWbk+XvZcTAdUx3inIbzclqMXPTMIAtGUUaZ66ulDq5XZbq0w==") + "json_ads/ads_txt1.json");
                // Both lists are replaced before parsing, so a null response leaves them empty
                // rather than still holding an earlier list.
                AdsData.icons = new ArrayList<String>();
                AdsData.packages = new ArrayList<>();
                if (jsonAds != null) {
                    // Each entry needs "Icon" and "Package" strings. A missing key throws
                    // JSONException, which ends the parsing and is only printed.
                    adsArray = jsonAds.getJSONArray("Applications");
                    for (int i = 0; i < adsArray.length(); i++) {
                        JSONObject c = adsArray.getJSONObject(i);
                        AdsData.icons.add(c.getString("Icon"));
                        AdsData.packages.add(c.getString("Package"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Runs even when the fetch returned nothing, so the grid may be bound to empty
                // lists. Any exception while binding is caught and dropped.
                adsGridView.setBackgroundColor(Color.parseColor("#272727"));
                // Passing the activity as the listener routes grid taps to onAdsItemClick.
                adsAdapter = new AdsGridAdapter(LauncherActivity.this, R.layout.home_ads_item, AdsData.icons, LauncherActivity.this);
                adsGridView.setAdapter(adsAdapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does not call super, so Back never closes the screen directly. Offline it asks for
     * confirmation; online it shows the ads dialog, whose close button is the way out. If
     * previewDialog is still null, the exception is caught and Back does nothing.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onBackPressed() {
        try {
            if (!MyApplication.isNetworkAvailable(getApplicationContext())) {
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppCompat10);
                alertDialog.setTitle("Exit Application!");
                alertDialog.setMessage("Are you sure you want to exit this app ?");
                DialogInterface.OnClickListener cancelListener = new CancelExitListener();
                // The positive button carries the "No" label and only resets state. The negative
                // button carries "Yes" and also finishes the activity.
                alertDialog.setPositiveButton("No", cancelListener);
                DialogInterface.OnClickListener confirmListener = new ExitConfirmListener();
                alertDialog.setNegativeButton("Yes", confirmListener);
                alertDialog.create().show();
            }else {
                previewDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches the five home buttons by view id. Before starting their screen, the two editing
     * buttons reset MyApplication's selection state (clearAll, isStopped false, no selected data),
     * so each new project starts empty. All three media buttons do nothing when checkPermissions
     * has just raised a request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pics_moreapps:
                try {
                    // Offline, more-apps only shows a toast and opens nothing.
                    if (!MyApplication.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "Please check your data connection...", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        boolean isDebug = MyApplication.isDebug;
                        // The market: scheme needs a store app to handle it. Without one,
                        // startActivity throws ActivityNotFoundException and a toast reports it.
                        Uri uri = Uri.parse("market://search?q=" + "pub:" + "Example+Studio");
                        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                        try {
                            startActivity(goToMarket);
                            return;
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, "You don't have Google Play installed OR Internet connection", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } catch (Exception e2) {
                    return;
                }
            case R.id.pics_rateus:
                try {
                    // Uses the bundle that onCreate stored in savedBundle.
                    RatingPrompt.show(this, savedBundle);
                    return;
                } catch (Exception e3) {
                    return;
                }
            case R.id.pics_magicvideo:
                if (checkPermissions()) {
                    MyApplication.instance.clearAll();
                    MyApplication.isStopped = false;
                    MyApplication.instance.setSelectedData(null);
                    startActivity(new Intent(this, Theme1.class));
                    return;
                }
                return;
            case R.id.pics_effectvideo:
                if (checkPermissions()) {
                    MyApplication.instance.clearAll();
                    MyApplication.isStopped = false;
                    MyApplication.instance.setSelectedData(null);
                    startActivity(new Intent(this, ImageSelectionActivity.class));
                    return;
                }
                return;
            // The album screen only lists existing files, so the shared selection state is left as
            // it is.
            case R.id.pics_creation:
                if (checkPermissions()) {
                    startActivity(new Intent(this, VideoAlbumActivity.class));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * A tap on an app in the ads dialog opens that app's store page; icons and packages share
     * their indices.
     */
    @Override
    public void onAdsItemClick(int position) {
        // position comes from the grid built on AdsData.icons. It indexes packages because both
        // lists are filled in the same loop.
        Uri uri = Uri.parse("market://details?id=" + AdsData.packages.get(position));
        try {
            startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed OR Internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers the buttons, and when online it initializes the ads SDK and requests the native
     * ad. The ads dialog is built either way, but its grid is filled only when online. Everything
     * after setContentView runs in one try, so an exception silently skips the rest of the setup.
     */
    @Override
    public void onCreate(Bundle savrd) {
        super.onCreate(savrd);
        setContentView((int) R.layout.act_home);
        try {
            // Kept for RatingPrompt.show, which receives the bundle passed to onCreate.
            savedBundle = savrd;
            if (checkPermissions()) {
                // Media is preloaded only when the permissions are already held. Otherwise
                // checkPermissions has just raised the request and preloading is skipped here.
                MyApplication.instance.loadMedia();
            }
            findViewById(R.id.pics_effectvideo).setOnClickListener(this);
            findViewById(R.id.pics_creation).setOnClickListener(this);
            findViewById(R.id.pics_magicvideo).setOnClickListener(this);
            findViewById(R.id.pics_rateus).setOnClickListener(this);
            findViewById(R.id.pics_moreapps).setOnClickListener(this);
            if (MyApplication.isNetworkAvailable(getApplicationContext())) {
                // The completion callback is empty, and loadNativeAd is called right away without
                // waiting for initialization to finish.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                loadNativeAd();
            }

            previewDialog = new Dialog(this, com.airbnb.lottie.R.style.Theme_AppCompat_Dialog_Alert);
            previewDialog.setContentView(R.layout.home_ads);
            previewDialog.setCancelable(true);
            // Back or a tap outside only dismisses the dialog. The activity stays open, so the
            // next Back shows it again.
            previewDialog.setCanceledOnTouchOutside(true);
            closeButton = (TextView) previewDialog.findViewById(R.id.closePreviewLoading);
            adsGridView = (GridView) previewDialog.findViewById(R.id.scrollableGV);


            if (MyApplication.isNetworkAvailable(getApplicationContext())) {
                new LoadAdsTask().execute(new String[0]);
            }

            // The close button exits: it cancels the dialog, resets the same shared state as the
            // exit dialog and finishes the activity.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewDialog.cancel();
                    MyApplication.isStopped = true;
                    ((NotificationManager) getSystemService("notification")).cancel(1001);
                    finish();
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Builds a loader for the ad unit id in R.string.str_nativeads and asks for video to start
     * muted. On success it inflates R.layout.ad_unified_275, fills each asset view and puts the
     * result into fl_adplaceholder, replacing the earlier ad view. A failed load changes nothing,
     * so the placeholder keeps its laid-out content.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.str_nativeads));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // An ad that arrives while the activity is being destroyed, finishing or recreated
                // is destroyed at once instead of being shown.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Only one ad is kept, so the previous one is destroyed before the field is
                // replaced.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_275, null);

                // Set the media view.
                adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

                // Set other ad assets.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                adView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());

                // These assets aren't guaranteed to be in every ad, so check before displaying them.
                if (unifiedNativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                }

                if (unifiedNativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                }

                // The icon drawable is read from the InternalNativeAd view of the loaded ad, not
                // through the public getter.
                InternalNativeAd internalAd = (InternalNativeAd) unifiedNativeAd;

                if (internalAd.icon == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(internalAd.icon.drawable);
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (unifiedNativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }

                if (unifiedNativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                }

                if (unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // setNativeAd comes after every asset view has been registered and filled, so the
                // SDK binds the finished views to this ad.
                adView.setNativeAd(unifiedNativeAd);

                // Get the video controller for the ad.
                VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();

                // Register video lifecycle callbacks only when the ad has video content.
                if (vc.hasVideoContent()) {
                    // Only ads with video get lifecycle callbacks, which go to an AdsLoadListener
                    // holding this activity.
                    vc.setVideoLifecycleCallbacks(new AdsLoadListener(LauncherActivity.this));
                }

                // Clearing first keeps at most one ad view in the placeholder when a newer ad
                // loads.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.startMuted = true;
        VideoOptions videoOptions = new VideoOptions(videoOptionsBuilder);
        try {
            // A RemoteException while setting the options is only logged, and the load goes ahead
            // without them.
            builder.options.setNativeAdOptions(new NativeAdOptionsParcel(4, false, -1, false, 1, new VideoOptionsParcel(videoOptions), false, 0));
        } catch (RemoteException remoteException) {
            AdsLog.log("Failed to specify native ad options", remoteException);
        }

        // The failure callback is empty: no retry is made and the placeholder is left unchanged.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        adLoader.loadAd(new AdRequest(requestBuilder));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onResume() {
        getApplicationContext();
        boolean isDebug = MyApplication.isDebug;
        Debug.getNativeHeapAllocatedSize();
        Debug.getNativeHeapSize();
        Debug.getNativeHeapFreeSize();
        DecimalFormat dff = new DecimalFormat();
        dff.setMaximumFractionDigits(2);
        dff.setMinimumFractionDigits(2);
        super.onResume();
    }

    /**
     * Releases the ad now on screen. Ads that were replaced were already destroyed in the load
     * callback.
     */
    @Override
    public void onDestroy() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }
}
