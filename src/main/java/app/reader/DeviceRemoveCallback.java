/*
 * Reports the outcome of removing a linked device. On success, it logs an analytics event with
 * FlurryAgent, shows a success alert and removes that device's button from the popup. On failure,
 * it only shows a failure alert, leaving the button in place.
 */
package app.reader;

import android.app.AlertDialog;

import com.flurry.android.FlurryAgent;

import tw.edu.ncl.reader.R;

public final class DeviceRemoveCallback implements Action {
    private DeviceButtonClickListener owner;
    private DeviceRemoveTask remoteTask;

    DeviceRemoveCallback(DeviceButtonClickListener owner, DeviceRemoveTask remoteTask) {
        this.owner = owner;
        this.remoteTask = remoteTask;
    }

    @Override
    public final void execute() {
        if (this.remoteTask.succeeded) {
            FlurryAgent.logEvent(LogActionNames.kickDevice);
            // owner.owner.owner walks from the button listener, through DeviceListCallback, to the
            // DevicePopup.
            new AlertDialog.Builder(owner.owner.owner.activity)
                    .setMessage(R.string.message_success)
                    .setPositiveButton(R.string.BUTTON_OK, null).show();
            owner.owner.owner.buttonContainer.removeView(owner.button);
        } else {
            new AlertDialog.Builder(owner.owner.owner.activity)
                    .setMessage(R.string.message_failure)
                    .setPositiveButton(R.string.BUTTON_OK, null).show();
        }
    }
}
