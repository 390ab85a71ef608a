package app.reader;

import org.apache.http.util.CharArrayBuffer;

public final class TrailerState extends CharLineParser {
    private boolean ended;

    public TrailerState(SequentialStep sizeState) {
        super(sizeState);
    }

    @Override
    protected final int getBufferSize() {
        return 32;
    }

    @Override
    protected final int getMaxLength() {
        return 128;
    }

    @Override
    public final CharLineParser onLine() {
        if (ended) {
            handler.onIndex(getPosition());
            return handler.getNextState();
        }
        buffer.clear();
        return this;
    }

    @Override
    public final CharLineParser onOverflow() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer line) {
        int len = line.length();
        ended = len == 0 || (len == 1 && line.charAt(0) == '\r');
        return true;
    }

    @Override
    public final void flush() {
        handler.onIndex(getPosition());
        handler.setState(NullOutputBuffer.INSTANCE);
    }
}
