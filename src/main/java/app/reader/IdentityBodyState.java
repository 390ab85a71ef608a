/*
 * A body-reading state for a body with no length or chunk framing: it counts incoming chars and
 * bytes without storing them until the stream ends. At the end, or on flush, it reports the count
 * to the handler through onIndex and switches the handler to the NullOutputBuffer state.
 */
package app.reader;

import org.apache.http.util.CharArrayBuffer;

public final class IdentityBodyState extends CharLineParser {
    public IdentityBodyState(ResponseBodyFactory connectionInfo) {
        super(connectionInfo);
    }

    @Override
    protected final int getBufferSize() {
        return 0;
    }

    @Override
    protected final int getMaxLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void flush() {
        this.handler.onIndex(getPosition());
        this.handler.setState(NullOutputBuffer.INSTANCE);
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

    @Override
    public final boolean feedChar(int c) {
        // -1 marks the end of input; returning true tells the caller this state has finished.
        if (c == -1) {
            this.handler.onIndex(getPosition());
            this.handler.setState(NullOutputBuffer.INSTANCE);
            return true;
        }
        this.position++;
        return false;
    }

    @Override
    public final int feedBytes(byte[] buf, int off, int len) {
        if (len == -1) {
            this.handler.onIndex(getPosition());
            this.handler.setState(NullOutputBuffer.INSTANCE);
            return -1;
        }
        // Only the running count moves forward; the bytes themselves are not kept, and len is
        // handed back as consumed.
        this.position += len;
        return len;
    }
}
