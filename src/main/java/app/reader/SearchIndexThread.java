/*
 * Background thread that syncs the open book's EPUB data through the shared LibraryLoader,
 * creating it on first use, and, if asked, then posts CompleteRunnable to the UI thread.
 */
package app.reader;

final class SearchIndexThread extends Thread {
	final EpubReaderActivity host;
    private boolean notifyUi;
	
	SearchIndexThread(EpubReaderActivity a, boolean b) {
		host = a;
		notifyUi = b;
	}
	
	@Override
	public final void run() {
		if(LibraryLoader.instance == null) {
			LibraryLoader.instance = new LibraryLoader(host);
		}
		// The download URL is lowercased before it is passed to the sync.
		LibraryLoader.instance.syncEpubData(host.bookInfo.downloadUrl.toLowerCase(), host.bookInfo.version, EpubReaderActivity.getBook(host).title, EpubReaderActivity.getBook(host).serverKey);
		if(notifyUi) {
			host.runOnUiThread(new CompleteRunnable(this));
		}
	}
}
