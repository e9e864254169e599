// Stand-in for the ads SDK: MobileAds under its shrunk name.
package g5;

public class j_2 extends MobileAds {
}
