/*
 * Abstract format that reads a SegmentInfo for a named segment from a Directory, possibly throwing
 * IOException.
 */
package app.reader;

import java.io.IOException;

import org.apache.lucene.index.SegmentInfo;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IOContext;

public abstract class NormsFormat {
    public abstract SegmentInfo readNorms(Directory dir, String segment, IOContext ctx) throws IOException;
}
