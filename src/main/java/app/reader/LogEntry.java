/*
 * A log record made of a header string and a body written to a buffered stream.
 */
package app.reader;

import java.io.BufferedOutputStream;
import java.io.IOException;

public interface LogEntry {
    String getHeader();
    void writeTo(BufferedOutputStream out) throws IOException;
}
