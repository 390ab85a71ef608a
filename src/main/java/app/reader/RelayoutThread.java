package app.reader;

/**
 * After a rotation: waits until the page view has its new height, then lays out the current
 * chapter again and shows it.
 */
final class RelayoutThread extends Thread {
	private final LegacyReaderActivity reader;
	private final int oldHeight;

	RelayoutThread(LegacyReaderActivity reader, int oldHeight) {
		this.reader = reader;
		this.oldHeight = oldHeight;
	}

	@Override
	public final void run() {
		while (reader.currentWebView.getHeight() == oldHeight || reader.currentWebView.getHeight() == 0) {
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
