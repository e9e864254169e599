/*
 * Static helpers shared across the app: entry null checks whose message names the non-null side, a
 * non-negative argument check, API-guarded systrace sections, and little-endian unsigned 32-bit
 * reads and writes on byte arrays. Also holds a set of public static string lists as global state.
 * beginTrace and endTrace follow Trace's rule that sections end in reverse order on the same
 * thread.
 */
package core.support;

import android.os.Build;
import android.os.Trace;

import java.util.ArrayList;

public
class SupportUtils {

    public static
    void checkNotNullEntry(
            Object k,
            Object v) {

        // The key is checked first, so when both are null the message reports a null key.
        if (k == null) {

            String val = String.valueOf(v);
            // 24 is the length of the fixed text "null key in entry: null=", and 26 below is "null
            // value in entry: " plus "=null".
            throw new NullPointerException(
                    new StringBuilder(24 + val.length())
                            .append("null key in entry: null=")
                            .append(val).toString()
            );

        }

        if (v == null) {

            String keyText = String.valueOf(k);
            throw new NullPointerException(
                    new StringBuilder(26 + keyText.length())
                            .append("null value in entry: ")
                            .append(keyText)
                            .append("=null").toString()
            );

        }

    }

    public static
    ArrayList<String> showImageList;

    public static
    ArrayList<String> filterNameList;

    public static
    ArrayList<String> filterZipList;

    public static
    ArrayList<String> videoLinkList;

    public static
    ArrayList<String> photoNumberList;

    public static
    ArrayList<String> sizeList;

    public static
    ArrayList<String> songList;

    public static
    ArrayList<String> artistList;

    public static
    ArrayList<String> albumList;

    public static
    ArrayList<String> creditByList;

    public static
    ArrayList<String> uploadByList;

    public static
    ArrayList<String> descriptionList;

    public static
    void beginTrace(String section) {

        // android.os.Trace exists only from API 18, so older devices skip tracing.
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(section);
        }

    }

    public static
    void endTrace() {

        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }

    }

    public static
    void writeUInt32LE(byte[] data, long value, int offset) {

        // Writes the low byte first and drops bits above 32; for example, 0x12345678 at offset 0
        // stores 78 56 34 12. Needs offset+3 inside the array.
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte)(value & 0xFF);
            value >>= 8;
        }

    }

    public static
    long readUInt32LE(byte[] data, int offset) {

        long value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xFF stops sign extension, so bytes FF FF FF FF read as 4294967295, not
            // -1.
            value |= (long) (data[offset + i] & 0xFF) << (8 * i);
        }
        return value;

    }
    public static
    int requireNonNegative(
            int value, String name) {
        // Zero passes and the value is returned unchanged, so callers can check it inline; 40 in
        // the capacity covers the 29-char fixed text plus an int's digits.
        if (value < 0) {
            throw
                    new IllegalArgumentException(
                        new StringBuilder(40 + name.length())
                        .append(name)
                        .append(" cannot be negative but was: ")
                        .append(value)
                        .toString()
                );
        }
        return value;
    }

}
