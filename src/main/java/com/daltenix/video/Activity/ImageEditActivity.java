/*
 * Shows the images the user picked in a two-column grid and lets them be dragged into a new order.
 * The order is written through the shared SelectedImageAdapter and MyApplication state (minPos,
 * isOrderChanged, isEditMode). isEditMode is set on entry and cleared when editing finishes.
 * Finishing either returns RESULT_OK to the caller, when the screen was opened with the
 * "extra_from_preview" extra, or starts PreviewMusicActivity and closes this screen. When a
 * network is available, a native ad is loaded into a placeholder; otherwise the ad container is
 * collapsed.
 */
package com.daltenix.video.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.daltenix.video.MyApplication;
import com.daltenix.video.Views.EmptyRecyclerView;

import app.gallery.SelectedImageAdapter;

import callbacks.NativeVideoCallback;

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

import bellaren.photo.video.maker.mitvaapps.R;

public class ImageEditActivity extends AppCompatActivity {
    /**
     * Grid of selected images; when the adapter has no items, the linearCreation view registered
     * in onCreate is used as its empty view.
     */
    public EmptyRecyclerView mSwapRecycler;
    public SelectedImageAdapter mSwapAdapter;
    /**
     * Decides whether done and back return a result to the caller or open the preview screen.
     */
    public boolean mFromPreview = false;

    /**
     * Attached to the grid in onCreate; drags made through it reorder the adapter's items.
     */
    public ItemTouchHelper.Callback
            mSwapTouchHelperCallback = new ReorderCallback();


