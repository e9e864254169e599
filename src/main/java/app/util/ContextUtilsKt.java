/*
 * Independent static helpers for argument checks, coroutine scopes, distance, interpolation and
 * cursor column lookup.
 */
package app.util;

import android.database.Cursor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.internal.ContextScope;

public class ContextUtilsKt {
    public static void checkArgument(boolean cond, String msg) {

        if (!cond) {
            throw new IllegalArgumentException(msg);
        }

    }

    /**
     * The scope's Job is the context's own when present, otherwise a new one with no parent.
     */
    public static final CoroutineScope createScope(CoroutineContext context) {
        // Adds a job to the context when it has none
        CoroutineContext scopeContext = context.get(Job.Key) == null ? context.plus(JobKt.Job(null)) : context;

        return new ContextScope(scopeContext);
    }

    /**
     * (0,0) to (3,4) gives 5 via Math.hypot.
     */
    public static float distance(float x0, float y0, float x1, float y1) {
        float x = x1 - x0;
        float y = y1 - y0;
        return (float) Math.hypot(x, y);
    }
    /**
     * k = 0 gives a and k = 1 gives b; k = 0.25 from 0 to 8 gives 2.
     */
    public static float lerp(float a, float b, float k) {
        return a * (1.0f - k) + b * k;
    }
    /**
     * Falls back to the backtick-quoted name; getColumnIndexOrThrow throws
     * IllegalArgumentException if that is missing too.
     */
    public static int getColumnIndexSafe(Cursor cursor, String columName) {
        int columnIndex = cursor.getColumnIndex(columName);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        String columnNameWithBackticks = new StringBuilder().append("`").append(columName).append("`").toString();

        return cursor.getColumnIndexOrThrow(columnNameWithBackticks);
    }

}
