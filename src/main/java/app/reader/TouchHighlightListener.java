/*
 * A touch listener for highlight views. On a press it lets the web view handle the touch and
 * records the view's page index from its tag.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class TouchHighlightListener implements View.OnTouchListener {
    private EpubWebView webView;

    TouchHighlightListener(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        // Action 0 is ACTION_DOWN. Other actions return false and are not consumed.
        if (motionEvent.getAction() == 0) {
            handled = EpubWebView.handleTouchDown(this.webView, view);
            // The view's tag must be an Integer; it is stored as the pending page index after the
            // press is handled.
            this.webView.pendingPageIndex = ((Integer) view.getTag()).intValue();
        }
        return handled;
    }
}
