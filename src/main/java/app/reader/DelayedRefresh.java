package app.reader;

final class DelayedRefresh implements Runnable {
    private PageRenderThread owner;

    DelayedRefresh(PageRenderThread pageRenderThread) {
        this.owner = pageRenderThread;
    }

    @Override
    public final void run() {
        this.owner.webView.activity.refreshViews(this.owner.webView.refreshTarget);
    }
}
