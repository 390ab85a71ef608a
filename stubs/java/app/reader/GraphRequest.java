// Stand-in for the request thread of the legacy Facebook Android SDK's AsyncFacebookRunner: hands
// the stand-in graph's answer to the listener.
package app.reader;

import android.os.Bundle;

public final class GraphRequest extends Thread {
    private final FacebookClient client;
    private final String graphPath;
    private final Bundle params;
    private final String method;
    private final GraphListener listener;

    public GraphRequest(FacebookClient client, String graphPath, Bundle params, String method, GraphListener listener) {
        this.client = client;
        this.graphPath = graphPath;
        this.params = params;
        this.method = method;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onResponse(client.answer(graphPath, params, method));
    }
}
