/*
 * Sets width 10 in a ColorPickerPopup on touch: it resets width focus, stores 10 as focusWidth,
 * selects and marks radius10Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeTenTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeTenTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 10f;
        this.owner.selectedRadiusButton = this.owner.radius10Button;
        this.owner.radius10Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
