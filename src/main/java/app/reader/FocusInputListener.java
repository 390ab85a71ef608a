/*
 * Keeps the soft keyboard hidden when the annotation preview gains focus, by setting the dialog
 * window's soft input state; losing focus changes nothing.
 */
package app.reader;

import android.view.View;
import android.view.WindowManager;

final class FocusInputListener implements View.OnFocusChangeListener {
    private AnnotationDialog dialog;

    FocusInputListener(AnnotationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        if (focused) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
