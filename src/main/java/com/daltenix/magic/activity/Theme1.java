/*
 * Loads a remote JSON list of entries, shuffles it and shows each entry's preview image in a grid,
 * with an adaptive banner ad when the device is online. The static initializer assembles
 * jsonFilePath once per class load. onCreate sets up the toolbar, the ad, a looping Lottie
 * animation and the temp folders, then starts LoadApplicationsTask. That task fills the shared
 * SupportUtils lists off the main thread and hands showImageList to the grid adapter in
 * onPostExecute. FileUtils.tempDir and FileUtils.outputDir are static state set here before the
 * task starts, and the lifecycle methods forward resume, pause and destroy to the ad view when one
 * was created.
 */
package com.daltenix.magic.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import config.AppConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.daltenix.video.MyApplication;

import core.support.SupportUtils;

import base.BaseActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;




import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.preview.PreviewGridAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.JsonFetcher;

import bellaren.photo.video.maker.mitvaapps.R;

import util.FileUtils;

/**
 * Static fields let other classes reach the temp folder path, the feed address and the animation
 * views without an instance; each onCreate reassigns the view and path fields, so they point at
 * the most recently created screen.
 */
public class Theme1 extends BaseActivity{

    public static String tempFolderPath;
    public static RelativeLayout magicLayout;
    public static LottieAnimationView magicAnimation;
    public FrameLayout adContainer;
    public AdManagerAdView mAdView;
    /**
     * Built once in the static block from the decrypted base followed by a fixed relative path to
     * the feed file.
     */
    public static String jsonFilePath;
    public Toolbar toolbar;

