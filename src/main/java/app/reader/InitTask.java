/*
 * In the background, refreshes DeviceInfo.internetAccess, probing only when a network is
 * connected, and runs a PrefetchJob when access is confirmed. Afterwards, on the main thread,
 * calls execute on each registered listener in list order.
 */
package app.reader;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Checks the connection in the background, runs a prefetch job when online and notifies
 * listeners when the work is done.
 */
public final class InitTask extends AsyncTask<Object, Object, Object> {
    public ArrayList<Action> listeners = new ArrayList<Action>();
    private EpubBook context;

    public InitTask(EpubBook context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return prepare();
    }

    private Void prepare() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        if (deviceInfo.isNetworkConnected()) {
            // internetAccess is rewritten on every run, so a true value left by an earlier run is
            // cleared when offline.
            deviceInfo.internetAccess = DeviceInfo.checkInternetAccess();
        } else {
            deviceInfo.internetAccess = false;
        }
        if (deviceInfo.internetAccess) {
            new PrefetchJob(context).run();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Iterator<Action> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().execute();
        }
    }

}
