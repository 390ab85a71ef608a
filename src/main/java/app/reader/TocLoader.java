package app.reader;

import android.os.Handler;
import android.os.Message;

/**
 * Page-state messages of the legacy reader, on the UI thread. 1: the current chapter is paginated,
 * so its saved page is shown and the neighbouring chapters are laid out; 2: the current chapter is
 * visible, so the progress dialog goes; 3 and 4: a neighbouring chapter or page changed, so the
 * label is refreshed.
 */
final class TocLoader extends Handler {
	private final LegacyReaderActivity reader;

	TocLoader(LegacyReaderActivity reader) {
		this.reader = reader;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (reader.pageStates == null) {
			return;
		}
		PageLayoutMap page = (PageLayoutMap) reader.pageStates.get(1);
		switch (msg.what) {
		case 1:
			if (page != null) {
				page.endIndex = Math.max(0, Math.min(page.startIndex - 1, (int) Math.round(page.scale * (page.startIndex - 1))));
				LegacyReaderActivity.showPage(reader.currentWebView, page.endIndex);
			}
			reader.needsRelayout = false;
			reader.chapterTitle = reader.findChapterTitle(LegacyReaderActivity.navPoints, (String) reader.chapterHrefs.get(reader.currentChapter));
			reader.updateChapterLabel();
			reader.jumpToSearchIndexIfSet();
			reader.startPageWorker();
			break;
		case 2:
			if (reader.progressDialog != null) {
				reader.progressDialog.dismiss();
			}
			reader.progressDialog = null;
			reader.clearProgressShown();
			break;
		case 3:
		case 4:
			reader.updateChapterLabel();
			break;
		default:
			break;
		}
	}
}
