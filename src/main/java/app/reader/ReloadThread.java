package app.reader;

/**
 * Lays out the chapter picked from the contents or a search, then shows it.
 */
final class ReloadThread extends Thread {
	private final LegacyReaderActivity reader;

	ReloadThread(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		while (reader.currentWebView.getHeight() == 0) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		reader.loadSlotAndWait(1, reader.currentWebView);
		reader.tocLoader.sendEmptyMessage(1);
	}
}
