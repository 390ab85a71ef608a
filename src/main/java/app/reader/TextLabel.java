/*
 * A GlNode whose bitmap is text rendered with Android's Canvas and TextPaint. Callers change text,
 * colours or size and then call redraw, which repaints the bitmap and hands it back to the node.
 * resize replaces the bitmap and redraws.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;

import javax.microedition.khronos.opengles.GL10;

public final class TextLabel extends GlNode {
	String text;
	TextPaint paint;
	private Bitmap bitmap;
	private Canvas canvas;
	int backgroundColor;
	int textColor;
	float textSize;

	public TextLabel() {
		text = "";
		paint = new TextPaint();
		paint.setColor(Color.GREEN);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// A 1x1 bitmap gives the node a valid texture before any real size is known.
		bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		setBitmap(bitmap);
		super.resize(1, 1);
		setWidth(0);
		setHeight(0);
		canvas = new Canvas();
	}

	@Override
	public final void resize(int newWidth, int newHeight) {
		super.resize(newWidth, newHeight);
		// A fresh bitmap is created at the new size, and redraw repaints the text onto it.
		bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		redraw();
	}

	final void redraw() {
		canvas.setBitmap(bitmap);
		// CLEAR first wipes every pixel, so a translucent background colour does not build up over
		// earlier content.
		canvas.drawColor(backgroundColor, PorterDuff.Mode.CLEAR);
		canvas.drawColor(backgroundColor);
		// Text is centred horizontally by the paint's alignment, and the baseline is dropped half
		// the text size below the middle to roughly centre it vertically.
		canvas.drawText(text, bitmap.getWidth() / 2, bitmap.getHeight() / 2 + (textSize / 2), paint);
		setBitmap(bitmap);
	}
	@Override
	public final void draw(GL10 gl) {
		// Standard alpha blending, so the label's translucent background and anti-aliased text mix
		// with what is behind them.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		super.draw(gl);
	}
}
