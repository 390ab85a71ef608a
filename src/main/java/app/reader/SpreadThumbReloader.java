/*
 * Builds a two-page spread preview by placing the left preview and the right preview side by side
 * in one RGB_565 bitmap. Either side falls back to not_yet. It then resets the view's byteCache to
 * the two page IDs and starts rendering.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import tw.edu.ncl.reader.R;

final class SpreadThumbReloader implements ReaderImageView.Reloader {
	
	private BookPagerAdapter adapter;
	
	private int leftPosition;
	private int rightPosition;
	private SpreadView view;
	
	SpreadThumbReloader(BookPagerAdapter adapter, int left, int right, SpreadView view) {
		this.adapter = adapter;
		
		this.leftPosition = left;
		this.rightPosition = right;
		this.view = view;
	}

	@Override
	public final void reload() {
		Bitmap thumbLeft = null;
		Bitmap thumbRight = null;
		
		// Both loads share one try, so if the left load throws, the right is never attempted and
		// both sides fall back to not_yet.
		try {
			thumbLeft = adapter.bitmapLoader.loadPreview((String) adapter.book.relatedIds.get(leftPosition));
			thumbRight = adapter.bitmapLoader.loadPreview((String) adapter.book.relatedIds.get(rightPosition));
		} catch (Exception e) {
			
		}
		
		if(thumbRight == null) {
			thumbRight = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.not_yet);
		}
		if(thumbLeft == null) {
			thumbLeft = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.not_yet);
		}
		
		// The width is the sum of both widths and the height comes from the left preview only. For
		// example, 300x400 and 320x420 give 620x400, and the right preview is clipped to 400 rows.
		Bitmap targetThumb = Bitmap.createBitmap(thumbLeft.getWidth() + thumbRight.getWidth(), thumbLeft.getHeight(), Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(targetThumb);
		
		canvas.drawBitmap(thumbLeft, 0, 0, null);
		canvas.drawBitmap(thumbRight, thumbLeft.getWidth(), 0, null);
		
		view.setThumb(targetThumb);
		
		// The cache ends up holding only the left and right page IDs, each mapped to null.
		synchronized (view.byteCache) {
			view.byteCache.clear();
		}
		String leftKey = (String) adapter.book.relatedIds.get(leftPosition);
		synchronized (view.byteCache) {
			view.byteCache.put(leftKey, null);
		}
		String rightKey = (String) adapter.book.relatedIds.get(rightPosition);
		synchronized (view.byteCache) {
			view.byteCache.put(rightKey, null);
		}
		
		view.startRenderThread();
	}
	
}
