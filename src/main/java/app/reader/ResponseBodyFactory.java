package app.reader;

public final class ResponseBodyFactory extends HeadersState {
    private int statusCode;

    public ResponseBodyFactory(HttpResponseParser response, int code) {
        super(response);
        this.statusCode = code;
    }

    @Override
    protected final CharLineParser nextBodyState() {
        CharLineParser next;
        boolean noBody;
        if (session.getRequestMethod().equals("HEAD") || (this.statusCode >= 100 && this.statusCode <= 199) || this.statusCode == 204 || this.statusCode == 304) {
            noBody = true;
        } else {
            noBody = false;
        }
        if (noBody) {
            session.complete(finishHeaders());
            next = session.nextParser();
        } else if (this.chunked) {
            next = new ChunkSizeState(this);
        } else if (this.hasContentLength) {
            if (this.contentLength > 0) {
                next = new LimitedLineParser(this, this.contentLength);
            } else {
                session.complete(finishHeaders());
                next = session.nextParser();
            }
        } else if (session.getRequestMethod().equals("CONNECT")) {
            session.complete(finishHeaders());
            next = session.nextParser();
        } else {
            next = new IdentityBodyState(this);
        }
        return next;
    }
}
