/*
 * Abstract source of a StoredFieldsReader; obtaining it may throw IOException.
 */
package app.reader;

import java.io.IOException;

import org.apache.lucene.codecs.StoredFieldsReader;

public abstract class StoredFieldsFormat {
    public abstract StoredFieldsReader getReader() throws IOException;
}
