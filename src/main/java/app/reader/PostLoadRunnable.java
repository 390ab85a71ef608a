/*
 * Recomputes layout metrics, refreshes the reader views and then forces a sync, in that order, for
 * the given activity.
 */
package app.reader;

final class PostLoadRunnable implements Runnable {
	private EpubReaderActivity host;

	PostLoadRunnable(EpubReaderActivity a) {
		host = a;
	}

	@Override
	public final void run() {
		host.updateLayoutMetrics();
		EpubReaderActivity.refreshViews(host);
		EpubReaderActivity.forceSync(host);
	}
}
