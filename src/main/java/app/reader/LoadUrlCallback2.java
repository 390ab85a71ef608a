package app.reader;

import activity.LibraryActivity;

public final class LoadUrlCallback2 implements Action {
    private LibraryActivity host;
    private DeviceInfoTask link;

    public LoadUrlCallback2(LibraryActivity host, DeviceInfoTask link) {
        this.host = host;
        this.link = link;
    }

    @Override
    public final void execute() {
        LibraryActivity.getWebView(host).loadUrl(link.url);
    }
}
