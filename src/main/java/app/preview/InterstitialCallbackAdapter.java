/*
 * Full-screen callbacks for the interstitial loaded by InterstitialLoadCallback. On dismissal or a
 * failed show, it reaches the grid adapter through the load callback and clears interstitialAd, so
 * that ad is not shown again. Dismissal also resets MyApplication.isAdShowing.
 */
package app.preview;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.daltenix.video.MyApplication;

public class InterstitialCallbackAdapter extends FullScreenContentCallback {
  public final InterstitialLoadCallback adapter;

  public InterstitialCallbackAdapter(InterstitialLoadCallback adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onAdDismissedFullScreenContent() {
    adapter.adapter.interstitialAd = null;
    MyApplication.isAdShowing = false;
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError error) {
    adapter.adapter.interstitialAd = null;
  }

  @Override
  public void onAdShowedFullScreenContent() {}
}
