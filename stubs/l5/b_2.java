// Stand-in for the ads SDK: the status handed over when initialisation completes.
package l5;

public class b_2 {
}
