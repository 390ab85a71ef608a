/*
 * Sets width 4 in a ColorPickerPopup on touch: it resets width focus, stores 4 as focusWidth,
 * selects and marks radius4Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeFourTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeFourTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 4f;
        this.owner.selectedRadiusButton = this.owner.radius4Button;
        this.owner.radius4Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
