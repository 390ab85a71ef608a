/*
 * Selects lavender blush in a ColorPickerPopup on touch: it resets color focus, marks that swatch,
 * stores its color and refreshes the preview.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class LavenderBlushColorListener implements View.OnTouchListener {
    private ColorPickerPopup owner;

    LavenderBlushColorListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ColorPickerPopup.clearColorFocus(this.owner);
        this.owner.lavenderBlushSwatch.setFocus(true);
        this.owner.focusColor = this.owner.getResources().getColor(R.drawable.lavender_blush);
        this.owner.updatePreview();
        // Returning true consumes the event, so every touch action on the swatch reapplies the
        // choice.
        return true;
    }
}
