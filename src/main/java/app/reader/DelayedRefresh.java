/*
 * A runnable that hides the loading indicator on the activity that owns the render thread's web
 * view.
 */
package app.reader;

final class DelayedRefresh implements Runnable {
    private PageRenderThread owner;

    DelayedRefresh(PageRenderThread pageRenderThread) {
        this.owner = pageRenderThread;
    }

    @Override
    public final void run() {
        EpubReaderActivity.hideLoading(this.owner.webView.activity);
    }
}
