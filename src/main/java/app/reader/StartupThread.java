package app.reader;

final class StartupThread extends Thread {
	private VideoReaderActivity activity;

	StartupThread(VideoReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		VideoReaderActivity.releaseDownloadSession(activity);
	}
}
