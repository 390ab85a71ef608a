/*
 * Picks half opacity in a ColorPickerPopup on click: it highlights the half-alpha button, restyles
 * the full-alpha button, sets focusAlpha to 0.5 and refreshes the preview.
 */
package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class ColorPickerClickListener2 implements View.OnClickListener {
    private ColorPickerPopup owner;

    ColorPickerClickListener2(ColorPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.halfAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_on_press);
        this.owner.fullAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_style);
        this.owner.focusAlpha = 0.5f;
        this.owner.updatePreview();
    }
}
