/*
 * Binder proxy for two remote calls that share one argument layout: the context interface, the
 * fixed module string, an int version and a session interface, in that order. The calls differ
 * only in the transaction code given to Y, 2 or 3. Both wrap the single strong binder in the reply
 * as a RemoteObject before recycling the reply parcel.
 */
package app.cast.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import parcels.ParcelWriter;
import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

public final class CastSessionProxy extends com.google.android.gms.internal.cast.a {
    public final RemoteObject createReceiverContext(RemoteObjectStub context, int version, RemoteObjectStub session) throws RemoteException {
        Parcel obtainParcel = c0();
        ParcelWriter.writeStrongInterface(obtainParcel, context);
        obtainParcel.writeString("com.google.android.gms.cast.framework.dynamite");
        obtainParcel.writeInt(version);
        ParcelWriter.writeStrongInterface(obtainParcel, session);
        Parcel transactParcel = Y(obtainParcel, 2);
        RemoteObject result = RemoteObjectStub.asInterface(transactParcel.readStrongBinder());
        transactParcel.recycle();
        return result;
    }

    public final RemoteObject createRouteContext(RemoteObjectStub context, int version, RemoteObjectStub session) throws RemoteException {
        Parcel obtainParcel = c0();
        ParcelWriter.writeStrongInterface(obtainParcel, context);
        obtainParcel.writeString("com.google.android.gms.cast.framework.dynamite");
        obtainParcel.writeInt(version);
        ParcelWriter.writeStrongInterface(obtainParcel, session);
        // Code 3 is the only difference from createReceiverContext; the reply is read and recycled
        // the same way.
        Parcel transactParcel = Y(obtainParcel, 3);
        RemoteObject result = RemoteObjectStub.asInterface(transactParcel.readStrongBinder());
        transactParcel.recycle();
        return result;
    }

    public CastSessionProxy(IBinder binder, String descriptor, int version) {
        super(binder, descriptor, version);
    }
}
