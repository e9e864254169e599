// Stand-in for the shrunk VersionedParcel base of the versionedparcelable library: the constructor,
// the three caches and the abstract readers and writers that app.parcel.ParcelVersionedParcel overrides.
package androidx.versionedparcelable;

import android.os.Parcelable;

import java.lang.reflect.Method;

public abstract class a_2 {
    protected final s.a_2<String, Method> a;
    protected final s.a_2<String, Method> b;
    protected final s.a_2<String, Class> c;

    public a_2(s.a_2<String, Method> a, s.a_2<String, Method> b, s.a_2<String, Class> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** Closes the field being written. */
    public abstract void a();

    /** A parcel for a sub-object, from the current position. */
    public abstract a_2 b();

    public abstract boolean f();

    public abstract byte[] g();

    public abstract CharSequence h();

    /** Moves to the field with this id; false when it is absent. */
    public abstract boolean i(int id);

    public abstract int j();

    public abstract <T extends Parcelable> T l();

    public abstract String n();

    /** Starts the field with this id. */
    public abstract void p(int id);

    public abstract void q(boolean value);

    public abstract void r(byte[] bytes);

    public abstract void s(CharSequence text);

    public abstract void t(int value);

    public abstract void u(Parcelable parcelable);

    public abstract void v(String value);
}
