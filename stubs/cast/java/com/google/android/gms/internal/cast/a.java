/*
 * Stand-in for the Binder proxy base class of Google Play services (zza of play-services-basement,
 * shaded into play-services-cast, here under its R8 name); Play services are not served on Maven
 * Central. A proxy over a remote IBinder: c0() starts a request parcel with the interface token,
 * Y() sends it under a transaction code and returns the reply once its exception header is read.
 */
package com.google.android.gms.internal.cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    /** The int is the R8 class-merge artefact the proxies pass along; it selects nothing. */
    public a(IBinder remote, String descriptor, int merged) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel c0() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final Parcel Y(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
