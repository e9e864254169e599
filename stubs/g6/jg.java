// Stand-in for the ads SDK: native ad options as sent with a native request.
package g6;

public class jg {
    public final int version;
    public final je videoOptions;

    public jg(int version, boolean returnUrlsForImageAssets, int imageOrientation, boolean requestMultipleImages,
            int adChoicesPlacement, je videoOptions, boolean customMuteThisAd, int mediaAspectRatio) {
        this.version = version;
        this.videoOptions = videoOptions;
    }
}
