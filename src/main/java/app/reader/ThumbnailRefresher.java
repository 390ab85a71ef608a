/*
 * Posted to an image view to redo a thumbnail load. If the item is still reachable through the
 * weak reference, its reloader runs and the image is redrawn; once the item has been collected,
 * the run does nothing.
 */
package app.reader;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ThumbnailRefresher implements Runnable {
	private ImageView imageView;
	private WeakReference reference;
	private ThumbnailGallery owner;
	ThumbnailRefresher(ThumbnailGallery gallery, WeakReference thumbnailListItem, ImageView thumbView) {
	  owner = gallery;
	  reference = thumbnailListItem;
	  imageView = thumbView;
	}
	public final void run() {
	  ThumbListItem thumbnailListItem = (ThumbListItem) reference.get();
    if (thumbnailListItem != null) {
      if (thumbnailListItem.thumbReloader != null) {
        thumbnailListItem.thumbReloader.reload();
      }
      imageView.invalidate();
    }
	}
}
