/*
 * A runnable that runs the page's TongWen script to convert the text to Simplified Chinese.
 */
package app.reader;

final class SimplifyScriptRunnable implements Runnable {
    private PageRenderThread owner;

    SimplifyScriptRunnable(PageRenderThread pageRenderThread) {
        this.owner = pageRenderThread;
    }

    @Override
    public final void run() {
        this.owner.webView.loadUrl("javascript:TongWen.trans2Simp(null);");
    }
}
