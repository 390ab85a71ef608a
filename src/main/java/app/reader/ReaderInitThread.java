/*
 * A startup thread that polls every 10 ms until the current web view has a nonzero height, which
 * means it has been laid out. It then sets up the page slots and polls until the page is flagged
 * as loaded. Finally it loads slot 1 into that view and signals the table-of-contents handler.
 */
package app.reader;

final class ReaderInitThread extends Thread {

	private LegacyReaderActivity owner;

	ReaderInitThread(LegacyReaderActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		do {
			try {
				Thread.sleep(10L);
			}
			catch (InterruptedException ex) {
                ex.printStackTrace();
			}
		} while (owner.currentWebView.getHeight() == 0);
		owner.initPageSlots();
		while (!owner.pageLoaded) {
			try {
				Thread.sleep(10L);
			}
			catch (InterruptedException ex) {
                ex.printStackTrace();
			}
		}
		owner.loadSlotAndWait(1, owner.currentWebView);
		owner.tocLoader.sendEmptyMessage(1);
	}
}
