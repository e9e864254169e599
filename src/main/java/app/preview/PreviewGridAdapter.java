/*
 * Shows one numbered thumbnail per image path; tapping one copies that position's entries from the
 * SupportUtils feed lists into the shared MyApplication instance and opens Preview. The
 * constructor hides Theme1.magicLayout when there are paths and shows it when the list is empty.
 * If ads are allowed, it also starts an interstitial load, and InterstitialLoadCallback stores the
 * result in interstitialAd for the click handler to show.
 */
package app.preview;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daltenix.magic.activity.Preview;
import com.daltenix.magic.activity.Theme1;
import com.daltenix.video.MyApplication;

import core.support.SupportUtils;

import java.io.File;
import java.util.ArrayList;

import util.FileUtils;

import bellaren.photo.video.maker.mitvaapps.R;

public class PreviewGridAdapter extends BaseAdapter {

  public ArrayList<String> paths = new ArrayList<>();
  public Activity activity;
  public int selectedPosition;
  /**
   * Holds only the most recently built row's image; each click listener uses the position it
   * captured.
   */
  public ImageView thumbnail;
  public String folderPath;
  public MyApplication app;
  /**
   * Set on a successful load and reset to null on load failure, dismissal or a failed show; while
   * it is null, clicks show no ad.
   */
  public AdManagerInterstitialAd interstitialAd;

  public PreviewGridAdapter(Activity activity, ArrayList<String> paths) {
    this.activity = activity;
    this.paths = paths;
    app = MyApplication.instance;
    // Any exception here, such as a null Theme1.magicLayout or a failed ad setup, is swallowed, so
    // the adapter is still built without an ad.
    try {
      // Any path hides magicLayout; an empty list shows it.
      if (paths.size() > 0) {
        for (int i = 0; i < this.paths.size(); i++) {
          Theme1.magicLayout.setVisibility(View.GONE);
        }
      } else {
        Theme1.magicLayout.setVisibility(View.VISIBLE);
      }
      // The load is asynchronous: interstitialAd stays null until InterstitialLoadCallback
      // receives the ad.
      if (MyApplication.shouldShowAds(activity)) {
        MobileAds.initialize(
            activity,
            new OnInitializationCompleteListener() {
              @Override
              public void onInitializationComplete(InitializationStatus status) {}
            });
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        AdManagerAdRequest adRequest = new AdManagerAdRequest(builder);
        String AD_UNIT_ID =
            activity.getResources().getString(R.string.str_interstial);
        AdManagerInterstitialAd.load(
            activity,
            AD_UNIT_ID,
            adRequest,
            new InterstitialLoadCallback(this));
      }
    } catch (Exception ignored) {

    }
  }

  @Override
  public int getCount() {
    return paths.size();
  }

  /**
   * Always null, so rows are only reached through paths by position.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * Inflates a fresh row on every call and ignores convertView, hence the ViewHolder lint
   * suppression. The label is the 1-based position, so position 0 shows "1", and Glide shows the
   * loading placeholder until the path's image loads.
   */
  @Override
  @SuppressLint("ViewHolder")
  public View getView(final int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater =
        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView;
    rowView =
        inflater.inflate(
            R.layout.item_textview,
            parent,
            false);
    thumbnail = rowView.findViewById(R.id.itemImg);
    TextView tv = rowView.findViewById(R.id.txtItem1);
    tv.setText("" + (position + 1));
    ((RequestBuilder) Glide.with(activity.getApplicationContext())
        .load(this.paths.get(position))
        .placeholder(R.drawable.pics_loading_magic))
        .into(thumbnail);
    // Creates the output folder, if missing, each time a row is built, so it exists before its
    // path reaches MyApplication on click.
    folderPath = FileUtils.outputDir.getAbsolutePath().toString();
    File folderTest = new File(folderPath);
    if (!folderTest.exists()) {
      folderTest.mkdirs();
    }
    thumbnail.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            selectedPosition = position;
            MyApplication.folderPath = folderPath;

            app.tempDir = FileUtils.tempDir;
            // Every SupportUtils feed list is read at the grid position, so each must stay parallel
            // to paths and at least as long, or this throws.
            app.templateName = SupportUtils.filterNameList.get(selectedPosition);
            app.templateId = SupportUtils.filterNameList.get(selectedPosition);
            // Integer.valueOf throws NumberFormatException unless the entry is a decimal integer;
            // "3" gives an image count of 3.
            app.imageCount = Integer.valueOf(SupportUtils.photoNumberList.get(selectedPosition));
            app.videoUrl = SupportUtils.videoLinkList.get(selectedPosition);
            app.songName = SupportUtils.songList.get(selectedPosition);
            app.zipUrl = SupportUtils.filterZipList.get(selectedPosition);
            app.thumbUrl = SupportUtils.showImageList.get(selectedPosition);
            app.audioUrl = SupportUtils.videoLinkList.get(selectedPosition);
            app.lyrics = SupportUtils.descriptionList.get(selectedPosition);
            app.category = SupportUtils.albumList.get(selectedPosition);
            Intent intent = new Intent(activity, Preview.class);
            activity.startActivity(intent);

            // Preview is started first and the interstitial, if one loaded, is shown after it.
            // isAdShowing stays true until InterstitialCallbackAdapter clears it on dismissal.
            if (interstitialAd != null) {
              interstitialAd.show(activity);
              MyApplication.isAdShowing = true;
            }
          }
        });
    return rowView;
  }
}
