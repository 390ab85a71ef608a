package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

/**
 * Does the same as setFocusAlpha(0.5F).
 */
final class HalfAlphaClickListener implements View.OnClickListener {
	private ColorPickerPopup picker;

	HalfAlphaClickListener(ColorPickerPopup colorpickerpopup) {
		picker = colorpickerpopup;
	}

	@Override
	public final void onClick(View view) {
		picker.halfAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_on_press);
		picker.fullAlphaButton.setBackgroundResource(R.drawable.color_picker_btn_style);
		picker.focusAlpha = 0.5F;
		picker.updatePreview();
	}
}
