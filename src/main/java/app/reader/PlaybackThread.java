package app.reader;

final class PlaybackThread extends Thread {
	final VideoReaderActivity activity;
	private boolean resume;

	PlaybackThread(VideoReaderActivity activity, boolean resume) {
		this.activity = activity;
		this.resume = resume;
	}

	@Override
	public final void run() {
		if (LibraryLoader.instance == null) {
			LibraryLoader.instance = new LibraryLoader(activity);
		}
		LibraryLoader.instance.syncWatchProgress(activity.bookRecord.downloadUrl.toLowerCase(), activity.bookRecord.version, activity.book.title, activity.book.serverKey);
		if (resume && !isInterrupted()) {
			activity.runOnUiThread(() -> VideoReaderActivity.showResumeDialog(activity));
		}
	}
}
