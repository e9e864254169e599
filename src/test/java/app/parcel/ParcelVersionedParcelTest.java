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
        writer.p(1);
        writer.t(42);
        writer.p(2);
        writer.v("two");
        writer.q(true);
        writer.p(3);
        writer.r(null);
        writer.p(4);
        a_2 sub = writer.b();
        sub.p(1);
        sub.r(new byte[] {7, 8});
        sub.a();
        writer.a();
        parcel.setDataPosition(0);

        ParcelVersionedParcel reader = new ParcelVersionedParcel(parcel);
        assertTrue(reader.i(1));
        assertEquals(42, reader.j());
        assertTrue(reader.i(2));
        assertEquals("two", reader.n());
        assertTrue(reader.f());
        assertTrue(reader.i(3));
        assertNull(reader.g());
        assertTrue(reader.i(4));
        a_2 subReader = reader.b();
        assertTrue(subReader.i(1));
        assertArrayEquals(new byte[] {7, 8}, subReader.g());
        assertFalse(reader.i(5));
        parcel.recycle();
    }
}
