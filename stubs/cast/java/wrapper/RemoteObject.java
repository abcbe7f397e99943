/*
 * Stand-in for com.google.android.gms.dynamic.IObjectWrapper (play-services-basement, not served
 * on Maven Central): the Binder interface through which Play services hand objects, such as a
 * context or a loaded module, from one process to another.
 */
package wrapper;

import android.os.IInterface;

public interface RemoteObject extends IInterface {
}
