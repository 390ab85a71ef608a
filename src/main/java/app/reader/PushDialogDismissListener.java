/*
 * Click handler for the push dialog's close button; it only dismisses the dialog.
 */
package app.reader;

import android.view.View;

final class PushDialogDismissListener implements View.OnClickListener
{
    private PushDialog dialog;
    
    PushDialogDismissListener(final PushDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
