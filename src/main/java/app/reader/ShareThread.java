/*
 * Background thread that prepares a share. It requests the current page from PageLoader, waits for
 * the presenter's captured bitmap, builds the share text with ReportHelper and scrolls the book
 * view back to the page. It always closes the progress dialog opened by ShareChoiceListener, and
 * only after success does it post ShareActionRunnable to the UI thread.
 */
package app.reader;

import android.graphics.Bitmap;
import android.view.WindowManager;

final class ShareThread extends Thread {
	final ShareChoiceListener listener;

	ShareThread(ShareChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		boolean built = false;
		try {
            PageLoader loader = PageLoader.getInstance();
            int requestPage = this.listener.parent.panel.page;
            // Locking requestQueue keeps this request from interleaving with other code that
            // synchronizes on the same queue.
            synchronized (loader.requestQueue) {
                loader.requestPage(requestPage);
            }
            ((WindowManager) this.listener.parent.panel.getSystemService("window")).getDefaultDisplay();
            ControlPanel panel = this.listener.parent.panel;
            // Waits for the capture, then clears capturedBitmap so the presenter no longer holds
            // this bitmap.
            Bitmap bitmap = panel.readerPresenter.awaitCapture();
            panel.readerPresenter.capturedBitmap = null;
            ReportHelper report = new ReportHelper();
            // The report uses the service's order, a cached bitmap file for the book, the captured
            // bitmap, the book, the lower-cased download URL, the page and the library path. Its
            // result becomes the share text that ShareActionRunnable reads.
            this.listener.parent.panel.shareText = report.buildReport(this.listener.parent.panel.shareService.order, PdfPageRenderer.loadCachedBitmapFile(this.listener.parent.panel.library.path, AppConfig.getUserFolder(ControlPanel.currentBook.userId), ControlPanel.currentBook.serverKey), bitmap, ControlPanel.currentBook, this.listener.parent.panel.userLibrary.downloadUrl.toLowerCase(), this.listener.parent.panel.page, this.listener.parent.panel.library.path);
            try {
                PageRenderer renderer = this.listener.parent.panel.readerPresenter;
                int page = this.listener.parent.panel.page;
                // A failed scroll is only logged and does not stop the share.
                if (renderer.bookView != null) {
                    renderer.bookView.scrollToPage(page, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            built = true;
        } catch (Exception | Error e) {
			// Failures while preparing the share are logged; the dialog is closed regardless.
			e.printStackTrace();
		}
		// Runs after any failure as well, so the dialog always closes. The share action only
		// runs when the share text was built.
		this.listener.parent.panel.progressDialog.dismiss();
		this.listener.parent.panel.progressDialog = null;
		if (built) {
			this.listener.parent.panel.runOnUiThread(new ShareActionRunnable(this));
		}
	}
}
