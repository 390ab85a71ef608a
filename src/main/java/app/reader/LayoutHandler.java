/*
 * A handler that shows the drag layer over the web view when a selection rectangle exists, sized
 * to the content height and the left margin.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

final class LayoutHandler extends Handler {
    private EpubWebView webView;

    LayoutHandler(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.webView.lastRect != null) {
            this.webView.addView(this.webView.dragLayer);
            EpubWebView.applyLayout(this.webView);
            // getContentHeight is converted by dpToPx and rounded up, so the layer covers the
            // whole content.
            int ceil = (int) Math.ceil(EpubWebView.dpToPx(this.webView.getContentHeight(), this.webView.context));
            ViewGroup.LayoutParams layoutParams = this.webView.dragLayer.getLayoutParams();
            layoutParams.height = ceil;
            int i = this.webView.marginLeft;
            // The layer's width is the view's left margin.
            layoutParams.width = this.webView.marginLeft;
            this.webView.dragLayer.setLayoutParams(layoutParams);
        }
    }
}
