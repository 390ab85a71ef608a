package app.reader;

import java.io.IOException;

/**
 * Supplies the reader for stored fields. It may throw IOException.
 */
public abstract class StoredFieldsFormat {
    public abstract StoredFieldsReader getReader() throws IOException;
}
