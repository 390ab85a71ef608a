/*
 * Turns the loaded list of linked devices into popup content. The entry whose href matches the
 * current device name supplies this device's title for the status label. Every other entry gets a
 * button that removes that device.
 */
package app.reader;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import tw.edu.ncl.reader.R;

/**
 * Executed after the device list has been loaded
 */
public final class DeviceListCallback implements Action {

    final DevicePopup owner;
    private LibraryLoadTask loader;

    DeviceListCallback(DevicePopup owner, LibraryLoadTask loader) {
        this.owner = owner;
        this.loader = loader;
    }

    @Override
    public final void execute() {
        // With null or empty results nothing changes, so the label keeps its loading text.
        if (loader.results != null && loader.results.size() > 0) {
            for(LinkInfo result : loader.results) {
                // deviceName starts as the default device name. Once matched it holds the title,
                // so later entries are compared against the title instead.
                if (owner.deviceName.equals(result.href)) {
                    owner.deviceName = result.title;
                    owner.statusLabel.setText(owner.deviceName);
                } else {
                    Button button = new Button(owner.activity);
                    button.setText(owner.activity.getString(R.string.BUTTON_KICKDEVICE) + result.title);
                    // The listener gets this callback to reach the popup, and gets the button so a
                    // successful removal can take it out of the container.
                    button.setOnClickListener(new DeviceButtonClickListener(this, result, button));
                    owner.buttonContainer.addView(button, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }
}
