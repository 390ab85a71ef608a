package app.reader;

import org.apache.http.util.CharArrayBuffer;

public final class OverflowState extends CharLineParser {
    private final TaskChain headerState;

    public OverflowState(TaskChain headerState) {
        super(headerState);
        this.headerState = headerState;
    }

    @Override
    protected final int getBufferSize() {
        return 0;
    }

    @Override
    protected final int getMaxLength() {
        return 0;
    }

    @Override
    public final boolean feedChar(int ch) {
        if (ch == -1) {
            handler.setState(NullOutputBuffer.INSTANCE);
            return true;
        }
        position++;
        if (ch == '\n') {
            handler.setState(onLine());
            return true;
        }
        return false;
    }

    @Override
    public final CharLineParser onLine() {
        headerState.setPosition(getPosition());
        return headerState;
    }

    @Override
    public final CharLineParser onOverflow() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer line) {
        return true;
    }
}
