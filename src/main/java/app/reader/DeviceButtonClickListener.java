/*
 * Handles a tap on one device's remove button in the device popup. It starts a background removal
 * task for that device and hands the result to DeviceRemoveCallback. The callback keeps a
 * reference to this listener so it can reach the popup and the button.
 */
package app.reader;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;

final class DeviceButtonClickListener implements View.OnClickListener {

    final DeviceListCallback owner;
    private LinkInfo deviceEntry;
    final Button button;

    DeviceButtonClickListener(DeviceListCallback owner, LinkInfo deviceEntry, Button button) {
        this.owner = owner;
        this.deviceEntry = deviceEntry;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        LibraryActivity lActivity = owner.owner.activity;
        // Creates the shared cache on first use, before reading the selected entry.
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        DeviceRemoveTask task = new DeviceRemoveTask(lActivity, CacheManager.instance.entries.get(owner.owner.selectedDeviceKey), deviceEntry.href);
        DeviceRemoveCallback callback = new DeviceRemoveCallback(this, task);
        task.listeners.add(callback);

        // From API 11, plain execute runs tasks one at a time, so newer devices name the thread
        // pool explicitly to run this task alongside others.
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
