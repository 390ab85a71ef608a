/*
 * Handles the close button of the buy-book web view: it blanks the page with about:blank first,
 * then passes the click on to the activity's own close handler.
 */
package app.reader;

import activity.LibraryActivity;

import android.view.View;

public final class BuyBookCloseClickListener implements View.OnClickListener {
    private LibraryActivity host;

    public BuyBookCloseClickListener(LibraryActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        LibraryActivity.getWebView(host).loadUrl("about:blank");
        host.onBuyBookCloseBtnClick(view);
    }
}
