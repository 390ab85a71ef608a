package app.reader;

/**
 * Waits until the current chapter is visible, then has the progress dialog closed.
 */
final class ProgressThread extends Thread {
	private final LegacyReaderActivity reader;

	ProgressThread(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		PageLayoutMap page;
		while (reader.pageStates != null && ((page = (PageLayoutMap) reader.pageStates.get(1)) == null || !page.visible)) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (reader.tocLoader != null) {
			reader.tocLoader.sendEmptyMessage(2);
		}
	}
}
