package ads;

/**
 * Told by AdsGridAdapter which app of the ads grid was tapped.
 */
public interface AdsItemListener {
    void onAdsItemClick(int position);
}
