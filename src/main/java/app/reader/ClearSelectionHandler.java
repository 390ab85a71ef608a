/*
 * A handler that tears down a text selection on the web view, closing the menu and clearing the
 * selection state.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

final class ClearSelectionHandler extends Handler {
    private EpubWebView webView;

    ClearSelectionHandler(EpubWebView epubWebView) {
        this.webView = epubWebView;
    }

    @Override
    public final void handleMessage(Message message) {
        this.webView.removeView(this.webView.dragLayer);
        // The menu is dismissed only while the view is attached, the menu exists and it is shown.
        // Any exception from dismiss is printed and then ignored.
        if (!(this.webView.getParent() == null || this.webView.menu == null || !this.webView.menuShown)) {
            try {
                this.webView.menu.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EpubWebView.resetSelection(this.webView);
        // -1 marks that no page index is pending.
        this.webView.pendingPageIndex = -1;
        this.webView.loadUrl("javascript: android.selection.clearSelection();");
        this.webView.clearWords();
    }
}
