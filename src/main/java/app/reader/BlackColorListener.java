/*
 * Selects black in a ColorPickerPopup on touch: it resets color focus, marks the black swatch,
 * stores its color and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class BlackColorListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    BlackColorListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearColorFocus(this.owner);
        this.owner.blackSwatch.setFocus(true);
        this.owner.focusColor = this.owner.getResources().getColor(R.drawable.black);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action on the swatch reapplies the
        // choice.
        return true;
    }
}
