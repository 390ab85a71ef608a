/*
 * The web view client installed by LoadHtmlRunnable. It starts the writing-mode request once the
 * base page loads. It also keeps every link inside the app: web links open externally, and in-book
 * file links become node navigation.
 */
package app.reader;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

final class HtmlViewClient extends WebViewClient {
    private LoadHtmlRunnable owner;

    HtmlViewClient(LoadHtmlRunnable loadHtmlRunnable) {
        this.owner = loadHtmlRunnable;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        // The owner's base URL is passed to super instead of the URL that actually finished.
        super.onPageFinished(webView, this.owner.baseUrl);
        // The script runs only for the base page or a blank page, not for other URLs that finish.
        if (this.owner.baseUrl.equals(str) || str.equals("about:blank")) {
            this.owner.webView.loadUrl("javascript:requestWritingMode();");
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (str.contains("http")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            this.owner.webView.activity.startActivity(intent);
        } else if (str.contains("file:")) {
            // WebView URLs carry the user folder URL-encoded, so rootPath gets the same encoding
            // before matching. For example, a folder name with a space is matched in its "+" form.
            String replace = this.owner.webView.activity.rootPath.replace(AppConfig.getUserFolder(this.owner.webView.book.userId), URLEncoder.encode(AppConfig.getUserFolder(this.owner.webView.book.userId)));
            if (str.contains(replace)) {
                // The part after the root is kept and any "#fragment" is dropped. For example,
                // ".../ch2.html#p3" becomes "ch2.html".
                str = str.substring(str.indexOf(replace) + replace.length());
                if (str.contains("#")) {
                    str = str.split("#")[0];
                }
                this.owner.webView.activity.goToNodeId(str);
            }
        }
        // Always true, so the WebView never navigates by itself. Links matching neither case, and
        // file links outside the root, do nothing.
        return true;
    }
}
