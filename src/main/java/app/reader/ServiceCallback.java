/*
 * Binder interface for callbacks from a remote service: one reports a successful connection, the
 * other delivers an int, a binder and a bundle after initialisation.
 */
package app.reader;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {
    void onConnectionSucceeded() throws RemoteException;

    void onPostInitComplete(int i, IBinder iBinder, Bundle bundle) throws RemoteException;
}
