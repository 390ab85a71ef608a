package app.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class RequestQueue extends BaseRequestHandler implements Handler.Callback {
    private static final long UNBIND_DELAY = 5000L;
    private static final long BIND_TIMEOUT = 300000L;

    private final HashMap<ComponentKey, BoundServiceConnection> connections = new HashMap<ComponentKey, BoundServiceConnection>();
    final Object lock = connections;
    final Context context;
    final Handler handler;

    RequestQueue(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(context.getMainLooper(), this);
    }

    static long bindTimeout() {
        return BIND_TIMEOUT;
    }

    @Override
    public final boolean handle(ComponentKey key, ServiceConnection connection) {
        synchronized (lock) {
            BoundServiceConnection record = connections.get(key);
            if (record == null) {
                record = new BoundServiceConnection(this, key);
                record.addListener(connection);
                record.bind();
                connections.put(key, record);
            } else {
                handler.removeMessages(0, key);
                if (record.listeners.contains(connection)) {
                    throw new IllegalStateException("Trying to bind a GmsServiceConnection that was already connected before.  config=" + key);
                }
                record.addListener(connection);
                if (record.connectionState == 1) {
                    connection.onServiceConnected(record.componentName, record.binder);
                } else if (record.connectionState == 2) {
                    record.bind();
                }
            }
            return record.bound;
        }
    }

    @Override
    protected final void enqueue(ComponentKey key, ServiceConnection connection) {
        synchronized (lock) {
            BoundServiceConnection record = connections.get(key);
            if (record == null) {
                throw new IllegalStateException("Nonexistent connection status for service config: " + key);
            }
            if (!record.listeners.remove(connection)) {
                throw new IllegalStateException("Trying to unbind a GmsServiceConnection  that was not bound before.  config=" + key);
            }
            if (record.listeners.isEmpty()) {
                handler.sendMessageDelayed(handler.obtainMessage(0, key), UNBIND_DELAY);
            }
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        ComponentKey key = (ComponentKey) message.obj;
        switch (message.what) {
            case 0:
                synchronized (lock) {
                    BoundServiceConnection record = connections.get(key);
                    if (record != null && record.listeners.isEmpty()) {
                        if (record.bound) {
                            handler.removeMessages(1, key);
                            context.unbindService(record);
                            record.bound = false;
                            record.connectionState = 2;
                        }
                        connections.remove(key);
                    }
                }
                return true;
            case 1:
                synchronized (lock) {
                    BoundServiceConnection record = connections.get(key);
                    if (record != null && record.connectionState == 3) {
                        ComponentName name = record.componentName;
                        if (name == null) {
                            name = new ComponentName(key.packageName, "unknown");
                        }
                        record.onServiceDisconnected(name);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
