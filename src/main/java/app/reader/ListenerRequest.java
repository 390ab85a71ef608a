/*
 * Wraps a listener for one pending delivery tied to a ClientConnection, whose listenerRequests
 * list tracks the outstanding requests. deliver reads the listener under this object's lock, calls
 * onDeliver outside the lock, marks the request finished and then unregisters it. unregister
 * clears the listener and removes the request from the client's list under that list's own lock.
 */
package app.reader;

public abstract class ListenerRequest<TListener> {
    private ClientConnection client;
    public TListener listener;
    private boolean finished;

    public final void unregister() {
        synchronized (this) {
            this.listener = null;
        }
        synchronized (client.listenerRequests) {
            client.listenerRequests.remove(this);
        }
    }

    protected abstract void onDeliver(final TListener target);

    public final void deliver() {
        Object current;
        synchronized (this) {
            current = this.listener;
        }
        // A null listener means unregister has already run, so onDeliver is skipped but cleanup
        // still happens.
        if (current != null) {
            try {
                this.onDeliver((TListener) current);
            } catch (RuntimeException runtimeException) {
                throw runtimeException;
            }
        }
        synchronized (this) {
            this.finished = true;
        }
        this.unregister();
    }

    public ListenerRequest(final ClientConnection clientConnection, final Boolean connectionListener) {
        client = clientConnection;
        this.listener = (TListener) connectionListener;
        finished = false;
    }

    protected ListenerRequest() {
    }
}
