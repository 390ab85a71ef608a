package app.reader;

import android.webkit.WebView;

/**
 * Lays out the chapters before and after the current one in their hidden views.
 */
final class PageWorkerThread extends Thread {
	private final LegacyReaderActivity reader;

	PageWorkerThread(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		for (int slot = 0; slot <= 2; slot += 2) {
			PageLayoutMap page = (PageLayoutMap) reader.pageStates.get(slot);
			if (page != null && !page.hasSearched) {
				reader.loadSlotAndWait(slot, (WebView) reader.pageFlipper.findViewById(page.pageNumber));
				reader.tocLoader.sendEmptyMessage(3);
			}
		}
	}
}
