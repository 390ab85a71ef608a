/*
 * Re-reads one page's media areas into the ImageShapeRenderer's shapes through
 * adapter.loadPageContent. The same call updates the view's hasMedia and hasFullText flags, and
 * shapes becomes null when the adapter has no parsed document.
 */
package app.reader;

final class SpreadMediaReloader implements ReaderImageView.Reloader {
	
	private BookPagerAdapter adapter;
	
	private ImageShapeRenderer mediaController;
	private ReaderImageView view;
	private int position;
	
	SpreadMediaReloader(BookPagerAdapter adapter, ImageShapeRenderer mediaController, ReaderImageView view, int position) {
		this.adapter = adapter;
		
		this.mediaController = mediaController;
		
		this.view = view;
		this.position = position;
	}

	@Override
	public final void reload() {
		mediaController.shapes = adapter.loadPageContent(view, position);
	}
	
}
