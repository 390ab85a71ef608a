/*
 * A runnable that restores the reading position once pages are counted, then scrolls, refreshes
 * and notifies the activity.
 */
package app.reader;

import android.os.Handler;

final class PageTurnRunnable implements Runnable {
    private EpubWebView webView;

    PageTurnRunnable(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void run() {
        // Jumping back lands on the last page.
        if (this.webView.jumpedBack) {
            this.webView.currentPage = this.webView.totalPages - 1;
            EpubWebView.jumpToLastPage(this.webView);
        } else if (this.webView.rate > 0.0d) {
            double d = this.webView.rate;
            // The page index is round(totalPages × rate), capped at the last page. For example, 10
            // pages at rate 0.45 gives round(4.5) = 5, while rate 1.0 gives 10, which is capped to
            // 9.
            this.webView.currentPage = Math.min((int) Math.round(((double) this.webView.totalPages) * this.webView.rate), Math.max(this.webView.totalPages - 1, 0));
            EpubWebView.applyRate(this.webView);
        }
        // Without a jump back or a positive rate, the previous currentPage is kept. A negative
        // value skips scrolling.
        if (this.webView.currentPage >= 0) {
            this.webView.scrollToPage(this.webView.currentPage);
        }
        // The activity is invalidated 100 ms later, after the scroll has been applied.
        new Handler().postDelayed(new ViewInvalidateRunnable(this.webView.activity), 100);
        EpubWebView.notifyPageShown(this.webView);
        this.webView.activity.scheduleReflow(this.webView);
    }
}
