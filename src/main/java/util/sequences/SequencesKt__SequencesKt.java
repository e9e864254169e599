/*
 * Wraps an iterator as a Kotlin Sequence whose iterator() returns that same iterator, then wraps
 * it in ConstrainedOnceSequence. The receiver and the built sequence are null-checked with
 * Intrinsics.
 */
package util.sequences;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

public class SequencesKt__SequencesKt {

    @SuppressWarnings("unchecked")
    public static final <T> Sequence<T> asSequence(final Iterator<? extends T> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        Sequence<T> sequence = new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) iterator;
            }
        };
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // the sequence can be iterated only once
        return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence<>(sequence) : sequence;
    }

}
