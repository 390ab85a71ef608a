/*
 * Each touch event on the sky-blue swatch turns off focus for all twenty swatch fields of the
 * shared ColorPickerPopup, focuses the sky-blue swatch, stores the sky_blue resource color in
 * focusColor and calls updatePreview to redraw the preview and the selected radius button in it.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class SkyBlueTouchListener implements View.OnTouchListener {
	private ColorPickerPopup picker;

	SkyBlueTouchListener(ColorPickerPopup colorpickerpopup) {
		this.picker = colorpickerpopup;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		picker.blackSwatch.setFocus(false);
		picker.darkGraySwatch.setFocus(false);
		picker.lightGraySwatch.setFocus(false);
		picker.whiteSwatch.setFocus(false);
		picker.redSwatch.setFocus(false);
		picker.springGreenSwatch.setFocus(false);
		picker.blueSwatch.setFocus(false);
		picker.yellowSwatch.setFocus(false);
		picker.skyBlueSwatch.setFocus(false);		
		picker.blueVioletSwatch.setFocus(false);
		picker.lightSlateGraySwatch.setFocus(false);		
		picker.steelBlueSwatch.setFocus(false);		
		picker.greenSwatch.setFocus(false);
		picker.saddleBrownSwatch.setFocus(false);
		picker.orangeSwatch.setFocus(false);
		picker.darkSlateGraySwatch.setFocus(false);
		picker.purpleSwatch.setFocus(false);
		picker.darkSkyBlueSwatch.setFocus(false);		
		picker.darkGoldenRodSwatch.setFocus(false);
		picker.lavenderBlushSwatch.setFocus(false);
		// This comes after the clearing block, which also unfocuses this swatch; in the reverse
		// order it would stay unfocused.
		picker.skyBlueSwatch.setFocus(true);
		picker.focusColor = picker.getResources().getColor(R.drawable.sky_blue);
		
		picker.updatePreview();
		// The event is always consumed, so every event in a gesture repeats this selection.
		return true;
	}
}
