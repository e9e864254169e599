/*
 * Frames values in an Android Parcel as fields, each led by a size int and an id int. Writers call
 * setOutputField before each field's values and closeField after the last, which patches the size
 * placeholder. Readers call readField, which hops from header to header by those sizes until it
 * meets the wanted id. createSubParcel gives a nested reader the same parcel and caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends androidx.versionedparcelable.a_2 {
    /**
     * Read cursor: the parcel position of the next unread header, advanced by each header's size.
     */
    public int fieldEnd = 0;
    /**
     * Id of the last header read, or -1 before any has been read.
     */
    public int fieldId = -1;
    public final int endPosition;
    public final String prefix;
    public final Parcel parcel;
    public final int startPosition;
    /**
     * Header start of each written field id, used by closeField to patch the size; a repeated id
     * overwrites its entry.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * Field being written, or -1, in which case closeField writes nothing.
     */
    public int currentField = -1;

    public ParcelVersionedParcel(Parcel parcel, int startPosition, int endPosition, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.fieldEnd = startPosition;
        this.prefix = prefix;
    }
    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    /**
     * The size counts from the header start, header included. A header at 100 and a position of
     * 116 give 16, so readField later moves fieldEnd from 100 to 116, the next header.
     */
    @Override
    public void closeField() {
        int field = this.currentField;
        if (field >= 0) {
            int fieldStart = this.offsets.get(field);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(fieldStart);
            this.parcel.writeInt(position - fieldStart);
            this.parcel.setDataPosition(position);
        }

    }

    /**
     * The nested reader ends at the current field's end, or at this reader's end while no field
     * has been read; the prefix gains two spaces per nesting level.
     */
    @Override
    public androidx.versionedparcelable.a_2 createSubParcel() {
        Parcel source = this.parcel;
        return new ParcelVersionedParcel(source, source.dataPosition(), this.fieldEnd == this.startPosition ? this.endPosition : this.fieldEnd, this.prefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        int value = this.parcel.readInt();
        boolean result = false;
        if (value != 0) {
            result = true;
        }
        return result;
    }

    @Override
    public byte[] readByteArray() {
        int length = this.parcel.readInt();
        byte[] bytes;
        // Any negative length means null, matching the -1 written by writeByteArray().
        if (length < 0) {
            bytes = null;
        } else {
            bytes = new byte[length];
            this.parcel.readByteArray(bytes);
        }
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return (CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    /**
     * A header read here leaves the parcel at that field's value. Ids are compared as decimal
     * strings, so the initial -1 sorts before any non-negative id and the first call reads a
     * header unless the range is empty.
     */
    @Override
    public boolean readField(int id) {
        while (true) {
            int position = this.fieldEnd;
            boolean found = true;
            // At the range end the answer rests on the last header already read.
            if (position >= this.endPosition) {
                if (this.fieldId != id) {
                    found = false;
                }

                return found;
            }

            int currentId = this.fieldId;
            if (currentId == id) {
                return true;
            }

            if (String.valueOf(currentId).compareTo(String.valueOf(id)) > 0) {
                return false;
            }

            this.parcel.setDataPosition(this.fieldEnd);
            int size = this.parcel.readInt();
            this.fieldId = this.parcel.readInt();
            this.fieldEnd += size;
        }
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // The class loader is this class's, so the Parcelable's class must be visible to it.
        return (T)(this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader()));
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void setOutputField(int id) {
        // Closes the previous field, then records where this header starts and writes a
        // placeholder size of 0 that closeField() patches later.
        this.closeField();
        this.currentField = id;
        this.offsets.put(id, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(id);
    }

    @Override
    public void writeBoolean(boolean value) {
        // Booleans take a full int; readBoolean() treats any non-zero value as true.
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        // Null is written as length -1 so readByteArray() can return null rather than an empty array.
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
        } else {
            this.parcel.writeInt(-1);
        }

    }

    @Override
    public void writeCharSequence(CharSequence text) {
        TextUtils.writeToParcel(text, this.parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String value) {
        this.parcel.writeString(value);
    }
}
