/*
 * Reloads one thumbnail on request. It fetches the bitmap for the stored page index again through
 * the adapter's renderer, dims the image if it is still incomplete and records the status on the
 * item. Exceptions are swallowed.
 */
package app.reader;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailLoadCallback implements ReaderImageView.Reloader {
	private ThumbnailGallery.ThumbAdapter owner;
	private ImageView imageView;
	private ThumbListItem itemView;
	private int position;
	ThumbnailLoadCallback(ThumbnailGallery.ThumbAdapter adapter, int position, ImageView thumbView, ThumbListItem itemView) {
	  owner = adapter;
	  this.position = position;
	  imageView = thumbView;
	  this.itemView = itemView;
	}
	@Override
	public final void reload() {
	 try {
	  boolean okBuf[] = new boolean[1];
    Bitmap bitmap = ThumbnailGallery.ThumbAdapter.getThumbSource(owner).loadBitmapChecked(
        (String) ThumbnailGallery.ThumbAdapter.getLibrary(owner).relatedIds.get(position), okBuf);
    imageView.setImageBitmap(bitmap);
    if (!okBuf[0] && bitmap != null) {
      imageView.getDrawable().setAlpha(120);
    }
    itemView.setOK(okBuf[0]);
  } catch (Exception e) {
  }
	}
}
