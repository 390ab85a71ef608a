/*
 * Logs a user in through a hidden WebView running in a background service. onStartCommand reads a
 * URL, username and password from intent extras whose names come from decodeString. It enables
 * JavaScript, registers SsoJsBridge and an SsoPageClient, rewrites part of the user agent and
 * loads the URL. SsoPageClient answers HTTP auth and, on the success page, sets resultRequested
 * and injects a script that hands the page body to parseURLContent. The bridge pulls out uid, sid
 * and colib values, broadcasts them, stops the service and ends the process. resultRequested is
 * volatile because JavascriptInterface methods are called on a WebView background thread, not the
 * thread that runs the client callbacks.
 */
package app.reader;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class SsoLoginService extends Service {
    static final byte[] encoded = {(byte) 41, (byte) -19, (byte) 87, (byte) 70, (byte) -22, (byte) 10, (byte) 8, (byte) -17, (byte) -41, (byte) -1, (byte) -5, (byte) -32, (byte) 38, (byte) -20, (byte) -1, (byte) -5, (byte)
            -47, (byte) 33, (byte) -1, (byte) 11, (byte) 5, (byte) -8, (byte) 5, (byte) 0, (byte) -2, (byte) -28, (byte) 32, (byte) -20, (byte) 16, (byte) 1, (byte) -34, (byte)
            17, (byte) 12, (byte) 3, (byte) -14, (byte) -7, (byte) 1, (byte) -1, (byte) -5, (byte) -29, (byte) -11, (byte) -6, (byte) -1, (byte) -5, (byte) -27, (byte) -13,
            (byte) -6, (byte) -2, (byte) 17, (byte) -11, (byte) -7, (byte) -54, (byte) 50, (byte) 19, (byte) -2, (byte) -13, (byte) -59, (byte) 51, (byte) 15, (byte) -4,
            (byte) -15, (byte) 2, (byte) -2, (byte) -3, (byte) 17, (byte) 0, (byte) 2, (byte) -9, (byte) 1, (byte) 4, (byte) -46, (byte) 46, (byte) -8, (byte) 44, (byte)
            -11, (byte) 13, (byte) -4, (byte) -7, (byte) -6, (byte) -69, (byte) 59, (byte) 7, (byte) -55, (byte) 45, (byte) 7, (byte) -55, (byte) 76, (byte) -76, (byte) -5,
            (byte) 5, (byte) 74, (byte) -67, (byte) 44, (byte) -11, (byte) 13, (byte) -4, (byte) -7, (byte) -6, (byte) -69, (byte) 19, (byte) -7, (byte) 1, (byte) -3, (byte)
            2, (byte) 9, (byte) -1, (byte) -5, (byte) -40, (byte) 11, (byte) -8, (byte) -2, (byte) -1, (byte) -5, (byte) -45, (byte) 11, (byte) -4, (byte) -4, (byte) -8,
            (byte) 6, (byte) -6};
    /**
     * The offsets passed to decodeString are computed from this mutable static, so changing it
     * changes the decoded strings.
     */
    static int keyOffset = 34;
    private String colibId;
    String password;
    private String sessionId;
    private String userId;
    WebView webView;
    String username;
    /**
     * Set on the first HTTP auth challenge so that the stored credentials are offered only once.
     */
    boolean authAttempted = false;
    volatile boolean resultRequested = false;

    final class SsoJsBridge {
        private SsoLoginService service = SsoLoginService.this;

        @JavascriptInterface
        public final void parseURLContent( String rawContent) {
            // The flag is cleared before parsing, so each success-page request is processed at
            // most once.
            if (!this.service.resultRequested || rawContent == null) {
                return;
            }
            this.service.resultRequested = false;
            // Splitting the body HTML at '>' leaves each piece with at most one tag's trailing
            // text. A piece containing a quoted uid, sid or colib name goes to extractValue.
            String[] tokens = rawContent.split(">");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i];
                if (token != null && token.length() > 0) {
                    if (token.contains("\"uid\"")) {
                        this.service.userId = SsoLoginService.extractValue(token);
                    } else if (token.contains("\"sid\"")) {
                        this.service.sessionId = SsoLoginService.extractValue(token);
                    } else if (token.contains("\"colib\"")) {
                        this.service.colibId = SsoLoginService.extractValue(token);
                    }
                }
            }
            // The broadcast goes out only when both uid and sid are non-empty; colib may still be
            // null. Otherwise nothing is sent and the service keeps running. The fields are never
            // reset, so values from an earlier call can still count.
            if (this.service.userId != null && this.service.userId.length() != 0 && this.service.sessionId != null && this.service.sessionId.length() != 0) {
                Intent intent = new Intent(decodeString((byte) 64, (byte) encoded[53], (byte) (keyOffset | 9)));
                Bundle extras = new Bundle();
                extras.putString(SsoLoginService.decodeString((byte) 81, (byte) encoded[20], (byte) encoded[12]),
                        this.service.userId);
                extras.putString(SsoLoginService.decodeString((byte) 81, (byte) encoded[20], (byte) encoded[17]),
                        this.service.sessionId);
                extras.putString(SsoLoginService.decodeString((byte) 81, (byte) encoded[104], (byte) (encoded[104] | 98)),
                        this.service.colibId);
                intent.putExtras(extras);
                this.service.sendBroadcast(intent);
                this.service.stopSelf();
                // The current process is ended right after the broadcast.
                Process.killProcess(Process.myPid());
            }
        }
    }

    // Returns the part that follows the first part containing the marker.
    static String extractValue( String data) {
        // If the marker is found in the last piece, pairs[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        byte separatorSeed = encoded[23];
        String[] pairs = data.split(decodeString(separatorSeed, separatorSeed, encoded[20]));
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].contains(decodeString((byte) 84, encoded[20], encoded[23]))) {
                return pairs[i + 1];
            }
        }
        return null;
    }

    /**
     * Builds lastIndex + 1 bytes: the first is start + 34, and each following byte is the previous
     * value plus encoded[pos] + 1, with pos starting at offset + 4 and advancing by one each step.
     * lastIndex must be at least 0, because the first write happens before the length check.
     * Reading past the table throws ArrayIndexOutOfBoundsException.
     */
    static String decodeString( byte start, byte lastIndex, byte offset) {
        int value = start + 34;
        int pos = offset + 4;
        byte[] decoded = new byte[(lastIndex + 1)];
        int index = 0;
        while (true) {
            decoded[index] = (byte) value;
            if (index == decoded.length - 1) {
                break;
            }
            index++;
            value = encoded[pos] + value + 1;
            pos++;
        }
        // The String(byte[], int) constructor with a high byte of 0 maps each byte to a char from
        // 0 to 255. intern returns the canonical instance for equal strings.
        return new String(decoded, 0).intern();
    }

    @Override
    public IBinder onBind( Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId) {
        // getExtras() returning null, or a missing URL extra, throws here before the WebView is
        // created.
        String url = (String) intent.getExtras().get( decodeString((byte) encoded[90], (byte) encoded[81], (byte) (28 | keyOffset)));
        this.username = (String) intent.getExtras().get( decodeString((byte) 81, (byte) encoded[104], (byte) encoded[5]));
        this.password = (String) intent.getExtras().get( decodeString((byte) 81, (byte) encoded[20], (byte) encoded[20]));
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface( new SsoJsBridge(), decodeString((byte) 81, (byte) encoded[118], (byte) 101));
        this.webView.setWebViewClient( new SsoPageClient(this));
        String oldUserAgent = this.webView.getSettings().getUserAgentString();
        // replaceFirst treats the first decoded string as a regular expression; if nothing in the
        // default user agent matches, the user agent is left unchanged.
        String decodedToken = decodeString((byte) (keyOffset - 3), (byte) encoded[75], (byte) (encoded[2] + 1));
        String newUserAgent = oldUserAgent.replaceFirst(decodeString((byte) (keyOffset - 3), (byte) encoded[53],
                (byte) (-encoded[79])), decodedToken);
        this.webView.getSettings().setUserAgentString(newUserAgent);
        this.webView.loadUrl(url);
        // 3 is Service.START_REDELIVER_INTENT, so if the system kills the service it restarts it
        // with the same intent, which is never null in that case.
        return 3;
    }

}
