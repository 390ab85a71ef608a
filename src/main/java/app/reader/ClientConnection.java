package app.reader;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ClientConnection<T extends IInterface> {
    private final Object lock = new Object();
    private final Context context;
    private final RequestQueue requestQueue;
    private final PlayServicesIntentHelper availability;
    private final ClientHandler handler;
    private final String callingPackage;
    final ListenerHolder failureListeners;
    final ObserverHolder observers;
    final ArrayList<ListenerRequest<?>> listenerRequests = new ArrayList<ListenerRequest<?>>();
    final AtomicInteger connectionId = new AtomicInteger(0);
    private int state = 1;
    private T service;
    ResultCallback resultCallback;
    ResultMessage lastResult;
    boolean retryAttempted;
    int lastErrorCode;
    long lastErrorTime;
    int suspendCause;
    long suspendTime;

    protected ClientConnection(Context context, Looper looper, RequestQueue requestQueue, PlayServicesIntentHelper availability, ObserverHolder observers, ListenerHolder failureListeners, String callingPackage) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.availability = availability;
        this.handler = new ClientHandler(this, looper);
        this.observers = observers;
        this.failureListeners = failureListeners;
        this.callingPackage = callingPackage;
    }

    protected abstract String getServiceDescriptor();

    protected abstract Set<Scope> getScopes();

    public abstract Account getAccount();

    public boolean isConnected() {
        synchronized (lock) {
            return state == 4;
        }
    }

    public boolean isConnecting() {
        synchronized (lock) {
            return state == 2 || state == 3;
        }
    }

    final boolean canRetry() {
        if (retryAttempted || TextUtils.isEmpty(getServiceDescriptor())) {
            return false;
        }
        try {
            Class.forName(getServiceDescriptor());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    final void updateState(int newState, T newService) {
        synchronized (lock) {
            state = newState;
            service = newService;
        }
    }

    final boolean replaceState(int expected, int newState, T newService) {
        synchronized (lock) {
            if (state != expected) {
                return false;
            }
            updateState(newState, newService);
            return true;
        }
    }
}
