/*
 * Parses the size line of an HTTP chunked body. It reads a hexadecimal size, then moves on to a
 * ChunkedBody state for that many bytes. A size of 0 moves to a TrailerState instead.
 */
package app.reader;

import org.apache.http.util.CharArrayBuffer;

public final class SequentialStep extends CharLineParser {
    /**
     * -1 until a size line has been parsed.
     */
    private int chunkSize = -1;

    public SequentialStep(TaskChain result) {
        super(result);
    }

    @Override
    protected final int getBufferSize() {
        return 16;
    }

    @Override
    protected final int getMaxLength() {
        return 256;
    }

    @Override
    public final void flush() {
        this.handler.onIndex(getPosition());
        this.handler.setState(NullOutputBuffer.INSTANCE);
    }

    @Override
    public final CharLineParser onLine() {
        // A zero size marks the last chunk, so the trailer section follows.
        if (this.chunkSize == 0) {
            return new TrailerState(this);
        }
        this.buffer.clear();
        return new ChunkedBody(this, this.chunkSize);
    }

    @Override
    public final CharLineParser onOverflow() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer line) {
        // The chunk size is hexadecimal and may be followed by ';' and extensions.
        int semi = line.indexOf(59);
        int len = line.length();
        // When there is no ';' (-1), or it comes first (0), the whole line is parsed as the size.
        if (semi <= 0) {
            semi = len;
        }
        try {
            // Example: "1a;name=x" gives "1a", which is 26. A line that is not hex returns false
            // and leaves chunkSize as it was.
            this.chunkSize = Integer.parseInt(line.substringTrimmed(0, semi), 16);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
