/*
 * Saves the device option and closes the dialog when its button is clicked.
 */
package app.reader;

import android.view.View;

final class DeviceOptionClickListener implements View.OnClickListener {
    private DeviceOptionDialog dialog;

    DeviceOptionClickListener(DeviceOptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A checked box stores 0 and an unchecked one stores 1; the value must be set before
        // saveOption runs.
        dialog.config.option = dialog.checkBox.isChecked() ? 0 : 1;
        dialog.saveOption();
        dialog.dismiss();
    }
}
