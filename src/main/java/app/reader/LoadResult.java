package app.reader;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Checks the network before a catalogue request; with checkInternet it also probes for real
 * internet access. Listeners read success.
 */
public final class LoadResult extends AsyncTask<Void, Void, Void> {
    public boolean success;
    public ArrayList<Action> callbacks = new ArrayList<Action>();
    private Context context;
    private boolean checkInternet;

    public LoadResult(Context context, boolean checkInternet) {
        this.context = context;
        this.checkInternet = checkInternet;
    }

    @Override
    protected Void doInBackground(Void... params) {
        success = DeviceInfo.getInstance((Activity) context).isNetworkConnected()
                && (!checkInternet || DeviceInfo.checkInternetAccess());
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        for (Action callback : callbacks) {
            callback.execute();
        }
    }
}
