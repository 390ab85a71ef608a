/*
 * Abstract reader that loads a segment's FieldInfos from a Directory under an IOContext; loading
 * may throw IOException.
 */
package app.reader;

import java.io.IOException;

import org.apache.lucene.index.FieldInfos;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IOContext;

public abstract class FieldInfosFormat {
    public abstract FieldInfos readFieldInfos(Directory dir, String segment,
        IOContext ctx)
        throws IOException;
}
