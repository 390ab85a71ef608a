/*
 * Abstract factory creating a StoredFieldsWriter from a SegmentWriteState; creation may throw
 * IOException.
 */
package app.reader;

import java.io.IOException;

import org.apache.lucene.codecs.StoredFieldsWriter;
import org.apache.lucene.index.SegmentWriteState;

public abstract class TermsReaderFactory {
  public abstract StoredFieldsWriter createWriter(SegmentWriteState segmentInfoRef)
    throws IOException;
}
