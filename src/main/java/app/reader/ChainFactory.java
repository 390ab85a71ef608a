package app.reader;

/**
 * A {@link TaskChain} that chooses the step used to read the body.
 */
public final class ChainFactory extends TaskChain {
    public ChainFactory(HttpRequestParser task) {
        super(task);
    }

    @Override
    protected CharLineParser nextBodyState() {
        CharLineParser result;
        if (chunked) {
            result = new SequentialStep(this);
        } else if (hasContentLength && contentLength > 0) {
            result = new LimitedLineParser(this, contentLength);
        } else {
            // No body
            handler.onIndex(getPosition());
            result = handler.getNextState();
        }
        return result;
    }

}
