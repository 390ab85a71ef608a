/*
 * Sets width 6 in a ColorPickerPopup on touch: it resets width focus, stores 6 as focusWidth,
 * selects and marks radius6Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeSixTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeSixTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 6f;
        this.owner.selectedRadiusButton = this.owner.radius6Button;
        this.owner.radius6Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
