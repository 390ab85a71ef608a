/*
 * Drives the login page for SsoLoginService through WebView callbacks. A finished page whose URL
 * contains "505", or a second HTTP auth challenge, sends the failure broadcast: the same action
 * and extra names as the success path, but with every value null. It then stops the service and
 * ends the process. A URL containing "success.jsp" sets resultRequested and injects JavaScript
 * that passes the body's innerHTML to the service's bridge.
 */
package app.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SsoPageClient extends WebViewClient {
    private SsoLoginService service;

    SsoPageClient(SsoLoginService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // This is a plain substring test, so "505" anywhere in the URL, including the query,
        // counts as failure.
        if (url.contains("505")) {
            Intent intent = new Intent(SsoLoginService.decodeString((byte) 64, SsoLoginService.encoded[53], (byte) (SsoLoginService.keyOffset | 9)));
            Bundle extras = new Bundle();
            extras.putString(SsoLoginService.decodeString((byte) 81, SsoLoginService.encoded[20], SsoLoginService.encoded[12]), null);
            extras.putString(SsoLoginService.decodeString((byte) 81, SsoLoginService.encoded[20], SsoLoginService.encoded[17]), null);
            extras.putString(SsoLoginService.decodeString((byte) 81, SsoLoginService.encoded[104],
                    (byte) (SsoLoginService.encoded[104] | 98)), null);
            intent.putExtras(extras);
            this.service.sendBroadcast(intent);
            this.service.stopSelf();
            Process.killProcess(Process.myPid());
        } else if (url.contains("success.jsp")) {
            // The flag must be set before the script runs, because parseURLContent ignores calls
            // while it is false.
            this.service.resultRequested = true;
            this.service.webView.loadUrl("javascript:window.ssoHTML.parseURLContent(document.getElementsByTagName('body')[0].innerHTML);");
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The first challenge is answered with the stored username and password. A second
        // challenge resets the flag and is reported as a failure.
        if (!this.service.authAttempted) {
            this.service.authAttempted = true;
            handler.proceed(this.service.username,
                    this.service.password);
            return;
        }
        this.service.authAttempted = false;
        Intent intent = new Intent(SsoLoginService.decodeString((byte) 64, (byte) SsoLoginService.encoded[53], (byte) (SsoLoginService.keyOffset | 9)));
        Bundle extras = new Bundle();
        extras.putString(SsoLoginService.decodeString((byte) 81, (byte) SsoLoginService.encoded[20], SsoLoginService.encoded[12]), null);
        extras.putString(SsoLoginService.decodeString((byte) 81, (byte) SsoLoginService.encoded[20], SsoLoginService.encoded[17]), null);
        extras.putString(SsoLoginService.decodeString((byte) 81, (byte) SsoLoginService.encoded[104], (byte) (SsoLoginService.encoded[104] | 98)), null);
        intent.putExtras(extras);
        this.service.sendBroadcast(intent);
        this.service.stopSelf();
        Process.killProcess(Process.myPid());
    }

}
