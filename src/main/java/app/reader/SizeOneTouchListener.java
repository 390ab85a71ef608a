/*
 * Sets width 1 in a ColorPickerPopup on touch: it resets width focus, stores 1 as focusWidth,
 * selects and marks radius1Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeOneTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeOneTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 1f;
        this.owner.selectedRadiusButton = this.owner.radius1Button;
        this.owner.radius1Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
