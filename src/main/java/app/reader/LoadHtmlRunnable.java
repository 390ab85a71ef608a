/*
 * A runnable that loads a book's HTML into the web view against a base URL and installs an
 * HtmlViewClient. The client reads baseUrl and webView back from this runnable.
 */
package app.reader;

final class LoadHtmlRunnable implements Runnable {
    final EpubWebView webView;
    final String baseUrl;
    private StringBuffer html;

    LoadHtmlRunnable(EpubWebView epubWebView, String str, StringBuffer stringBuffer) {
        this.webView = epubWebView;
        this.baseUrl = str;
        this.html = stringBuffer;
    }

    @Override
    public final void run() {
        // The base URL lets relative resource paths in the HTML resolve.
        this.webView.loadDataWithBaseURL(this.baseUrl, this.html.toString(), "text/html", "utf-8", null);
        this.webView.setWebViewClient(new HtmlViewClient(this));
    }
}
