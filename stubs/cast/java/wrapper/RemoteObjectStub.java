/*
 * Stand-in for com.google.android.gms.dynamic.IObjectWrapper.Stub (play-services-basement, not
 * served on Maven Central): the local side of a RemoteObject, a Binder; asInterface gives the
 * local RemoteObject behind a binder, or one that stands for a binder of another process.
 */
package wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class RemoteObjectStub extends Binder implements RemoteObject {
    public static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    public RemoteObjectStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static RemoteObject asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof RemoteObject ? (RemoteObject) local : () -> binder;
    }
}
