/*
 * Checks that a Kotlin Sequence built from an iterator yields a, b, c in order on the first
 * toList. Draining it a second time must throw IllegalStateException.
 */
package util.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import kotlin.sequences.Sequence;

import org.junit.Test;

import java.util.Arrays;

public class SequencesKtTest {
    @Test
    public void sequenceDrainsInOrderOnceOnly() {
        Sequence<String> sequence = SequencesKt.asSequence(Arrays.asList("a", "b", "c").iterator());
        assertEquals(Arrays.asList("a", "b", "c"), SequencesKt.toList(sequence));
        assertThrows(IllegalStateException.class, () -> SequencesKt.toList(sequence));
    }
}
