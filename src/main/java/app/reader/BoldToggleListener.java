/*
 * Toggles the dialog's bold flag when the bold row is clicked, shading the row gray while on and
 * off-white while off.
 */
package app.reader;

import android.graphics.Color;
import android.view.View;

final class BoldToggleListener implements View.OnClickListener {
    private AnnotationDialog dialog;

    BoldToggleListener(AnnotationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!dialog.boldEnabled) {
            dialog.boldEnabled = true;
            dialog.boldRow.setBackgroundColor(Color.GRAY);
        } else {
            dialog.boldEnabled = false;
            dialog.boldRow.setBackgroundColor(Color.rgb(248, 248, 240));
        }
        // 3 selects applyStyle's bold branch, which needs no color string.
        dialog.applyStyle(null, 3);
    }
}
