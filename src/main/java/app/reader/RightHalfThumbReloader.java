/*
 * Builds the preview for a spread that has only a right page. It draws that page's preview, or
 * not_yet on failure or null, into the right half of a bitmap twice as wide. It then resets the
 * view's byteCache to this page's ID and starts rendering.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import tw.edu.ncl.reader.R;

final class RightHalfThumbReloader implements ReaderImageView.Reloader {
	
	private BookPagerAdapter adapter;
	
	private int position;
	private SpreadView view;

	RightHalfThumbReloader(BookPagerAdapter adapter, int right, SpreadView view) {
		this.adapter = adapter;
		
		this.position = right;
		this.view = view;
	}

	@Override
	public final void reload() {
		Bitmap thumb = null;
		
		try {
			thumb = adapter.bitmapLoader.loadPreview((String) adapter.book.relatedIds.get(position));
		} catch (Exception e) {
			
		}
		// The fallback is decoded with default options, unlike SingleThumbReloader.
		if(thumb == null) {
			thumb = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.not_yet);
		}
		
		int width = thumb.getWidth();
		int height = thumb.getHeight();
		
		Bitmap targetThumb;
		targetThumb = Bitmap.createBitmap(width << 1, height, Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(targetThumb);
		
		// Drawing at x = width places a 300-pixel preview at x 300 to 599 and leaves the left half
		// unpainted.
		canvas.drawBitmap(thumb, width, 0, null);
		
		view.setThumb(targetThumb);
		
		synchronized (view.byteCache) {
			view.byteCache.clear();
		}
		String key = (String) adapter.book.relatedIds.get(position);
		synchronized (view.byteCache) {
			view.byteCache.put(key, null);
		}
		
		view.startRenderThread();
	}
	
}
