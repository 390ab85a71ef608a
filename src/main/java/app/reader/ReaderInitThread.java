package app.reader;

final class ReaderInitThread extends Thread {

	private ReaderActivity owner;

	ReaderInitThread(ReaderActivity owner) {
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
		ReaderActivity.initPageSlots(owner);
		while (!owner.pageLoaded) {
			try {
				Thread.sleep(10L);
			}
			catch (InterruptedException ex) {
                ex.printStackTrace();
			}
		}
		ReaderActivity.loadPageIntoView(owner, 1, owner.currentWebView);
		owner.tocLoader.sendEmptyMessage(1);
	}
}
