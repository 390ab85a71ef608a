/*
 * On every touch event on the light-slate-gray swatch, removes focus from all twenty swatch fields
 * of the shared ColorPickerPopup, focuses this swatch, sets focusColor to the light_slate_gray
 * resource color and calls updatePreview so the preview and the selected radius button take that
 * color.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class LightSlateGrayTouchListener implements View.OnTouchListener {
	private ColorPickerPopup picker;

	LightSlateGrayTouchListener(ColorPickerPopup colorpickerpopup) {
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
		// The clearing above also covers this swatch, so focus must be turned on only afterwards
		// or it would end up off.
		picker.lightSlateGraySwatch.setFocus(true);		
		picker.focusColor = picker.getResources().getColor(R.drawable.light_slate_gray);		
		picker.updatePreview();
		// Consuming the event with true means each event of a gesture, not just the first, reruns
		// the selection.
		return true;
	}
}
