/*
 * Sets width 3 in a ColorPickerPopup on touch: it resets width focus, stores 3 as focusWidth,
 * selects and marks radius3Button, and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class SizeThreeTouchListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SizeThreeTouchListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearWidthFocus(this.owner);
        this.owner.focusWidth = 3f;
        this.owner.selectedRadiusButton = this.owner.radius3Button;
        this.owner.radius3Button.setFocus(true);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action repeats this selection.
        return true;
    }
}
