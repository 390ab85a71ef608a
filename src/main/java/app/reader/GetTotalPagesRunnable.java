/*
 * A runnable that asks the page's selection script to report the total page count.
 */
package app.reader;

final class GetTotalPagesRunnable implements Runnable {
    private PageRenderThread owner;

    GetTotalPagesRunnable(PageRenderThread pageRenderThread) {
        this.owner = pageRenderThread;
    }

    @Override
    public final void run() {
        this.owner.webView.loadUrl("javascript:android.selection.getTotalPages();");
    }
}
