/*
 * Puts one page's preview into a single-page view without compositing. It falls back to not_yet,
 * decoded with the adapter's RGB_565 options. It then resets the byteCache to this page's ID and
 * starts the render thread.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import tw.edu.ncl.reader.R;

final class SingleThumbReloader implements ReaderImageView.Reloader {
	
	private BookPagerAdapter adapter;
	
	private int position;
	private ReaderImageView view;
	
	SingleThumbReloader(BookPagerAdapter adapter, int position, ReaderImageView view) {
		this.adapter = adapter;
		
		this.position = position;
		this.view = view;
	}

	@Override
	public final void reload() {
		Bitmap thumb = null;
		
		// Load errors are swallowed, so the fallback below covers both a throw and a null result.
		try {
			thumb = adapter.bitmapLoader.loadPreview((String) adapter.book.relatedIds.get(position));
		} catch (Exception e) {
			
		}
		if(thumb == null) {
			thumb = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.not_yet, adapter.decodeOptions);
		}
		
		view.setThumb(thumb);
		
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
