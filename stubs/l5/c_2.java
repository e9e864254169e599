// Stand-in for the ads SDK: the listener called when initialisation completes.
package l5;

public interface c_2 {
    void a(b_2 status);
}
