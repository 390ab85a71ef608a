/*
 * Sets width 12 in a ColorPickerPopup on touch: it resets width focus, stores 12 as focusWidth,
 * selects and marks radius12Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeTwelveTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeTwelveTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 12f;
        this.owner.selectedRadiusButton = this.owner.radius12Button;
        this.owner.radius12Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
