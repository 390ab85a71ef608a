/*
 * Turns a scroll offset reported by the page into a page index, scrolls the web view to that page,
 * and then refreshes the reader UI.
 */
package app.reader;

import android.os.Handler;

import org.json.JSONObject;

final class ScrollPositionTask implements Runnable {

	private String json;
	private EpubWebView webView;

	ScrollPositionTask(EpubWebView webView, String json) {
		this.webView = webView;
		this.json = json;
	}

	@Override
	public final void run() {

		// Integer division rounds down to a whole page; for example, left 2160 with a page width
		// of 1080 gives page 2. Any failure, such as bad JSON or a zero page size, is swallowed
		// and skips the scroll.
		try {
			JSONObject scroll = new JSONObject(json);
			if (this.webView.verticalMode) {
				this.webView.currentPage = scroll.getInt("top")
						/ this.webView.pageHeight;
			} else {
				this.webView.currentPage = scroll.getInt("left")
						/ this.webView.pageWidth;
			}

			this.webView.scrollToPage(this.webView.currentPage);

			EpubReaderActivity activity = webView.activity;
			if (!activity.freeReading) {
				// The no-argument Handler binds to the current thread's Looper, so this task must
				// run on a Looper thread such as the UI thread.
				Handler h = new Handler();
				h.postDelayed(new ReaderUiRunnable(activity), 300);
			}

		} catch (Exception e) {
		}
	}
}
