/*
 * A lazily created process-wide singleton, plus a static helper that binds to a service unless its
 * target package is blocked.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collections;
import java.util.List;

public final class ServiceConnector {
    private final List<String> gmsServices = Collections.EMPTY_LIST;
    private final List<String> gmsUris = Collections.EMPTY_LIST;
    private final List<String> sbinds = Collections.EMPTY_LIST;
    private final List<String> sbind_services = Collections.EMPTY_LIST;
    private static final Object sLock = new Object();
    private static volatile ServiceConnector sServiceConnector;

    private ServiceConnector() {
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads from both creating an instance.
     */
    public static ServiceConnector getInstance() {
        if (sServiceConnector == null) {
            synchronized (sLock) {
                if (sServiceConnector == null) {
                    sServiceConnector = new ServiceConnector();
                }
            }
        }
        return sServiceConnector;
    }

    @SuppressLint("UntrackedBindService")
    public static boolean bindSafely(Context context, Intent bindIntent, ServiceConnection conn) {
        ComponentName name = bindIntent.getComponent();
        // An intent with no explicit component skips the block check and goes straight to
        // bindService; a blocked package returns false without trying to bind.
        if (name == null ? false : ParcelWriter.isBindingBlocked(context, name.getPackageName())) {
            return false;
        }
        return context.bindService(bindIntent, conn, 129);
    }
}
