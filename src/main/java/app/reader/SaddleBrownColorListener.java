/*
 * Selects saddle brown in a ColorPickerPopup on touch: it resets color focus, marks that swatch,
 * stores its color and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class SaddleBrownColorListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    SaddleBrownColorListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearColorFocus(this.owner);
        this.owner.saddleBrownSwatch.setFocus(true);
        this.owner.focusColor = this.owner.getResources().getColor(R.drawable.saddle_brown);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action on the swatch reapplies the
        // choice.
        return true;
    }
}
