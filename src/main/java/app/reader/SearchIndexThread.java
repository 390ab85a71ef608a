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
		// The shared scheduler is created by the first thread that needs it; the sync runs here
		// off the UI thread, and only the completion callback goes back to the UI thread.
		if(SyncScheduler.instance == null) {
			SyncScheduler.instance = new SyncScheduler(host);
		}
		SyncScheduler.instance.syncEpubData(host.bookInfo.name.toLowerCase(), host.bookInfo.resourceNames, EpubReaderActivity.getBook(host).type, EpubReaderActivity.getBook(host).key);
		if(notifyUi) {
			host.runOnUiThread(new CompleteRunnable(this));
		}
	}
}
