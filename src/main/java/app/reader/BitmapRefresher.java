/*
 * Runnable posted by the gallery when a cover pair arrives; it reloads the view's cached cover and
 * notifies the adapter so the gallery redraws.
 */
package app.reader;

import android.graphics.Bitmap;

final class BitmapRefresher implements Runnable {
	private CoverFlowGallery gallery;
	private CoverView view;

	BitmapRefresher(CoverFlowGallery gallery, CoverView view) {
		this.gallery = gallery;
		this.view = view;
	}

	@Override
	public final void run() {
		CoverView cv = view;
		Bitmap bitmap = PdfPageRenderer.loadCachedBitmapFile(
						cv.book.vendorId,
						AppConfig.getUserFolder(cv.book.userId),
						cv.book.serverKey);
		// Without a cached file the current image stays as it is.
		if (null!=bitmap)
			cv.setImageBitmap(bitmap);
		((SearchAdapter) gallery.getAdapter()).notifyDataSetChanged();
	}
}
