/*
 * Action that, when executed, loads the URL held by the given DeviceInfoTask into the library
 * activity's web view.
 */
package app.reader;

import activity.LibraryActivity;

public final class BuyBookUrlCallback implements Action {
    private LibraryActivity host;
    private DeviceInfoTask link;

    public BuyBookUrlCallback(LibraryActivity host, DeviceInfoTask link) {
        this.host = host;
        this.link = link;
    }

    @Override
    public final void execute() {
        // Reads link.url when the action runs, not when the callback is built, so a URL set after
        // construction is still the one loaded.
        LibraryActivity.getWebView(host).loadUrl(link.url);
    }
}
