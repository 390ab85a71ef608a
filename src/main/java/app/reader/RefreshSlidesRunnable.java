package app.reader;

final class RefreshSlidesRunnable implements Runnable {
	private TocBrowserActivity activity;

	RefreshSlidesRunnable(TocBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		TocBrowserActivity.clearEntries(activity);
		TocBrowserActivity.showMediaEntries(activity);
	}
}
