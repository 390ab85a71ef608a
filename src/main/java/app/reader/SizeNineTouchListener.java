/*
 * Sets width 9 in a ColorPickerPopup on touch: it resets width focus, stores 9 as focusWidth,
 * selects and marks radius9Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeNineTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeNineTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 9f;
        this.owner.selectedRadiusButton = this.owner.radius9Button;
        this.owner.radius9Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
