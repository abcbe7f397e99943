/*
 * Client-side Binder proxy that builds request parcels for four remote factory calls and turns
 * each reply into a RemoteObject. Every method follows the same order: start from the parcel
 * returned by c0(), write the caller's context interface, then the fixed module string, then the
 * call's own arguments, and pass the parcel to Y with a transaction code. It then reads one strong
 * binder from the parcel Y returns, wraps it with RemoteObjectStub.asInterface and recycles that
 * reply. The write order is the layout the remote side reads, so adding or reordering writes
 * breaks the call.
 */
package app.cast.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import parcels.ParcelWriter;
import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

public final class CastContextProxy extends com.google.android.gms.internal.cast.a {
    public final RemoteObject createCastContext(RemoteObjectStub context, int version) throws RemoteException {
        Parcel obtainParcel = c0();
        ParcelWriter.writeStrongInterface(obtainParcel, context);
        obtainParcel.writeString("com.google.android.gms.cast.framework.dynamite");
        obtainParcel.writeInt(version);
        // Transaction code 4 selects this call. createContext sends the same arguments with code
        // 2, so swapping the two codes would reach the other remote method without any error on
        // this side.
        Parcel transactParcel = Y(obtainParcel, 4);
        RemoteObject result = RemoteObjectStub.asInterface(transactParcel.readStrongBinder());
        // The binder is read before recycle, because a recycled parcel must not be read again.
        transactParcel.recycle();
        return result;
    }

    public final RemoteObject createContext(RemoteObjectStub context, int version) throws RemoteException {
        Parcel obtainParcel = c0();
        ParcelWriter.writeStrongInterface(obtainParcel, context);
        obtainParcel.writeString("com.google.android.gms.cast.framework.dynamite");
        obtainParcel.writeInt(version);
        Parcel transactParcel = Y(obtainParcel, 2);
        RemoteObject result = RemoteObjectStub.asInterface(transactParcel.readStrongBinder());
        transactParcel.recycle();
        return result;
    }

    public final RemoteObject createSessionContext(RemoteObjectStub context, int version, RemoteObjectStub session) throws RemoteException {
        Parcel obtainParcel = c0();
        ParcelWriter.writeStrongInterface(obtainParcel, context);
        obtainParcel.writeString("com.google.android.gms.cast.framework.dynamite");
        obtainParcel.writeInt(version);
        // The session interface goes last, after the version, matching the order the remote side
        // reads.
        ParcelWriter.writeStrongInterface(obtainParcel, session);
        Parcel transactParcel = Y(obtainParcel, 8);
        RemoteObject result = RemoteObjectStub.asInterface(transactParcel.readStrongBinder());
        transactParcel.recycle();
        return result;
    }

    public final RemoteObject createTimedContext(RemoteObjectStub context, boolean reset, long timeout) throws RemoteException {
        Parcel obtainParcel = c0();
        ParcelWriter.writeStrongInterface(obtainParcel, context);
        obtainParcel.writeString("com.google.android.gms.cast.framework.dynamite");
        // reset travels as an int, true as 1 and false as 0, and is followed by the 64-bit
        // timeout.
        obtainParcel.writeInt(reset ? 1 : 0);
        obtainParcel.writeLong(timeout);
        Parcel transactParcel = Y(obtainParcel, 7);
        RemoteObject result = RemoteObjectStub.asInterface(transactParcel.readStrongBinder());
        transactParcel.recycle();
        return result;
    }

    public CastContextProxy(IBinder binder, String descriptor, int version) {
        super(binder, descriptor, version);
    }
}
