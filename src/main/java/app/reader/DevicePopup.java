/*
 * Shows a fixed 400 by 500 pixel popup listing the devices linked to a book's library. The
 * constructor inflates the layout and calls loadDevice, which finds the visible cache entry for
 * the book and starts a LibraryLoadTask. When that task finishes, DeviceListCallback fills
 * statusLabel and buttonContainer. DeviceButtonClickListener later reads selectedDeviceKey and
 * activity to remove a device.
 */
package app.reader;

import activity.LibraryActivity;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import tw.edu.ncl.reader.R;

public final class DevicePopup extends PopupWindow {
    private int width;
    private int height;

    TextView statusLabel;
    LinearLayout buttonContainer;
    /**
     * Cache key of the library entry in use, or null when none matched.
     */
    String selectedDeviceKey;

    String deviceName;

    LibraryActivity activity;
    private LinearLayout contentView;

    private EpubBook device;

    public DevicePopup(LibraryActivity activity, EpubBook device) {
        super(activity);
        this.width = 400;
        this.height = 500;

        this.activity = activity;
        this.contentView = (LinearLayout) View.inflate(activity, R.layout.device_definition_dialog, null);
        setContentView(this.contentView);

        this.buttonContainer = (LinearLayout) this.contentView.findViewById(R.id.popupDeviceButtonContainer);
        this.statusLabel = (TextView) this.contentView.findViewById(R.id.popupDeviceStatusLabel);
        this.device = device;

        // Focusable so the popup takes key and touch input; with outside touch enabled, it is also
        // told of touches outside its window.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);

        loadDevice();
    }

    /**
     * The label shows the loading text until DeviceListCallback replaces it. With a null book or
     * no matching entry, no task starts and the label stays as it is.
     */
    private void loadDevice() {
        deviceName = BookUtils.getDefaultDeviceName(activity);
        statusLabel.setText(R.string.text_loading);

        if (device != null) {
            if (CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
            }

            // Picks the first key that starts with the book's path and whose entry is visible. The
            // break keeps that key, and every other pass resets it to null, so a scan with no
            // match ends at null. E.g. path "/a" matches key "/a/lib" but not "/b/a".
            for (String key : CacheManager.instance.entries.keySet()) {
                selectedDeviceKey = key;
                if (key.indexOf(device.path) == 0) {
                    if (CacheManager.instance == null) {
                        CacheManager.instance = new CacheManager();
                    }
                    if (CacheManager.instance.entries.get(selectedDeviceKey).visible) {
                        break;
                    }
                }

                selectedDeviceKey = null;
            }

            if (selectedDeviceKey != null) {
                LibraryActivity lActivity = activity;
                if (CacheManager.instance == null) {
                    CacheManager.instance = new CacheManager();
                }

                LibraryLoadTask task = new LibraryLoadTask(lActivity, CacheManager.instance.entries.get(selectedDeviceKey));

                DeviceListCallback callback = new DeviceListCallback(this, task);
                task.listeners.add(callback);

                if (Build.VERSION.SDK_INT < 11) {
                    task.execute();
                } else {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }
}
