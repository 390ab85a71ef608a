/*
 * Every touch event on the yellow swatch runs the same selection step on the shared
 * ColorPickerPopup: focus is removed from all twenty swatch fields, the yellow swatch is focused,
 * focusColor is set to the yellow resource color, and updatePreview redraws the preview and the
 * selected radius button in it.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class YellowTouchListener implements View.OnTouchListener {
	private ColorPickerPopup picker;

	YellowTouchListener(ColorPickerPopup colorpickerpopup) {
		this.picker = colorpickerpopup;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		this.picker.blackSwatch.setFocus(false);
		this.picker.darkGraySwatch.setFocus(false);
		this.picker.lightGraySwatch.setFocus(false);
		this.picker.whiteSwatch.setFocus(false);
		this.picker.redSwatch.setFocus(false);
		this.picker.springGreenSwatch.setFocus(false);
		this.picker.blueSwatch.setFocus(false);
		this.picker.yellowSwatch.setFocus(false);
		this.picker.skyBlueSwatch.setFocus(false);		
		this.picker.blueVioletSwatch.setFocus(false);
		this.picker.lightSlateGraySwatch.setFocus(false);		
		this.picker.steelBlueSwatch.setFocus(false);		
		this.picker.greenSwatch.setFocus(false);
		this.picker.saddleBrownSwatch.setFocus(false);
		this.picker.orangeSwatch.setFocus(false);
		this.picker.darkSlateGraySwatch.setFocus(false);
		this.picker.purpleSwatch.setFocus(false);
		this.picker.darkSkyBlueSwatch.setFocus(false);	
		this.picker.darkGoldenRodSwatch.setFocus(false);
		this.picker.lavenderBlushSwatch.setFocus(false);
		// The clears above include the yellow swatch itself, so focusing it has to happen last or
		// it would be turned off again.
		this.picker.yellowSwatch.setFocus(true);
		this.picker.focusColor = this.picker.getResources().getColor(R.drawable.yellow);
		this.picker.updatePreview();
		// Because true is returned for every action, the event is consumed and each event in a
		// gesture redoes the selection.
		return true;
	}
}
