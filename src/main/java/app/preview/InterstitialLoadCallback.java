/*
 * Receives the result of the grid adapter's interstitial load. On success it stores the ad in the
 * adapter and attaches InterstitialCallbackAdapter to handle its display. On failure it leaves
 * interstitialAd null, so clicks show no ad.
 */
package app.preview;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

public class InterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
  public final PreviewGridAdapter adapter;

  public InterstitialLoadCallback(PreviewGridAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onAdFailedToLoad(LoadAdError error) {
    adapter.interstitialAd = null;
  }

  @Override
  public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    adapter.interstitialAd = interstitialAd;
    interstitialAd.setFullScreenContentCallback(new InterstitialCallbackAdapter(this));
  }
}
