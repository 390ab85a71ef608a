/*
 * Click handler that only dismisses the PlurkLoginDialog it was built with.
 */
package app.reader;

import android.view.View;

final class PlurkLoginCancelClickListener implements View.OnClickListener {
    private PlurkLoginDialog dialog;

    PlurkLoginCancelClickListener(PlurkLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
