package app.reader;

import activity.LibraryActivity;

final class BookshelfRefreshRunnable implements Runnable {
	private ActivityRefreshThread thread;

	BookshelfRefreshRunnable(ActivityRefreshThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		LibraryActivity.refresh(this.thread.activity);
	}
}
