/*
 * Runs on the UI thread after SearchIndexThread finishes syncing, asking the reader activity to
 * check the remote reading position.
 */
package app.reader;

final class CompleteRunnable implements Runnable {
	private SearchIndexThread thread;

	CompleteRunnable(SearchIndexThread a) {
		thread = a;
	}
	
	@Override
	public final void run() {
		EpubReaderActivity.checkRemotePosition(thread.host);
	}
}
