// Stand-in for the legacy Facebook Android SDK's request listener (AsyncFacebookRunner.RequestListener,
// as the SDK sample's BaseRequestListener).
package app.reader;

public abstract class GraphListener {
    public abstract void onResponse(String response);
}
