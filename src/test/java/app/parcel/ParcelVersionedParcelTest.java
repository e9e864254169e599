/*
 * Writes numbered fields through ParcelVersionedParcel into one Android Parcel, rewinds it, then
 * reads them back through a second instance on the same parcel. It checks plain values, a null
 * byte array and a nested sub-parcel, and that an id never written is reported as absent.
 * Robolectric supplies a working Parcel.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.versionedparcelable.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {
    @Test
    public void fieldsAreReadBackByIdAndMissingOnesAreReported() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel writer = new ParcelVersionedParcel(parcel);
        writer.setOutputField(1);
        writer.writeInt(42);
        writer.setOutputField(2);
        writer.writeString("two");
        writer.writeBoolean(true);
        writer.setOutputField(3);
        // A null array must come back as null, not as an empty array.
        writer.writeByteArray(null);
        writer.setOutputField(4);
        // Field 4 holds a nested writer from createSubParcel; its field 1 is closed before the
        // outer field 4, innermost first.
        a_2 sub = writer.createSubParcel();
        sub.setOutputField(1);
        sub.writeByteArray(new byte[] {7, 8});
        sub.closeField();
        writer.closeField();
        // Rewind so that the reader starts at the first field.
        parcel.setDataPosition(0);

        ParcelVersionedParcel reader = new ParcelVersionedParcel(parcel);
        assertTrue(reader.readField(1));
        assertEquals(42, reader.readInt());
        assertTrue(reader.readField(2));
        assertEquals("two", reader.readString());
        assertTrue(reader.readBoolean());
        assertTrue(reader.readField(3));
        assertNull(reader.readByteArray());
        assertTrue(reader.readField(4));
        a_2 subReader = reader.createSubParcel();
        assertTrue(subReader.readField(1));
        assertArrayEquals(new byte[] {7, 8}, subReader.readByteArray());
        // Id 5 was never written, so readField answers false rather than throwing.
        assertFalse(reader.readField(5));
        parcel.recycle();
    }
}
