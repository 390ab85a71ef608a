/*
 * Sizes a fixed-layout web view on the UI thread by multiplying the view's fixed layout width and
 * height by its ratio. It also sets the initial zoom to that ratio as a percentage.
 */
package app.reader;

import android.view.ViewGroup;

final class ApplyScaleRunnable implements Runnable {
    private EpubWebView webView;

    ApplyScaleRunnable(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void run() {
        // The ratio becomes an integer percentage, e.g. a ratio of 0.75 gives an initial scale of
        // 75.
        this.webView.setInitialScale((int) (100.0d * this.webView.fixedLayoutRatio));
        ViewGroup.LayoutParams layoutParams = this.webView.getLayoutParams();
        layoutParams.width = (int) (((double) this.webView.fixedLayoutWidth) * this.webView.fixedLayoutRatio);
        layoutParams.height = (int) (((double) this.webView.fixedLayoutHeight) * this.webView.fixedLayoutRatio);
    }
}
