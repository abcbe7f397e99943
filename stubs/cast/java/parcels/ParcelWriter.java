/*
 * Stand-in for the parcel helper of Google Play services (zzc of play-services-basement, not
 * served on Maven Central): writes an interface into a parcel as its binder, or null.
 */
package parcels;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelWriter {
    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
