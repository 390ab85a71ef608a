package app.reader;

import java.io.Closeable;
import java.io.IOException;

import org.apache.lucene.codecs.FieldsProducer;
import org.apache.lucene.index.SegmentReadState;

/**
 * Closeable factory that builds a FieldsProducer from a SegmentReadState. It may throw IOException.
 */
public abstract class IndexSource implements Closeable {
    public abstract FieldsProducer createProducer(SegmentReadState state)
      throws IOException;
}
