/*
 * Binds to one service on behalf of a RequestQueue and forwards its connect and disconnect
 * callbacks to every registered listener. bind starts the attempt. If the bind call succeeds, it
 * posts a delayed message 1 keyed by this connection's ComponentKey on the manager's handler, and
 * either callback removes that message. The callbacks update binder, componentName and
 * connectionState while holding the manager's lock.
 */
package app.reader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;

public final class BoundServiceConnection implements ServiceConnection {
    ComponentName componentName;
    boolean bound;
    IBinder binder;
    final ComponentKey connection;
    final HashSet listeners;
    RequestQueue manager;
    /**
     * Takes 2 when idle or disconnected, 3 while a bind is in progress and 1 once connected.
     */
    int connectionState;

    public BoundServiceConnection(final RequestQueue manager, final ComponentKey connection) {
        this.manager = manager;
        this.connection = connection;
        this.listeners = new HashSet();
        this.connectionState = 2;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        synchronized (this.manager.lock) {
            this.manager.handler.removeMessages(1, this.connection);
            this.binder = binder;
            this.componentName = componentName;
            final Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((ServiceConnection) iterator.next()).onServiceConnected(componentName, binder);
            }
            // The state becomes connected only after every listener has been told.
            this.connectionState = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        synchronized (this.manager.lock) {
            this.manager.handler.removeMessages(1, this.connection);
            this.binder = null;
            this.componentName = componentName;
            final Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((ServiceConnection) iterator.next()).onServiceDisconnected(componentName);
            }
            this.connectionState = 2;
        }
    }

    public final void bind() {
        this.connectionState = 3;
        this.bound = ServiceConnector.bindSafely(this.manager.context, this.connection.toIntent(), this);
        if (this.bound) {
            final Message obtainMessage = this.manager.handler.obtainMessage(1, this.connection);
            // The message is posted only after a successful bind call, so a callback that arrives
            // later finds it and removes it.
            this.manager.handler.sendMessageDelayed(obtainMessage, RequestQueue.bindTimeout());
            return;
        }
        // A failed bind returns the state to 2 and still unbinds. The IllegalArgumentException
        // that unbindService throws for a connection it does not hold is ignored.
        this.connectionState = 2;
        try {
            this.manager.context.unbindService(this);
        }
        catch (IllegalArgumentException ex) {}
    }

    public final void addListener(final ServiceConnection responseCallback) {
        this.connection.toIntent();
        this.listeners.add(responseCallback);
    }
}
