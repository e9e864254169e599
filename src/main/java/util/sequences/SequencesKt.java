package util.sequences;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends SequencesKt__SequencesKt
{
    /**
     * Drains the sequence's iterator into a new ArrayList, in iteration order, before passing it
     * to CollectionsKt.optimizeReadOnlyList.
     */
    public static final <T> List<T> toList(Sequence<? extends T> sequence) {
        Iterator<? extends T> i = sequence.iterator();
        List<T> destination = new ArrayList<>();
        while (i.hasNext()) {
            destination.add(i.next());
        }
        return CollectionsKt.optimizeReadOnlyList(destination);
    }
}
