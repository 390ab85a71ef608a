package app.reader;

import activity.LibraryActivity;

public final class LoadUrlCallback2 implements Action {
    private HostActivity host;
    private DeviceInfoTask link;

    LoadUrlCallback2(HostActivity host, DeviceInfoTask link) {
        this.host = host;
        this.link = link;
    }

    @Override
    public final void execute() {
        LibraryActivity.getWebView(host.libraryActivity).loadUrl(link.url);
    }
}
