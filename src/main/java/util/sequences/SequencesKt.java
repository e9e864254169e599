package util.sequences;

import f1.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends d_2
{
    /**
     * Drains the sequence's iterator into a new ArrayList, in iteration order, before passing it
     * to g_2.b.
     */
    public static final <T> List<T> toList(Sequence<? extends T> sequence) {
        Iterator<? extends T> i = sequence.iterator();
        List destination = new ArrayList();
        while (i.hasNext()) {
            Object item = i.next();
            destination.add(item);
        }
        return g_2.b(destination);
    }
}
