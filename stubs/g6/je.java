// Stand-in for the ads SDK: video options as sent with a native request.
package g6;

public class je {
    public final boolean startMuted;

    public je(g5.m_2 options) {
        this.startMuted = options.a;
    }
}
