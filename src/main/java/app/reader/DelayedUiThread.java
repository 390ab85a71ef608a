/*
 * Background thread that waits 100 ms and then posts a ShowReaderRunnable to the activity's UI
 * thread.
 */
package app.reader;

final class DelayedUiThread extends Thread {
	final LegacyReaderActivity activity;

	DelayedUiThread(LegacyReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.activity.runOnUiThread(new ShowReaderRunnable(this));
	}
}
