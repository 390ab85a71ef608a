/*
 * Posted to the grid's UI thread to show a cell's cached cover; it reads the bitmap file for the
 * cell's book and, when none is cached, leaves the current image in place.
 */
package app.reader;

import android.graphics.Bitmap;

final class CachedCoverRunnable implements Runnable {
	private CabinetGridView grid;
	private CabinetBookView item;

	CachedCoverRunnable(CabinetGridView grid, CabinetBookView item) {
		this.grid = grid;
		this.item = item;
	}

	@Override
	public final void run() {
		CabinetBookView coverView = this.item;
		Bitmap image = PdfPageRenderer.loadCachedBitmapFile
				(coverView.book.vendorId, AppConfig.getUserFolder(coverView.book.userId), coverView.book.serverKey);
		if (image != null) {
			coverView.coverView.setImageBitmap(image);
		}
	}
}
