/*
 * Builds one reader at construction and returns that same instance from every getReader call,
 * without throwing.
 */
package app.reader;

import java.io.IOException;

@Deprecated
public final class Lucene3xStoredFieldsFormat extends StoredFieldsFormat {
    private final StoredFieldsReader reader;

    Lucene3xStoredFieldsFormat() {
        this.reader = new StoredFieldsReader();
    }

    @Override
    public final StoredFieldsReader getReader() throws IOException {
        return this.reader;
    }
}
