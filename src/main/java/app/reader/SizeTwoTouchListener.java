/*
 * Sets width 2 in a ColorPickerPopup on touch: it resets width focus, stores 2 as focusWidth,
 * selects and marks radius2Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeTwoTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeTwoTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 2f;
        this.owner.selectedRadiusButton = this.owner.radius2Button;
        this.owner.radius2Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
