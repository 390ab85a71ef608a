package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectImageView extends ImageView {

	public AspectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shifts the canvas down to the top of the drawable's centred fit inside
	 * the view before the image is drawn.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// Get image dimensions
			// Then scale up/down and centre
			int intrinsicHeight = drawable.getIntrinsicHeight();
			// Drawables without an intrinsic size report -1 for these values.
			int intrinsicWidth = drawable.getIntrinsicWidth();

			new RectTransforms();
			RectF fitCentered = RectTransforms.fitCentered(new RectF(0, 0,
					intrinsicWidth, intrinsicHeight), new RectF(0, 0,
					getWidth(), getHeight()));

			// save and restore are paired under the same null check, so the translation never
			// leaks into later drawing.
			canvas.save();
			canvas.translate(0, fitCentered.top);
		}
		super.onDraw(canvas);
		if (drawable != null) {
			canvas.restore();
		}
	}
}
