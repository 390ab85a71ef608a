package app.reader;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable factory that builds a FieldsProducer from a ReadState. It may throw IOException.
 */
public abstract class IndexSource implements Closeable {
    public abstract FieldsProducer createProducer(ReadState state)
      throws IOException;
}
