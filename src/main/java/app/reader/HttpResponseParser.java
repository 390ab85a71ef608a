/*
 * Parser stage for the status line of a response. It declares a 20 buffer size and a 64 maximum
 * length, and passes the parsed status code to the session's onCode. It keeps the code so the next
 * stage, a ResponseBodyFactory, can decide whether a body follows; an overlong line moves it to
 * NullOutputBuffer.
 */
package app.reader;

import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

public final class HttpResponseParser extends CharLineParser {
    /**
     * Holds -1 until a status line parses, so a failed parse gives ResponseBodyFactory the code
     * -1.
     */
    private int statusCode = -1;

    public HttpResponseParser(ResponseSession session) {
        super(session);
    }

    @Override
    protected final int getBufferSize() {
        return 20;
    }

    @Override
    protected final int getMaxLength() {
        return 64;
    }

    @Override
    public final CharLineParser onLine() {
        return new ResponseBodyFactory(this, this.statusCode);
    }

    @Override
    public final CharLineParser onOverflow() {
        return NullOutputBuffer.INSTANCE;
    }

    @Override
    public final boolean handleLine(CharArrayBuffer buffer) {
        // Returns true on a successful parse and false on a ParseException, which leaves both
        // statusCode and the handler untouched.
        boolean fail = true;
        try {
            StatusLine parseStatusLine = BasicLineParser.DEFAULT.parseStatusLine(buffer, new ParserCursor(0, buffer.length()));
            this.statusCode = parseStatusLine.getStatusCode();
            handler.onCode(parseStatusLine.getStatusCode());
        } catch (ParseException e) {
            fail = false;
        }
        return fail;
    }
}
