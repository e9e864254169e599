package app.preview;

import com.daltenix.video.MyApplication;

public class InterstitialCallbackAdapter extends g5.h_2 {
  public final InterstitialLoadCallback adapter;

  public InterstitialCallbackAdapter(InterstitialLoadCallback adapter) {
    this.adapter = adapter;
  }

  /**
   * Clears the stored ad and resets the global showing flag.
   */
  @Override
  public void a() {
    adapter.adapter.interstitialAd = null;
    MyApplication.isAdShowing = false;
  }

  /**
   * Here only the ad is cleared; isAdShowing keeps its value.
   */
  @Override
  public void b(com.google.android.gms.ads.a_2 error) {
    adapter.adapter.interstitialAd = null;
  }

  @Override
  public void c() {}
}
