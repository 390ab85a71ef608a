/*
 * Recomputes layout metrics and refreshes the reader views, like PostLoadRunnable but without the
 * forced sync.
 */
package app.reader;

final class ReloadRunnable implements Runnable {
	private EpubReaderActivity host;

	ReloadRunnable(EpubReaderActivity a) {
		host = a;
	}
	
	@Override
	public final void run() {
		host.updateLayoutMetrics();
		EpubReaderActivity.refreshViews(host);
	}
}
