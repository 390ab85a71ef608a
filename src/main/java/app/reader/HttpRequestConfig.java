/*
 * Holds mutable settings for one HTTP request. The defaults are POST, body sent, keep-alive on and
 * a 2500 ms timeout, with User-Agent, Content-Type and Accept headers prefilled.
 */
package app.reader;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public final class HttpRequestConfig {
    /**
     * Raw map from header name to a list of values, so one header can carry several values, as
     * Accept does with two.
     */
    public HashMap headers;
    private boolean cancelled;
    public URL url;
    public boolean sendBody;
    public boolean keepAlive;
    public String method;
    public int timeoutMillis;
    private int retryCount;

    public HttpRequestConfig(URL url) {
        this.headers = new HashMap();
        this.retryCount = 0;
        this.sendBody = true;
        this.keepAlive = true;
        this.method = "POST";
        this.cancelled = false;
        this.timeoutMillis = 2500;
        this.url = url;
        this.headers.put("User-Agent", Arrays.asList("4.5.1"));
        this.headers.put("Content-Type", Arrays.asList("application/json"));
        this.headers.put("Accept", Arrays.asList("text/plain", "application/json"));
    }
}
