/*
 * Base state for parsing HTTP header lines. Each line is parsed, and the first Content-Length, the
 * latest Transfer-Encoding and the first Host are recorded. An empty line ends the headers, and
 * the next onLine call then hands over to the subclass's nextBodyState. Lines that are too long go
 * to an OverflowState.
 */
package app.reader;

import org.apache.http.Header;
import org.apache.http.ParseException;
import org.apache.http.message.BasicLineParser;
import org.apache.http.util.CharArrayBuffer;

public abstract class TaskChain extends CharLineParser {
    /**
     * chunked, contentLength and hasContentLength are package-visible so the body state chosen by
     * the subclass can read them.
     */
    boolean chunked = false;
    int contentLength;
    boolean hasContentLength = false;
    private boolean hasHost = false;
    private boolean headersEnded = false;

    public TaskChain(CharLineParser queue) {
        super(queue);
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
        // headersEnded is set by handleLine, so this check moves to the body only after the blank
        // line.
        if (this.headersEnded) {
            return nextBodyState();
        }
        // Clearing the buffer between header lines keeps each line separate.
        this.buffer.clear();
        return this;
    }

    @Override
    public final CharLineParser onOverflow() {
        this.buffer.clear();
        // The overflow state wraps this one.
        return new OverflowState(this);
    }

    @Override
    public final boolean handleLine(CharArrayBuffer line) {
        // An empty line (or a lone CR) ends the header block.
        boolean eol = false;
        int len = this.buffer.length();
        // The test reads this.buffer, not the line argument.
        if (len == 0 || (len == 1 && this.buffer.charAt(0) == '\r')) {
            eol = true;
        }
        if (eol) {
            this.headersEnded = true;
            return true;
        }
        boolean ret = true;
        try {
            Header header = BasicLineParser.DEFAULT.parseHeader(line);
            // Only the first Content-Length is used and later ones are ignored; a negative value
            // or one that is not a number rejects the line by returning false.
            if (!this.hasContentLength && header.getName().equalsIgnoreCase("content-length")) {
                int contentLen = Integer.parseInt(header.getValue());
                if (contentLen < 0) {
                    return false;
                }
                this.hasContentLength = true;
                this.contentLength = contentLen;
            } else if (header.getName().equalsIgnoreCase("transfer-encoding")) {
                // Each Transfer-Encoding header overwrites the flag, so the last one decides; only
                // the exact value "chunked", in any letter case, sets it.
                this.chunked = header.getValue().equalsIgnoreCase("chunked");
            } else if (!this.hasHost && header.getName().equalsIgnoreCase("host")) {
                String host = header.getValue();
                if (host != null) {
                    this.hasHost = true;
                    // The first non-null Host value is passed to the handler as text, and later
                    // Host headers are not reported.
                    this.handler.onText(host);
                }
            }
            return ret;
        } catch (ParseException e) {
            return false;
        } catch (NumberFormatException e2) {
            return false;
        }
    }

    protected abstract CharLineParser nextBodyState();
}
