/*
 * Floating view that draws a bitmap for a drag, sized exactly to that bitmap. The drag layer moves
 * it by changing layoutParams through windowManager, and offsetX/offsetY hold the grab point
 * within the bitmap. When currentScale is below 0.999, the bitmap is drawn shrunk with a shift of
 * half the lost width on each axis.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

public final class DragShadowView extends View {

	public DragShadowView(Context context, Bitmap bitmap, int offsetX,
			int offsetY, int width, int height) {
		super(context);

		windowManager = (WindowManager) context.getSystemService("window");

		float bmLen = (float) width;

		// For any non-zero width this gives 1.0, so the matrix leaves the copied width-by-height
		// region of the source bitmap at its size.
		initialScale = (0.0F + bmLen) / bmLen;

		Matrix m = new Matrix();
		m.setScale(initialScale, initialScale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
		this.bitmap = bitmap;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	private float currentScale;
	private Bitmap bitmap;
	private float initialScale;
	private Paint paint;
	/**
	 * These are the touch position inside the shadow; DragLayer subtracts them from the raw finger
	 * position to place the window.
	 */
	public int offsetX;
	public int offsetY;
	public android.view.WindowManager.LayoutParams layoutParams;
	public android.view.WindowManager windowManager;

	{
		currentScale = 1.0f;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The view always measures to the scaled bitmap's pixel size and ignores the parent's
		// constraints.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected final void onDraw(Canvas canvas) {

		float sc = currentScale;

		if (sc < 0.999F) {

			// Example: for a 200-pixel-wide bitmap and a scale of 0.5, the shift is 50 on both
			// axes before scaling.
			float scaleDelta = (bitmap.getWidth() - bitmap.getWidth() * sc) / 2.0F;

			canvas.translate(scaleDelta, scaleDelta);
			canvas.scale(sc, sc);
		}
		canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
	}

	@Override
	protected final void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		// The bitmap is recycled on detach, so a detached shadow cannot be reattached and drawn
		// again.
		bitmap.recycle();
	}

	public final void setPaint(Paint drawPaint) {

		paint = drawPaint;
		invalidate();
	}

}
