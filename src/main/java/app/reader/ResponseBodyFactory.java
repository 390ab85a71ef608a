/*
 * Chooses the body stage after a response's headers. HEAD, 1xx, 204 and 304 have no body. A
 * chunked body goes to SequentialStep, and a positive Content-Length goes to LimitedLineParser.
 * CONNECT and a Content-Length of zero or less also end the message, and anything else goes to
 * IdentityBodyState.
 */
package app.reader;

public final class ResponseBodyFactory extends TaskChain {
    private int statusCode;

    public ResponseBodyFactory(HttpResponseParser response, int code) {
        super(response);
        this.statusCode = code;
    }

    @Override
    protected final CharLineParser nextBodyState() {
        CharLineParser next;
        boolean noBody;
        // These rules are checked first, so for example a 204 or 304 that carries Content-Length
        // still ends with no body.
        if (handler.getText().equals("HEAD") || (this.statusCode >= 100 && this.statusCode <= 199) || this.statusCode == 204 || this.statusCode == 304) {
            noBody = true;
        } else {
            noBody = false;
        }
        if (noBody) {
            // Passes the current position to the handler as the end of the message before control
            // moves to the handler's next state.
            handler.onIndex(getPosition());
            next = handler.getNextState();
        } else if (this.chunked) {
            next = new SequentialStep(this);
        } else if (this.hasContentLength) {
            if (this.contentLength > 0) {
                next = new LimitedLineParser(this, this.contentLength);
            } else {
                handler.onIndex(getPosition());
                next = handler.getNextState();
            }
        } else if (handler.getText().equals("CONNECT")) {
            handler.onIndex(getPosition());
            next = handler.getNextState();
        } else {
            next = new IdentityBodyState(this);
        }
        return next;
    }
}
