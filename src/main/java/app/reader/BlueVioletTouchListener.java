/*
 * Handles each touch event on the blue-violet swatch of a ColorPickerPopup: it switches focus off
 * on all twenty swatch fields, switches it on for this swatch, stores the blue_violet resource
 * color as the popup's focusColor, and calls updatePreview so the preview and the selected radius
 * button show the new color.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class BlueVioletTouchListener implements View.OnTouchListener {
	private ColorPickerPopup picker;

	BlueVioletTouchListener(ColorPickerPopup colorpickerpopup) {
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
		// This has to follow the clearing calls, which include this same swatch; if it came first,
		// it would be switched off again.
		picker.blueVioletSwatch.setFocus(true);
		picker.focusColor = picker.getResources().getColor(R.drawable.blue_violet);		
		picker.updatePreview();
		// Returning true consumes the event, so the down, move and up events of one gesture each
		// repeat the steps above.
		return true;
	}
}
