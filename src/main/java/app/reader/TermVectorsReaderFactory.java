/*
 * Abstract factory for a TermVectorsReader, given the Directory, the segment's FieldInfos and
 * SegmentInfo, and an IOContext; creation may throw IOException.
 */
package app.reader;

import java.io.IOException;

import org.apache.lucene.codecs.TermVectorsReader;
import org.apache.lucene.index.FieldInfos;
import org.apache.lucene.index.SegmentInfo;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IOContext;

public abstract class TermVectorsReaderFactory {

    public abstract TermVectorsReader createTermVectorsReader(Directory dir, FieldInfos infos, SegmentInfo segmentInfo, IOContext context)
        throws IOException;
}
