// Stand-in for the shrunk, empty base class of util.sequences.d_2 (Kotlin's sequence helpers); it has no public twin.
package q;

public class c_2 {
}
