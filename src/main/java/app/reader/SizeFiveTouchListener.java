/*
 * Sets width 5 in a ColorPickerPopup on touch: it resets width focus, stores 5 as focusWidth,
 * selects and marks radius5Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeFiveTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeFiveTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 5f;
        this.owner.selectedRadiusButton = this.owner.radius5Button;
        this.owner.radius5Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
