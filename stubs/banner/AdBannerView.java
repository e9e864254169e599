// Stand-in for the ads SDK: a banner view (h5.b_2) under another name (stays empty).
package banner;

import android.content.Context;

import request.BannerRequest;

public class AdBannerView extends h5.b_2 {
    public final RequestLoader requestLoader = new RequestLoader();

    public AdBannerView(Context context) {
        super(context);
    }

    public class RequestLoader extends Loader {
        public void loadAd(BannerRequest request) {
            d(request);
        }
    }
}
