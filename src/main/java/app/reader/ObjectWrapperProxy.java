/*
 * A binder proxy for a remote object, tagged with the Play services IObjectWrapper interface
 * descriptor.
 */
package app.reader;

import android.os.IBinder;

public final class ObjectWrapperProxy extends BaseBinderProxy
        implements ObjectWrapper {

    public ObjectWrapperProxy(IBinder remote) {
        super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
