/*
 * Abstract factory for a TermVectorsWriter, given the Directory, the segment's FieldInfos and
 * SegmentInfo, and an IOContext; creation may throw IOException.
 */
package app.reader;

import java.io.IOException;

import org.apache.lucene.codecs.TermVectorsWriter;
import org.apache.lucene.index.FieldInfos;
import org.apache.lucene.index.SegmentInfo;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IOContext;

public abstract class TermVectorsFormat {
    public abstract TermVectorsWriter createTermVectorsWriter(Directory dir, FieldInfos infos, SegmentInfo index, IOContext context) throws IOException;
}
