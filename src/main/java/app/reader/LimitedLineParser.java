package app.reader;

import org.apache.http.util.CharArrayBuffer;

/**
 * Skips exactly limit bytes without storing them, then reports the position to the handler and
 * switches to its next state.
 */
public final class LimitedLineParser extends CharLineParser {
    private int count = 0;
    private int limit;

    public LimitedLineParser(TaskChain handler, int length) {
        super(handler);
        limit = length;
    }

    @Override
    public final boolean feedChar(int ch) {
        // check end of stream
        if (ch == -1) {
            handler.setState(NullOutputBuffer.INSTANCE);
            return true;
        }

        count++;
        position++;

        // Check if limit is reached
        if (count == limit) {
            // Forward read offset of TokenHandler
            handler.onIndex(getPosition());

            // Forward to next state of TokenHandler
            CharLineParser nextState = handler.getNextState();
            handler.setState(nextState);

            // Indicate that state switched
            return true;
        }

        // Indicate nothing happened
        return false;
    }

    @Override
    public final int feedBytes(byte[] buf, int off, int len) {
        // If end of stream is reached, indicate this
        if (len == -1) {
            handler.setState(NullOutputBuffer.INSTANCE);
            return -1;
        }

        // Check if enough characters are left
        if (!(count + len < limit)) {
            int newLength = limit - count;
            position += newLength;
            handler.onIndex(getPosition());
            handler.setState(handler.getNextState());
            return newLength;
        }

        // Just forward entire amount of bytes
        count += len;
        position += len;

        return len;
    }

    @Override
    public final CharLineParser onLine() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final CharLineParser onOverflow() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer line) {
        return true;
    }

    /**
     * No characters are ever stored, so both sizes are 0.
     */
    @Override
    protected final int getMaxLength() {
        return 0;
    }

    @Override
    protected final int getBufferSize() {
        return 0;
    }

    /**
     * Reports the position reached even if the limit was not met.
     */
    @Override
    public final void flush() {
        handler.onIndex(getPosition());
        handler.setState(NullOutputBuffer.INSTANCE);
    }
}
