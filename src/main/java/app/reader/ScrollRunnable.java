/*
 * Deferred scroll of a web view along one saved axis: a non-zero x takes precedence and y is
 * ignored, and when both are zero nothing scrolls.
 */
package app.reader;

final class ScrollRunnable implements Runnable {
	private EpubReaderActivity host;
	private int scrollX;
	private EpubWebView view;
	private int scrollY;

	ScrollRunnable(EpubReaderActivity a, int sx, EpubWebView v, int sy) {
		host = a;
		scrollX = sx;
		view = v;
		scrollY = sy;
	}
	
	@Override
	public final void run() {
        if (scrollX != 0) {
            view.scrollTo(scrollX, 0);
        }
        else if (scrollY != 0) {
            view.scrollTo(0, scrollY);
        }
    }
}
