/*
 * Checks two duration formatters on boundary values. VideoUtils.formatDuration drops partial
 * seconds (999 ms gives 0:00) and adds an hour field at 3,600,000 ms. FileUtils.formatTime is
 * expected to give 00:00 for -1 ms.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;


public class VideoUtilsTest {
    @Test
    public void timeFormatsOfListAndPlayer() {
        assertEquals("0:00", VideoUtils.formatDuration(999));
        assertEquals("59:59", VideoUtils.formatDuration(3_599_999));
        assertEquals("1:00:00", VideoUtils.formatDuration(3_600_000));
        assertEquals("00:00", FileUtils.formatTime(-1));
        assertEquals("10:05", FileUtils.formatTime(605_000));
        assertEquals("2:03:04", FileUtils.formatTime(7_384_000));
    }
}
