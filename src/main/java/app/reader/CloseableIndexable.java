/*
 * Abstract DocumentBase that is also Closeable, so it works in try-with-resources.
 */
package app.reader;

import java.io.Closeable;

public abstract class CloseableIndexable extends DocumentBase implements Closeable {
}
