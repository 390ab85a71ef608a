package app.reader;

/**
 * A {@link TaskChain} that chooses the step used to read the body.
 */
public final class ChainFactory extends TaskChain {
    public ChainFactory(HttpRequestParser task) {
        super(task);
    }

    @Override
    protected TaskStep nextBodyState() {
        TaskStep result;
        if (chunked) {
            result = new SequentialStep(this);
        } else if (hasContentLength && contentLength > 0) {
            result = new TimedStep(this, contentLength);
        } else {
            // No body
            pending.add(readLine());
            result = pending.next();
        }
        return result;
    }

}
