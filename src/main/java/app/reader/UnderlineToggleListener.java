/*
 * Toggles the dialog's underline flag when the underline row is clicked, shading the row gray
 * while on and off-white while off, then refreshes the preview.
 */
package app.reader;

import android.graphics.Color;
import android.view.View;

final class UnderlineToggleListener implements View.OnClickListener {
    private AnnotationDialog dialog;

    UnderlineToggleListener(AnnotationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!dialog.underlineEnabled) {
            dialog.underlineEnabled = true;
            dialog.underlineRow.setBackgroundColor(Color.GRAY);
        } else {
            dialog.underlineEnabled = false;
            dialog.underlineRow.setBackgroundColor(Color.rgb(248, 248, 240));
        }
        // 4 selects applyStyle's underline branch, which needs no color string.
        dialog.applyStyle(null, 4);
    }
}
