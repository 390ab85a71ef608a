/*
 * Selects orange in a ColorPickerPopup on touch: it resets color focus, marks the orange swatch,
 * stores its color and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class OrangeColorListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    OrangeColorListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearColorFocus(this.owner);
        this.owner.orangeSwatch.setFocus(true);
        this.owner.focusColor = this.owner.getResources().getColor(R.drawable.orange);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action on the swatch reapplies the
        // choice.
        return true;
    }
}
