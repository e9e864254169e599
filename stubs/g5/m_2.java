// Stand-in for the ads SDK: video options of a native ad.
package g5;

public class m_2 {
    /** Whether the video starts muted. */
    public final boolean a;

    public m_2(a_2 builder) {
        this.a = builder.a;
    }

    public static class a_2 {
        public boolean a = true;
    }
}
