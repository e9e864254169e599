/*
 * Checks small helpers of ContextUtilsKt: making a coroutine scope, distance and lerp, argument
 * checks, and cursor column lookup.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.database.MatrixCursor;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsKtTest {
    @Test
    public void scopeGetsAJobOnlyWhenItHasNone() {
        // An empty context gets a Job added, and a context that already is a Job keeps that same
        // instance.
        assertNotNull(ContextUtilsKt.createScope(EmptyCoroutineContext.INSTANCE).getCoroutineContext().get(Job.Key));
        Job job = JobKt.Job(null);
        assertSame(job, ContextUtilsKt.createScope(job).getCoroutineContext().get(Job.Key));
    }

    @Test
    public void geometryAndChecks() {
        // A 3-4-5 triangle: sqrt(9 + 16) = 5.
        assertEquals(5f, ContextUtilsKt.distance(0, 0, 3, 4), 0f);
        assertEquals(4f, ContextUtilsKt.lerp(2, 6, 0.5f), 0f);
        // The fraction is not clamped: 2 + (6 - 2) * 2 = 10.
        assertEquals(10f, ContextUtilsKt.lerp(2, 6, 2f), 0f);
        assertThrows(IllegalArgumentException.class, () -> ContextUtilsKt.checkArgument(false, "bad"));
        ContextUtilsKt.checkArgument(true, "fine");
    }

    @Test
    public void columnIndexFallsBackToQuotedNameAndThrowsWhenMissing() {
        // The second column is stored with backticks, so plain title must fall back to the quoted
        // name and give index 1; artist exists in neither form and throws.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "`title`"});
        assertEquals(0, ContextUtilsKt.getColumnIndexSafe(cursor, "_id"));
        assertEquals(1, ContextUtilsKt.getColumnIndexSafe(cursor, "title"));
        assertThrows(IllegalArgumentException.class, () -> ContextUtilsKt.getColumnIndexSafe(cursor, "artist"));
    }
}
