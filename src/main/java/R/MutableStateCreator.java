/*
 * Parcelable creator that rebuilds a MutableStateRecord from a parcel. It reads the value first
 * and then an int policy code, the same sequence the writer must use: 0 is structural, 1
 * referential and 2 never-equal.
 */
package R;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

public final class MutableStateCreator implements Parcelable.ClassLoaderCreator {
    public static MutableStateRecord readState(Parcel parcel, ClassLoader classLoader) {
        SnapshotMutationPolicy policy;
        SnapshotMutationPolicy restoredPolicy;
        // A null loader falls back to this class's loader, which is what the one-argument
        // createFromParcel relies on.
        Object readValue = parcel.readValue(classLoader != null ? classLoader : MutableStateCreator.class.getClassLoader());
        int readInt = parcel.readInt();
        if (readInt == 0) {
            policy = SnapshotStateKt.structuralEqualityPolicy();
        } else if (readInt != 1) {
            if (readInt == 2) {
                restoredPolicy = SnapshotStateKt.neverEqualPolicy();
                return new MutableStateRecord(readValue, restoredPolicy);
            }
            // Any code other than 0, 1 or 2, such as 3, throws IllegalStateException naming the
            // code instead of guessing a policy.
            throw new IllegalStateException("Unsupported MutableState policy " + readInt + " was restored");
        } else {
            policy = SnapshotStateKt.referentialEqualityPolicy();
        }
        restoredPolicy = policy;
        return new MutableStateRecord(readValue, restoredPolicy);
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return readState(parcel, classLoader);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Allocates a typed MutableStateRecord array of the requested length with null elements,
        // as Parcelable.Creator requires.
        return new MutableStateRecord[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return readState(parcel, null);
    }
}
