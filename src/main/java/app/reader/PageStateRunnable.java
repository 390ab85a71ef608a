/*
 * Brings the reader's two page views and its toolbar into step for the given page view. In
 * double-page reflowable mode, with this view in single mode, it moves the first view relative to
 * the second view's position, or reloads it at the book start. It then hides the loading indicator
 * once the needed views are finished, and queues a ReaderUiRunnable for 300 ms later. It also
 * copies this view's page index while pagination is incomplete, and starts a PaginationThread when
 * the paginated view has node ids.
 */
package app.reader;

import android.os.Handler;

final class PageStateRunnable implements Runnable {
    final EpubReaderActivity reader;
    private EpubWebView pageView;

    PageStateRunnable(EpubReaderActivity reader, EpubWebView pageView) {
        this.reader = reader;
        this.pageView = pageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only applies when the given view is in single mode, the reader shows two pages and the
        // layout is not fixed.
        if (this.pageView.singleMode && this.reader.doublePage && !this.reader.fixedLayout) {
            if (EpubReaderActivity.getSecondPageView(this.reader).getPageIndex() != -1) {
                // The second view is past page 0 of an item: if both views show the same spine
                // item, the first view goes one page back, so the second view on page 5 puts the
                // first on page 4.
                if (EpubReaderActivity.getSecondPageView(this.reader).totalPages > 0 && EpubReaderActivity.getSecondPageView(this.reader).currentPage != 0) {
                    if (EpubReaderActivity.getFirstPageView(this.reader).getPageIndex() == EpubReaderActivity.getSecondPageView(this.reader).getPageIndex()) {
                        EpubReaderActivity.getFirstPageView(this.reader).goToPage(EpubReaderActivity.getSecondPageView(this.reader).currentPage - 1);
                    }
                } else if (EpubReaderActivity.getSecondPageView(this.reader).totalPages > 0 && EpubReaderActivity.getSecondPageView(this.reader).currentPage == 0 && EpubReaderActivity.getSecondPageView(this.reader).getPageIndex() - 1 >= 0) {
                    if (EpubReaderActivity.getFirstPageView(this.reader).getPageIndex() == EpubReaderActivity.getSecondPageView(this.reader).getPageIndex()) {
                        EpubReaderActivity.getFirstPageView(this.reader).setRate(1.0d);
                        EpubReaderActivity.getFirstPageView(this.reader).goToPage(EpubReaderActivity.getSecondPageView(this.reader).getPageIndex() - 1);
                    }
                } else if (EpubReaderActivity.getSecondPageView(this.reader).currentPage == 0 && EpubReaderActivity.getSecondPageView(this.reader).getPageIndex() == 0) {
                    EpubReaderActivity.getFirstPageView(this.reader).setNodeId(null);
                    EpubReaderActivity.getFirstPageView(this.reader).loadCurrentPage();
                    new Handler().postDelayed(new DelayedRefreshRunnable(this), 300L);
                }
            }
        }
        // In double-page mode, the loading indicator stays until both views report taskFinished.
        if ((this.reader.doublePage && EpubReaderActivity.getSecondPageView(this.reader).taskFinished && EpubReaderActivity.getFirstPageView(this.reader).taskFinished) || !this.reader.doublePage) {
            EpubReaderActivity.hideLoading(this.reader);
        }
        // freeReading skips both the toolbar refresh and the pagination thread.
        if (!this.reader.freeReading) {
            new Handler().postDelayed(new ReaderUiRunnable(this.reader), 300L);
        }
        // While pageCounts is null or its size differs from the number of spine items, the
        // reader's page index follows this view.
        if (this.reader.flowPageView.pageCounts == null || (this.reader.flowPageView.pageCounts != null && this.reader.flowPageView.pageCounts.size() != EpubReaderActivity.getBook(this.reader).details.spineItems.size())) {
            this.reader.pageIndex = this.pageView.getPageIndex();
        }
        if (!this.reader.freeReading && !this.reader.paginatedView.nodeIds.isEmpty()) {
            new PaginationThread(this).start();
        }
    }
}
