package app.reader;

import android.view.View;

/**
 * Click handler that only dismisses the given login dialog.
 */
final class DismissClickListener3 implements View.OnClickListener {
    private PlurkLoginDialog dialog;

    DismissClickListener3(PlurkLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
