/*
 * Parser stage for the first line of a request. It parses the method and URI with the Apache HTTP
 * line parser and hands them to the session's onPair callback. It declares a 64 buffer size and a
 * 2048 maximum length. After a line it moves to a ChainFactory stage, and an overlong line moves
 * it to the shared NullOutputBuffer stage.
 */
package app.reader;

import org.apache.http.ParseException;
import org.apache.http.RequestLine;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

public final class HttpRequestParser extends CharLineParser {
    public HttpRequestParser(RequestSession session) {
        super(session);
    }

    @Override
    protected final int getBufferSize() {
        return 64;
    }

    @Override
    protected final int getMaxLength() {
        return 2048;
    }

    @Override
    public final CharLineParser onLine() {
        return new ChainFactory(this);
    }

    @Override
    public final CharLineParser onOverflow() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer buffer) {
        // Returns true when the line parses and false on a ParseException, in which case onPair is
        // not called.
        boolean fail = true;
        try {
            RequestLine parseRequestLine = BasicLineParser.DEFAULT.parseRequestLine(buffer, new ParserCursor(0, buffer.length()));
            handler.onPair(parseRequestLine.getMethod(), parseRequestLine.getUri());
        } catch (ParseException e) {
            fail = false;
        }
        return fail;
    }
}
