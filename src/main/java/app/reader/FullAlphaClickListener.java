/*
 * Click handler that sets the popup's focusAlpha to 1.0F, gives the full-alpha button the pressed
 * background and the half-alpha button the normal one, then refreshes the preview.
 */
package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class FullAlphaClickListener implements View.OnClickListener {
	private ColorPickerPopup picker;

	FullAlphaClickListener(ColorPickerPopup colorpickerpopup) {
		picker = colorpickerpopup;
	}

	@Override
	public final void onClick(View view) {
		picker.fullAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_on_press);
		picker.halfAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_style);
        picker.focusAlpha = 1.0F;
		picker.updatePreview();
	}
}
