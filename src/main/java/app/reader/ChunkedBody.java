package app.reader;

import org.apache.http.util.CharArrayBuffer;

public final class ChunkedBody extends CharLineParser {
    private final SequentialStep sizeState;
    private int remaining;

    public ChunkedBody(SequentialStep sizeState, int chunkSize) {
        super(sizeState);
        this.sizeState = sizeState;
        remaining = chunkSize;
    }

    @Override
    protected final int getBufferSize() {
        return 2;
    }

    @Override
    protected final int getMaxLength() {
        return 2;
    }

    @Override
    public final boolean feedChar(int ch) {
        if (ch != -1 && remaining > 0) {
            remaining--;
            position++;
            return false;
        }
        return super.feedChar(ch);
    }

    @Override
    public final CharLineParser onLine() {
        sizeState.setPosition(getPosition());
        return sizeState;
    }

    @Override
    public final CharLineParser onOverflow() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer line) {
        return true;
    }

    @Override
    public final void flush() {
        handler.onIndex(getPosition());
        handler.setState(NullOutputBuffer.INSTANCE);
    }
}
