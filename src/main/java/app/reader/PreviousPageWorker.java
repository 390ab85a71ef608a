package app.reader;

import android.webkit.WebView;

/**
 * After a backward turn: on the first page of a chapter the previous chapter is laid out, else
 * the label is refreshed.
 */
final class PreviousPageWorker extends Thread {
	private final LegacyReaderActivity reader;

	PreviousPageWorker(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		PageLayoutMap page = (PageLayoutMap) reader.pageStates.get(1);
		PageLayoutMap previous = (PageLayoutMap) reader.pageStates.get(0);
		if (page.endIndex == 0 && previous != null && !previous.hasSearched) {
			reader.loadSlotAndWait(0, (WebView) reader.pageFlipper.findViewById(previous.pageNumber));
			reader.tocLoader.sendEmptyMessage(3);
		} else {
			reader.tocLoader.sendEmptyMessage(4);
		}
	}
}
