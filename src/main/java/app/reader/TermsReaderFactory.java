package app.reader;

import java.io.IOException;

/**
 * Creates a StoredFieldsWriter for one segment. It may throw IOException.
 */
public abstract class TermsReaderFactory {
  public abstract StoredFieldsWriter createWriter(SegmentInfoRef segmentInfoRef)
    throws IOException;
}
