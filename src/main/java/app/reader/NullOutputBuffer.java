/*
 * Acts as a shared CharLineParser sink that discards input while still advancing position.
 * feedChar accepts nothing and returns false. feedBytes counts all bytes and returns -1. onLine
 * and onOverflow return this same instance, so parsing stays in the sink, and every buffer limit
 * is zero.
 */
package app.reader;

import org.apache.http.util.CharArrayBuffer;

public final class NullOutputBuffer extends CharLineParser {
    public static final NullOutputBuffer INSTANCE = new NullOutputBuffer();

    private NullOutputBuffer() {
        super((TokenHandler) null);
    }

    @Override
    public final boolean feedChar(int c) {
        position++;
        return false;
    }

    @Override
    public final int feedBytes(byte[] buffer, int offset, int count) {
        position += count;
        return -1;
    }

    @Override
    public final CharLineParser onLine() {
        return this;
    }

    @Override
    public final CharLineParser onOverflow() {
        return this;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer lineBuffer) {
        return true;
    }

    @Override
    protected final int getBufferSize() {
        return 0;
    }

    @Override
    protected final int getMaxLength() {
        return 0;
    }
}
