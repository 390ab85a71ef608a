/*
 * Touching the steel-blue swatch clears focus on all twenty swatch fields of the shared
 * ColorPickerPopup, focuses the steel-blue swatch, puts the steel_blue resource color into
 * focusColor and calls updatePreview, so the preview and the selected radius button are redrawn in
 * that color.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class SteelBlueTouchListener implements View.OnTouchListener {
	private ColorPickerPopup picker;

	SteelBlueTouchListener(ColorPickerPopup colorpickerpopup) {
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
		// The loop of clears includes this swatch, so it is refocused only after the loop; doing
		// it earlier would be undone.
		picker.steelBlueSwatch.setFocus(true);		
		picker.focusColor = picker.getResources().getColor(R.drawable.steel_blue);		
		picker.updatePreview();
		// Returning true consumes each event, so the down, move and up events all repeat this
		// work.
		return true;
	}
}