    public MyApplication mApplication;
    public Toolbar mActionBar;
    /**
     * The ad currently shown, kept so it can be destroyed when a newer ad replaces it and in
     * onDestroy.
     */
    public NativeAd unifiedNativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_creation);

        // hasExtra checks only that the key is present, so any value, even false, counts as coming
        // from the preview.
        mFromPreview = getIntent().hasExtra("extra_from_preview");

        mApplication = MyApplication.instance;
        // Only finishEditing sets this back to false; the plain back path for a screen not opened
        // from the preview leaves it true.
        mApplication.isEditMode = true;

        try{
            RelativeLayout adContainerView = findViewById(R.id.relativeNativeAds);
            // Without a network no ad is requested, and the container's height is set to 0 so the
            // ad area takes no space.
            if(MyApplication.isNetworkAvailable(getApplicationContext())){
                // The completion listener does nothing, and loadNativeAd is called right away
                // without waiting for initialization.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                loadNativeAd();
            }else{
                ViewGroup.LayoutParams params = adContainerView.getLayoutParams();
                params.height = 0;
            }
        }catch (Exception e){

        }

        // Toolbar
        {
            mActionBar = (Toolbar) findViewById(R.id.appHeader);
            setSupportActionBar(mActionBar);
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.selector_menu);
                actionBar.setDisplayShowHomeEnabled(false);
            }

            // A fresh start uses the str_swap title, while a recreated activity restores the title
            // saved in onSaveInstanceState, so the title survives rotation.
            if (savedInstanceState == null) {
                String appName = getResources().getString(R.string.str_swap);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(appName);
            } else if (getSupportActionBar() != null) {
                String actionBarTitle = (String) savedInstanceState.getCharSequence("actionBarTitle");
                getSupportActionBar().setTitle(actionBarTitle);
            }
        }

        {
            mSwapRecycler = (EmptyRecyclerView) findViewById(R.id.recycleCreation);
            // Two columns, scrolling vertically, not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
            mSwapAdapter = new SelectedImageAdapter(this);

            mSwapRecycler.setLayoutManager(layoutManager);
            mSwapRecycler.setItemAnimator(new DefaultItemAnimator());

            mSwapRecycler.setEmptyView(findViewById(R.id.linearCreation));
            mSwapRecycler.setAdapter(mSwapAdapter);


            // Attaching the helper is what turns on drag reordering through ReorderCallback.
            new ItemTouchHelper(mSwapTouchHelperCallback).attachToRecyclerView(mSwapRecycler);
        }

        // Turns on the Up arrow; unlike the block above, this does not null-check and relies on
        // setSupportActionBar having installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.pics_gallery, menu);
        // Reuses the pics_gallery menu but drops its clear item; menu_done is the action handled
        // in onOptionsItemSelected.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved title is read back in onCreate; without an action bar the app name is stored
        // instead.
        outState.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onBackPressed() {
        // Coming from the preview, back behaves like done and returns RESULT_OK so the caller sees
        // the edit as finished.
        if (mFromPreview) {
            finishEditing();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        super.onRestart();
        // Rebinds every grid item each time the screen returns to the foreground.
        if (mSwapAdapter != null)
            mSwapAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done finishes editing but still passes the item to the superclass.
        if (id == R.id.menu_done) {
            finishEditing();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void finishEditing() {


        // Cleared before either exit path, so the shared flag is false by the time the next screen
        // runs.
        mApplication.isEditMode = false;
        if (mFromPreview) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {

            // Opens the preview with task- and top-clearing flags, then finishes this screen.
            Intent intent = new Intent(this, PreviewMusicActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Supports drag only; onSwiped does nothing.
     */
    public class ReorderCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag flags for up, down, start and end
            return 3342336;
        }

        @Override
        public boolean onMove(RecyclerView source, RecyclerView.ViewHolder source2, RecyclerView.ViewHolder target) {
            // Returning true accepts every hover over a target, so ItemTouchHelper calls onMoved
            // for each step of a drag, and the swap happens there.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Each step swaps two neighbours by adapter position, and minPos keeps the lowest
            // index touched: with minPos 5, a drag step from 3 to 2 sets it to 2. isOrderChanged
            // is a static flag shared through MyApplication.
            mSwapAdapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            mApplication.minPos = Math.min(mApplication.minPos, Math.min(fromPos, toPos));
            MyApplication.isOrderChanged = true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Refresh the list once the item is released (idle state)
            if (actionState == 0)
                mSwapAdapter.notifyDataSetChanged();
        }

    }


    public final void loadNativeAd() {
        // The ad unit id comes from the str_nativeads resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.str_nativeads));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // The ad can arrive after the activity is finishing, destroyed or being recreated;
                // it is destroyed at once so it is not held by a dead screen.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {

                    ad.destroy();

                    return;
                }

                // The previous ad is released before the field is overwritten, so at most one ad
                // is held.
                if (unifiedNativeAd != null) {
                    unifiedNativeAd.destroy();
                }
                unifiedNativeAd = ad;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                NativeAdView adView;
                // Inflated without a parent and added only after the placeholder is emptied, so
                // exactly one ad view is shown.
                adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_188, null);
                populateUnifiedNativeAdView(ad, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads start with sound off.
        videoOptionsBuilder.startMuted = true;
        VideoOptions adOptions = new VideoOptions(videoOptionsBuilder);

        try {
            // If setting the options throws RemoteException, the failure is logged and the load
            // goes ahead without them.
            builder.options.setNativeAdOptions(new NativeAdOptionsParcel(4, false, -1, false, 1, new VideoOptionsParcel(adOptions), false, 0));
        } catch (RemoteException ex) {
            AdsLog.log("Failed to specify native ad options", ex);
        }

        // Load failures are ignored, leaving the placeholder as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();


        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.testDevices.add("TEST_DEVICE_ID_PLACEHOLDER");
        adLoader.loadAd(new AdRequest(adRequest));

    }

    /**
     * Registers each asset view with the NativeAdView and then fills it. A missing text, price,
     * store, rating or advertiser asset is made INVISIBLE and keeps its space, while a missing
     * icon is set to GONE and collapses. Views are looked up by id in ad_unified_188, so each id
     * must exist there.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());


        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // The icon is read through a cast to InternalNativeAd, so the ad object passed in must be
        // that type or the cast throws.
        InternalNativeAd iconAd = (InternalNativeAd) nativeAd;
        if (iconAd.icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    iconAd.icon.drawable);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Called after all asset views are registered and filled, so the ad is bound to the
        // finished layout.
        adView.setNativeAd(nativeAd);



        // Video lifecycle callbacks are attached only when the media content has video.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {


            vc.setVideoLifecycleCallbacks(new NativeVideoCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the last ad held by this screen.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Both onCreateView overrides only pass through to the superclass.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
