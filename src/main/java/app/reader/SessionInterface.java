/*
 * Binder interface that exposes a remote session as an ObjectWrapper and reports an int version.
 */
package app.reader;

import android.os.IInterface;
import android.os.RemoteException;

public interface SessionInterface extends IInterface {
    ObjectWrapper getSession() throws RemoteException;

    int getVersion() throws RemoteException;
}