    static {
        StringBuilder builder = new StringBuilder();
        boolean appFlag = MyApplication.appFlag;
        String decrypted = "";
        AppConfig appConfig = Preview.appConfig;
        // Decrypts the base address of the remote JSON feed
        try {
            DESKeySpec keySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF8"));
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            byte[] encrypted = Base64.decode("", 0);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(encrypted);
            decrypted = new String(decryptedBytes);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // The base and the relative path are joined with no separator added, so the decrypted base
        // has to end with a slash for the result to be a usable address.
        jsonFilePath = builder.append(decrypted).append("rakshabandhan/rakshabandhan_jsonfile.json").toString();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle) savedInstanceState);
        setContentView((int) R.layout.act_store);
        getWindow().addFlags(128);
        this.toolbar = (Toolbar) findViewById(R.id.appHeader);
        this.toolbar.setTitle((CharSequence) "Magic Video");
        setupToolbar(this.toolbar);
        setupLayout();
        // Any exception during ad setup is swallowed so the rest of the screen still gets built
        // below.
        try {
            // Only the online branch initializes the ads SDK and builds the banner; offline, the
            // container is collapsed and mAdView stays null, which the lifecycle methods check
            // for.
            if (MyApplication.isNetworkAvailable(getApplicationContext())) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                List<String> testDeviceIds = new ArrayList<>();
                MobileAds.setRequestConfiguration(new RequestConfiguration(-1, -1,  (String) null, testDeviceIds));
                this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                // In onCreate the container has not been laid out yet, so getWidth usually returns
                // 0 and the screen width is used instead.
                float adWidthPixels = (float) this.adContainer.getWidth();
                if (adWidthPixels == 0.0f) {
                    adWidthPixels = (float) outMetrics.widthPixels;
                }
                // The adaptive size call takes a width in dp, so pixels are divided by density:
                // for example 1080 px at density 2.75 gives 392 dp, truncated from 392.7.
                setupBannerAd(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,(int) (adWidthPixels / density)));
            } else {
                this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                // Setting height to 0 on the existing layout params collapses the empty ad slot.
                this.adContainer.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }
        magicLayout = (RelativeLayout) findViewById(R.id.magicRelative);
        magicAnimation = (LottieAnimationView) findViewById(R.id.magicLottie);
        // The animation view is held in a static field, so code outside this activity can reach it
        // while the feed loads; nothing in this class stops the animation.
        magicAnimation.setAnimation( R.raw.lottie_preview);
        magicAnimation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        magicAnimation.setVisibility(View.VISIBLE);
        magicAnimation.playAnimation();
        magicAnimation.setRepeatCount(-1);
        // The base temp directory is created first so the .tempZIP subfolder can be made inside
        // it; the results of exists and mkdirs only decide whether to create, and a failed mkdirs
        // is not reported.
        File f = new File(FileUtils.getTempDir(this).getAbsolutePath().toString());
        if (!f.exists()) {
            f.mkdirs();
        }

        tempFolderPath =new File(FileUtils.getTempDir(this),".tempZIP").getAbsolutePath().toString();
        f = new File(tempFolderPath);
        if(!f.exists()){
            f.mkdirs();
        }

        String previousDir = FileUtils.tempDir;
        // These assignments change static state shared with other screens; outputDir becomes
        // <temp>/.tempZIP/rakshaVido1 and is only assigned here, not created.
        FileUtils.tempDir = "rakshaVido1";
        FileUtils.outputDir = new File(new File(FileUtils.getTempDir(this),".tempZIP"), "rakshaVido1");
        String URL_JSON = jsonFilePath;
        try {
            if (MyApplication.isNetworkAvailable(getApplicationContext())) {
                // The policy permits every check on the main thread and stays in effect for that
                // thread after this activity; the fetch itself runs in doInBackground.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new LoadApplicationsTask(URL_JSON).execute(new String[0]);
                // Returning here skips the offline toast below.
                return;
            }
            Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
        }
    }

    /**
     * Must run after adContainer is assigned; it replaces whatever the container holds with a
     * fresh ad view and overwrites mAdView, which the lifecycle methods then drive.
     */
    public final void setupBannerAd(AdSize adSize) {
        this.mAdView = new AdManagerAdView(this);
        this.mAdView.setAdUnitId( getResources().getString(R.string.str_banner));
        this.mAdView.setBackgroundColor(getResources().getColor( android.R.color.holo_blue_light));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.mAdView);
        this.mAdView.setAdSizes(adSize);
        AdRequest.Builder mRequestBuilder = new AdRequest.Builder();
        mRequestBuilder.testDevices.add("");
        AdRequest adRequest = new AdRequest( mRequestBuilder);
        this.mAdView.requestLoader.loadAd(adRequest);
    }

    /**
     * An inner class, so onPostExecute can reach the activity's views through Theme1.this; the
     * task holds that reference while it runs.
     */
    public class LoadApplicationsTask extends AsyncTask<String, Integer, String> {
        public JSONArray applications = null;
        public String url;

        public LoadApplicationsTask(String strurl) {
            this.url = strurl;
        }

        public void onPreExecute() {
        }

        /**
         * Runs on a worker thread and returns null, because results are handed over through the
         * static SupportUtils lists rather than the task result.
         */
        public String doInBackground(String... urls) {
            try {
                JSONObject json_main = new JsonFetcher().fetch(this.url);
                // All twelve lists are replaced with fresh empty ones before parsing, so a null
                // fetch or a failure leaves them empty and the grid gets no items instead of
                // entries from an earlier load.
                SupportUtils.showImageList = new ArrayList();
                SupportUtils.filterNameList = new ArrayList();
                SupportUtils.filterZipList = new ArrayList();
                SupportUtils.videoLinkList = new ArrayList();
                SupportUtils.photoNumberList = new ArrayList();
                SupportUtils.sizeList = new ArrayList();
                SupportUtils.songList = new ArrayList();
                SupportUtils.artistList = new ArrayList();
                SupportUtils.albumList = new ArrayList();
                SupportUtils.creditByList = new ArrayList();
                SupportUtils.uploadByList = new ArrayList();
                SupportUtils.descriptionList = new ArrayList();
                SupportUtils.showImageList.clear();
                SupportUtils.filterNameList.clear();
                SupportUtils.filterZipList.clear();
                SupportUtils.videoLinkList.clear();
                SupportUtils.photoNumberList.clear();
                SupportUtils.sizeList.clear();
                SupportUtils.songList.clear();
                SupportUtils.artistList.clear();
                SupportUtils.albumList.clear();
                SupportUtils.creditByList.clear();
                SupportUtils.uploadByList.clear();
                SupportUtils.descriptionList.clear();
                if (json_main != null) {
                    // getJSONArray throws JSONException when the key is missing or not an array,
                    // which ends up in the catch below with the lists still empty.
                    this.applications = json_main.getJSONArray("Applications");
                    String str = tempFolderPath;
                    JSONArray appJson = this.applications;
                    JSONArray jsonArr = appJson;
                    Random r = new Random();
                    int i = appJson.length();
                    // Shuffle the entries in place
                    while (true) {
                        i--;
                        if (i < 0) {
                            break;
                        }
                        // Picking j from 0..i and swapping positions j and i is a Fisher–Yates
                        // shuffle: for three entries, position 2 swaps with a random one of 0–2,
                        // then position 1 with 0 or 1, and the last pass swaps position 0 with
                        // itself.
                        int j = r.nextInt(i + 1);
                        Object object = jsonArr.get(j);
                        jsonArr.put(j, jsonArr.get(i));
                        jsonArr.put(i, object);
                    }
                    // jsonArr and appJson are the same object as applications, so the shuffle
                    // already reordered it and this assignment stores that same array.
                    this.applications = jsonArr;
                    // The twelve lists are parallel: index n in each refers to the same feed
                    // entry. getString throws on a missing key, which ends the loop at that entry
                    // and keeps everything added before it.
                    for (int index = 0; index < this.applications.length(); index++) {
                        JSONObject post = this.applications.getJSONObject(index);
                        SupportUtils.showImageList.add(post.getString("Show_Image"));
                        SupportUtils.filterNameList.add(post.getString("Filter_Name"));
                        SupportUtils.filterZipList.add(post.getString("Filter_Zip"));
                        SupportUtils.videoLinkList.add(post.getString("VideoLink"));
                        SupportUtils.photoNumberList.add(post.getString("PhotoNumber"));
                        SupportUtils.sizeList.add(post.getString("Size"));
                        SupportUtils.songList.add(post.getString("Song"));
                        SupportUtils.artistList.add(post.getString("Artist"));
                        SupportUtils.albumList.add(post.getString("Album"));
                        SupportUtils.creditByList.add(post.getString("Creditby"));
                        SupportUtils.uploadByList.add(post.getString("Uploadby"));
                        SupportUtils.descriptionList.add(post.getString("Description"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            // Runs on the main thread after doInBackground; the grid is given showImageList
            // itself, and any exception here, such as a missing or differently typed view, is
            // swallowed.
            try {
                ((ScrollableGridView) Theme1.this.findViewById(R.id.magicGridView)).setAdapter(new PreviewGridAdapter(Theme1.this, SupportUtils.showImageList));
            } catch (Exception e) {
            }
        }
    }

    /**
     * mAdView is only set when the device was online during onCreate, hence the null checks here
     * and in the next two lifecycle methods.
     */
    public void onResume() {
        super.onResume();
        try {
            if (this.mAdView != null) {
                this.mAdView.resume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The ad view is paused before the superclass call, the reverse of onResume, where it resumes
     * after.
     */
    public void onPause() {
        try {
            if (this.mAdView != null) {
                this.mAdView.pause();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * The ad view is destroyed before the activity's own teardown, and any failure in doing so is
     * ignored.
     */
    public void onDestroy() {
        try {
            if (this.mAdView != null) {
                this.mAdView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
