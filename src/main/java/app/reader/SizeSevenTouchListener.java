/*
 * Sets width 7 in a ColorPickerPopup on touch: it resets width focus, stores 7 as focusWidth,
 * selects and marks radius7Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeSevenTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeSevenTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 7f;
        this.owner.selectedRadiusButton = this.owner.radius7Button;
        this.owner.radius7Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
