/*
 * Requests another gallery layout, so a fling advances one frame per pass.
 */
package app.reader;

final class RelayoutRunnable implements Runnable {
	private ThumbnailGallery owner;
	RelayoutRunnable(ThumbnailGallery gallery) {
	  owner = gallery;
	}
	public final void run() { owner.requestLayout(); }
}
