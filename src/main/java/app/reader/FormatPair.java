package app.reader;

import org.apache.lucene.codecs.SegmentInfoWriter;

/**
 * Pairs a SegmentInfoWriter with a CompoundReader.
 */
public abstract class FormatPair {
   public abstract SegmentInfoWriter getSegmentInfosWriter();
   public abstract CompoundReader getCompoundReader();
}
