/*
 * Bridges adapter notifications to the gallery: onChanged defers a rebuild to the next layout,
 * while onInvalidated resets scroll and children at once.
 */
package app.reader;

import android.database.DataSetObserver;

final class GalleryDataObserver extends DataSetObserver {
	private ThumbnailGallery owner;
	GalleryDataObserver(ThumbnailGallery gallery) {
	  owner = gallery;
	}
	public final void onChanged() {
	  synchronized(owner) { owner.resetPending = true; }
	  owner.invalidate();
	  owner.requestLayout();
	}
	public final void onInvalidated() {
	  owner.resetLayout();
	  owner.invalidate();
	  owner.requestLayout();
	}
}
