/*
 * Checks SupportUtils' small helpers: null-entry messages name the key before the value, 32-bit
 * little-endian writing and reading, the non-negative check with its message, and a beginTrace and
 * endTrace pair.
 */
package core.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilsTest {
    @Test
    public void nullEntriesReportTheKeyFirst() {
        assertEquals("null key in entry: null=null",
                assertThrows(NullPointerException.class, () -> SupportUtils.checkNotNullEntry(null, null)).getMessage());
        assertEquals("null value in entry: k=null",
                assertThrows(NullPointerException.class, () -> SupportUtils.checkNotNullEntry("k", null)).getMessage());
        SupportUtils.checkNotNullEntry("k", "v");
    }

    @Test
    public void uint32IsLittleEndianAndUnsigned() {
        byte[] data = new byte[6];
        // 0x1_12345678 has a 33rd bit; only the low four bytes are written, least significant
        // first at offset 1, and the bytes at 0 and 5 stay zero.
        SupportUtils.writeUInt32LE(data, 0x1_12345678L, 1);
        assertArrayEquals(new byte[] {0, 0x78, 0x56, 0x34, 0x12, 0}, data);
        assertEquals(0x12345678L, SupportUtils.readUInt32LE(data, 1));
        // Four 0xFF bytes read as 4294967295, not -1, so the result is unsigned.
        assertEquals(4294967295L, SupportUtils.readUInt32LE(new byte[] {-1, -1, -1, -1}, 0));
    }

    @Test
    public void negativeValuesAreRefusedAndTraceSectionsPair() {
        assertEquals(3, SupportUtils.requireNonNegative(3, "count"));
        assertEquals("count cannot be negative but was: -1",
                assertThrows(IllegalArgumentException.class, () -> SupportUtils.requireNonNegative(-1, "count")).getMessage());
        SupportUtils.beginTrace("section");
        SupportUtils.endTrace();
    }
}
