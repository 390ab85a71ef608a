/*
 * Sets width 8 in a ColorPickerPopup on touch: it resets width focus, stores 8 as focusWidth,
 * selects and marks radius8Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeEightTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeEightTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 8f;
        this.owner.selectedRadiusButton = this.owner.radius8Button;
        this.owner.radius8Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
