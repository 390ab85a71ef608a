/*
 * Sets width 11 in a ColorPickerPopup on touch: it resets width focus, stores 11 as focusWidth,
 * selects and marks radius11Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeElevenTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeElevenTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 11f;
        this.owner.selectedRadiusButton = this.owner.radius11Button;
        this.owner.radius11Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
