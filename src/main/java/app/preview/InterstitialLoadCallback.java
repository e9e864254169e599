package app.preview;

public class InterstitialLoadCallback extends h5.d_2 {
  public final PreviewGridAdapter adapter;

  public InterstitialLoadCallback(PreviewGridAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void a(com.google.android.gms.ads.e_2 error) {
    adapter.interstitialAd = null;
  }

  /**
   * Stores the loaded ad in the adapter and registers InterstitialCallbackAdapter so later events
   * can clear it.
   */
  @Override
  public void b(Object interstitialAd) {
    h5.c_2 interstitialAd1 = (h5.c_2) interstitialAd;
    adapter.interstitialAd = interstitialAd1;
    interstitialAd1.a(new InterstitialCallbackAdapter(this));
  }
}
