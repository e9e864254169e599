/*
 * Lists the videos this app has saved. onCreate queries the media store for videos whose path
 * contains the cache directory, newest first, keeps those whose file still exists, and shows them
 * through VideoCreationAdapter in a one-column grid with an empty view. When online, a native ad
 * is loaded into fl_adplaceholder; offline, the ad container is collapsed to zero height. When the
 * screen is opened with EXTRA_FROM_VIDEO, Back and the toolbar home button also start
 * LauncherActivity and finish this screen.
 */
package com.daltenix.video.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import app.gallery.VideoCreationAdapter;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.daltenix.video.MyApplication;
import com.daltenix.video.Views.EmptyRecyclerView;

import decoration.SpacingItemDecoration;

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

import java.io.File;
import java.util.ArrayList;

import callbacks.VideoAdsLoadListener;

import model.VideoAlbumItem;

import utils.ActivityUtils;
import util.FileUtils;

import bellaren.photo.video.maker.mitvaapps.R;

public class VideoAlbumActivity extends AppCompatActivity {
    /**
     * Filled only in onCreate and handed to the adapter; it is not queried again later.
     */
    public ArrayList<VideoAlbumItem> albums;
    public EmptyRecyclerView recyclerView;
    /**
     * True when the starting intent has an EXTRA_FROM_VIDEO extra, whatever its value. Back then
     * returns to LauncherActivity.
     */
    public boolean fromVideo = false;
    public Toolbar toolbar;
    /**
     * The ad now on screen. The load callback destroys the one it replaces, and onDestroy destroys
     * the last one.
     */
    public NativeAd nativeAd;


    /**
     * Requests one native ad, with video muted at start, from the unit in R.string.str_nativeads.
     * On success it inflates R.layout.ad_unified_188, fills it and places it into
     * fl_adplaceholder. Failures are ignored.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.str_nativeads));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // An ad that arrives after the activity started closing or recreating is destroyed
                // instead of being shown.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Only one ad is held, so the old one is destroyed before the new one takes its
                // place.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_188, null);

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

                // The icon drawable comes from the InternalNativeAd view of the loaded ad.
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

                // setNativeAd is called only after every asset view is registered and filled.
                adView.setNativeAd(unifiedNativeAd);

                // Get the video controller for the ad.
                VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();

                // Register video lifecycle callbacks only when the ad has video content.
                if (vc.hasVideoContent()) {
                    // Video lifecycle callbacks go to a VideoAdsLoadListener bound to this
                    // activity, and only for ads that carry video.
                    vc.setVideoLifecycleCallbacks(new VideoAdsLoadListener(VideoAlbumActivity.this));
                }

                // Clearing first means a newer ad replaces the shown one instead of stacking under
                // it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.startMuted = true;
        VideoOptions videoOptions = new VideoOptions(videoOptionsBuilder);
        try {
            // A RemoteException while setting the options is logged, and the request still goes
            // out.
            builder.options.setNativeAdOptions(new NativeAdOptionsParcel(4, false, -1, false, 1, new VideoOptionsParcel(videoOptions), false, 0));
        } catch (RemoteException remoteException) {
            AdsLog.log("Failed to specify native ad options", remoteException);
        }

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

    /**
     * Attached to the empty view so that taps on it are handled with no action.
     */
    public class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Default back handling runs first, through the dispatcher. Only when fromVideo is set does it
     * then launch LauncherActivity via ActivityUtils.launch, with the toolbar as the source view,
     * and finish.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        if (fromVideo) {
            Intent mainIntent = new Intent(this, LauncherActivity.class);
            mainIntent.setFlags(268468224);
            ActivityUtils.launch(this.toolbar, mainIntent);
            finish();
        }
    }

    /**
     * Saves the toolbar title so onCreate can restore it after recreation, or app_name when there
     * is no action bar. The cast expects the title to be a String, as onCreate always sets it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Broadcasts MEDIA_MOUNTED for the cache directory before super.onCreate. Any failure
            // is printed and the setup continues.
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(FileUtils.cacheDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        this.fromVideo = getIntent().hasExtra("EXTRA_FROM_VIDEO");
        setContentView((int) R.layout.act_creation);
        try {
            // Every ad step runs in one try, so an exception there skips only the ad setup, not
            // the list.
            RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.relativeNativeAds);
            if (MyApplication.isNetworkAvailable(getApplicationContext())) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                loadNativeAd();
            } else {
                // Offline, the ad container's params are changed in place to zero height before
                // the first layout pass, so the container takes no space.
                LayoutParams layoutParams = linearLayout.getLayoutParams();
                layoutParams.height = 0;
            }
        } catch (Exception e2) {
        }
        this.toolbar = (Toolbar) findViewById(R.id.appHeader);
        setSupportActionBar(this.toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.selector_menu);
            ab.setDisplayShowHomeEnabled(false);
        }
        // A fresh start shows a fixed title. After recreation, the title saved by
        // onSaveInstanceState is restored instead.
        if (savedInstanceState == null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Video Creation");
            }
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }
        this.recyclerView = (EmptyRecyclerView) findViewById(R.id.recycleCreation);
        this.albums = new ArrayList<>();
        // The selection matches any _data containing the cache directory's absolute path as a
        // substring, built by concatenation. For a directory /a/b it reads _data like '%/a/b%'.
        // Rows are sorted by datetaken, newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"}, "_data like '%" + FileUtils.cacheDir.getAbsolutePath() + "%'", null, "datetaken DESC");
        // An empty result skips the loop, leaving albums empty so the empty view applies.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, outside the row loop.
            int durationColumn = cursor.getColumnIndex("duration");
            int dataColumn = cursor.getColumnIndex("_data");
            int titleColumn = cursor.getColumnIndex("title");
            int dateColumn = cursor.getColumnIndex("datetaken");
            do {
                VideoAlbumItem item = new VideoAlbumItem();

                item.duration = cursor.getLong(durationColumn);
                item.path = cursor.getString(dataColumn);
                item.title = cursor.getString(titleColumn);
                item.dateTaken = cursor.getLong(dateColumn);
                // Rows whose file is no longer on disk are skipped, so the list holds only files
                // that exist at query time.
                if (new File(item.path).exists()) {
                    albums.add(item);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        // This enables the home button, and onOptionsItemSelected routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        // linearCreation is registered as the list's empty view and also gets EmptyClickListener
        // further down.
        this.recyclerView.setEmptyView(findViewById(R.id.linearCreation));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The spacing between items comes from the padding_6 dimension, in pixels.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding_6)));
        this.recyclerView.setAdapter(new VideoCreationAdapter(this, this.albums));
        findViewById(R.id.linearCreation).setOnClickListener(new EmptyClickListener());
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Releases the ad on screen. Replaced ads were already destroyed when the newer one loaded.
     */
    @Override
    public void onDestroy() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // 16908332 is android.R.id.home. The toolbar's home button goes back, as Back does.
            case 16908332:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
