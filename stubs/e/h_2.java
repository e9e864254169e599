// Stand-in for the ads SDK: its warning log under the shrunk name (the same log as logging.AdsLog).
package e;

public class h_2 extends logging.AdsLog {
    public static void s(String message, Throwable error) {
        log(message, error);
    }
}
