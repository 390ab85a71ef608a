package app.reader;

final class RefreshTextRunnable implements Runnable {
	private TocBrowserActivity activity;

	RefreshTextRunnable(TocBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		TocBrowserActivity.clearEntries(activity);
		TocBrowserActivity.showTextEntries(activity);
	}
}
