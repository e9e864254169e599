// Stand-in for the ads SDK: the client side of the ads service, through which ad managers are made.
package adsinternal;

public class AdsApiBroker {
}
