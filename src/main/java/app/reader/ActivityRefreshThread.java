/*
 * Waits about 200 ms on its own thread, then posts a BookshelfRefreshRunnable to the activity's UI
 * thread. An interrupt during the wait is only logged, so the post still happens.
 */
package app.reader;

import activity.LibraryActivity;

/**
 * 200ms待ってからUIスレッドで本棚の更新処理を実行するスレッド.
 * 
 */
public final class ActivityRefreshThread extends Thread {

	/** LibraryActivity */
	final LibraryActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param target
	 *            対象のactivity
	 */
	public ActivityRefreshThread(LibraryActivity target) {
		this.activity = target;
	}

	@Override
	public void run() {
		try {
			sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.activity.runOnUiThread(new BookshelfRefreshRunnable(this));
	}
}
