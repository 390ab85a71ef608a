package app.reader;

import android.graphics.Canvas;

/**
 * 繪製筆跡的物件
 */
public interface StrokeRenderer {
	/**
	 * 繪製筆跡
	 */
	void draw(Canvas canvas, ReaderImageView view);

	/**
	 * 取得座標上的項目
	 */
	MediaItem hitTest(float x, float y, ReaderImageView view);
}
